/*
 * A serializable type with no fields; only its type carries meaning.
 */
package event;

import java.io.Serializable;

public class LoginSuccessEvent implements Serializable {
}
