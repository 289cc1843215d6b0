/*
 * One emoji's image URLs, as Gson fills them from one entry of the server's emoji list.
 */
package emojimodel;

import java.io.Serializable;

public class EmojiEntry implements Serializable {
    private String url;
    private String staticUrl;

    public String getUrl() {
        return url;
    }

    public String getStaticUrl() {
        return staticUrl;
    }
}
