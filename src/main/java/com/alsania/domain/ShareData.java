/*
 * Plain serializable container for share content: text, title, link, image URL and local image
 * path, as public fields with no logic.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ShareData implements Serializable {
    public String content;
    public String title;
    public String hyperLink;
    public String imageUrl;
    public String imagePath;
}
