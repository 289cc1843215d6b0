/*
 * Bundles an integer code with arguments; with no extras, args is empty.
 */
package app.event;

public class CodeArgsMessage {
    public int code;
    public Object[] args;

    public CodeArgsMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
