/*
 * Keeps an integer code and arguments in public fields that callers may reassign.
 */
package app.event;

public class CodeArgsNotice {
    public int code;
    public Object[] args;

    public CodeArgsNotice(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
