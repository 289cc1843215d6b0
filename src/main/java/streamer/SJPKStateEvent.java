/*
 * A serializable type with no fields; an instance carries meaning only through its class.
 */
package streamer;

import java.io.Serializable;

public class SJPKStateEvent implements Serializable {
}
