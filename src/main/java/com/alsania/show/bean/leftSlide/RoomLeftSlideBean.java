/*
 * Groups the five sections of the left slide (task, activity, game, other and recommend), each a
 * serializable class of its own with a typeDesc. Any section can be null, since only getters are
 * shown.
 */
package com.alsania.show.bean.leftSlide;

import java.io.Serializable;

public class RoomLeftSlideBean implements Serializable {
    private RoomLeftSlideTask task;
    private RoomLeftSlideActivity activity;
    private RoomLeftSlideGame game;
    private RoomLeftSlideOther other;
    private RoomLeftSlideRecommend recommend;

    public RoomLeftSlideTask getTask() {
        return task;
    }

    public RoomLeftSlideActivity getActivity() {
        return activity;
    }

    public RoomLeftSlideGame getGame() {
        return game;
    }

    public RoomLeftSlideOther getOther() {
        return other;
    }

    public RoomLeftSlideRecommend getRecommend() {
        return recommend;
    }
}
