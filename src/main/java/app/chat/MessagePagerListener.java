package app.chat;

/**
 * onItemsInserted arrives through MessagePager's handler; onItemRemoved arrives on removeMessage's
 * calling thread.
 */
public interface MessagePagerListener {
    /**
     * 数据变更通知
     *
     * @param start  起始下标
     * @param count  数量
     */
    void onItemsInserted(int start, int count, boolean bottom, boolean keep);

    /**
     * 移除消息通知
     *
     * @param pos 被移除的位置
     */
    void onItemRemoved(int pos);
}
