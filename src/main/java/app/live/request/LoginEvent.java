/*
 * A serializable marker with no fields, so only its type tells a receiver anything.
 */
package app.live.request;

import java.io.Serializable;

public class LoginEvent implements Serializable {
}
