package com.alsania.show.utils.download.bean;

import java.io.Serializable;

public class PreLoadResourceInfo implements Serializable {
    public String url;
    public String code;
    public String version;
    public int sourceType;
}
