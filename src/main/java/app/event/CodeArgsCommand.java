/*
 * Wraps an integer code with arguments; passing only the code gives empty args.
 */
package app.event;

public class CodeArgsCommand {
    public int code;
    public Object[] args;

    public CodeArgsCommand(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
