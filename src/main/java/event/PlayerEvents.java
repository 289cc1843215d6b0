/*
 * Holds a single callback that receives integer player status codes.
 */
package event;

public class PlayerEvents {
    public interface Listener {
        void notifyStatus(int status);
    }
}
