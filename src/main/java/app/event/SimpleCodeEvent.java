package app.event;

public class SimpleCodeEvent {
    public int code;
    public Object[] args;

    /**
     * With only a code, args is an empty array, not null.
     */
    public SimpleCodeEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
