/*
 * Serializable charge channel holder with only public fields and no methods: isH5, name, h5Url,
 * channelId and image.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ChargeChannelBean implements Serializable {
    public int isH5;
    public String name;
    public String h5Url;
    public String channelId;
    public String image;
}
