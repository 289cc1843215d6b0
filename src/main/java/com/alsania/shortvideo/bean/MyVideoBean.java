/*
 * Plain serializable holder of an id, a thumbnail URL and two int states.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;

public class MyVideoBean implements Serializable {
    public int id;
    public int selectStatus;
    public String thumbUrl;
    public int status;
}
