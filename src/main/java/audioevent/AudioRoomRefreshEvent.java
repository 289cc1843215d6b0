/*
 * Has no fields: only its type carries meaning, and it is Serializable.
 */
package audioevent;

import java.io.Serializable;

public class AudioRoomRefreshEvent implements Serializable {
}
