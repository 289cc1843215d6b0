/*
 * Pairs a theme id with its list of ShowRoomBean rooms as public fields.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.List;

public class ShowRoomThemeInfo implements Serializable {
    public int theme_id;
    public List<ShowRoomBean> roomList;
}
