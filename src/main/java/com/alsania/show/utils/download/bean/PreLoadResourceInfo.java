/*
 * Public serializable fields for one resource to preload: a URL, a code, a version and a source
 * type.
 */
package com.alsania.show.utils.download.bean;

import java.io.Serializable;

public class PreLoadResourceInfo implements Serializable {
    public String url;
    public String code;
    public int version;
    public int sourceType;
}
