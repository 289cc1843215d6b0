package chat;

/**
 * The state of a stored chat message that is being sent (2 while sending), for the send queue's
 * retries.
 */
public interface SendStatusChecker {
    /** The message's state, -1 when there is no such message. */
    long queryStatus(String id);

    /**
     * True when the message is no longer in the sending state; otherwise it is set to the failed
     * state and false is returned.
     */
    boolean checkSent(String id, int sendingState, int failedState);
}
