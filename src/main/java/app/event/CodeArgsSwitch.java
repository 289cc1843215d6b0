/*
 * Holds an integer code plus arguments; omitting the arguments gives empty args.
 */
package app.event;

public class CodeArgsSwitch {
    public int code;
    public Object[] args;

    public CodeArgsSwitch(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
