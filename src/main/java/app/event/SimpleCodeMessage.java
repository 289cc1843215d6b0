package app.event;

public class SimpleCodeMessage {
    public int code;
    public Object[] args;

    /**
     * Passing only a code gives args as an empty array, not null.
     */
    public SimpleCodeMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
