/*
 * Pairs an integer code with varargs values, kept as one public array.
 */
package app.event;

public class CodeArgsSignal {
    public int code;
    public Object[] args;

    public CodeArgsSignal(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
