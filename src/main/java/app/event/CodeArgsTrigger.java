/*
 * Carries an integer code and its arguments in public, mutable fields.
 */
package app.event;

public class CodeArgsTrigger {
    public int code;
    public Object[] args;

    public CodeArgsTrigger(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
