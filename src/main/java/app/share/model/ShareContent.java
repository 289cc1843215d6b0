/*
 * Holds a share's title, text, link and image values as private string fields that start null.
 */
package app.share.model;

import java.io.Serializable;

/**
 * Serializable requires every field to be serializable, which holds because all of them are
 * Strings.
 */
public class ShareContent implements Serializable {
    private String title;
    private String content;
    private String url;
    private String imagePath;
    private String hyperLink;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHyperLink(String hyperLink) {
        this.hyperLink = hyperLink;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
