/*
 * An empty serializable type with no fields and no methods of its own.
 */
package app.emojimodel;

import java.io.Serializable;

public class EmojiInfo implements Serializable {
}
