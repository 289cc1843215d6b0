package news;

/**
 * A request from a web page or notice to the live room: open a poster page, the gift panel (for
 * a user, the knapsack or a tab), a game or customer service. args carries the request's values.
 */
public class NewsEvent {
    public final NewsEventType type;
    public final Object[] args;

    public NewsEvent(NewsEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum NewsEventType {
        PULL_UP_POSTER,
        PULL_UP_GIFT_TARGET_USER,
        PULL_UP_GIFT,
        PULL_UP_GIFT_KNAPSACK,
        PULL_UP_GIFT_BY_TAB_ID,
        PULL_UP_GAME,
        PULL_UP_CUSTOMER_SERVICE
    }
}
