/*
 * Holds an integer code and its arguments in public, mutable fields.
 */
package app.event;

public class CodeArgsAction {
    public int code;
    public Object[] args;

    public CodeArgsAction(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
