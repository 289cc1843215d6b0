/*
 * An empty serializable type with no fields or methods of its own.
 */
package app.event;

import java.io.Serializable;

public class UserWhiteListEvent implements Serializable {
}
