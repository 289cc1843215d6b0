package com.alsania.shortvideo.bean;

import android.os.Parcel;

/**
 * A video of MyVideoActivity's list as the video answer gives it, handed to MyVideoPlayActivity,
 * which reads it as the WorkInfo it is.
 */
public class TiktokBean extends WorkInfo {
    public TiktokBean() {
    }

    protected TiktokBean(Parcel in) {
        super(in);
    }

    public static final Creator<TiktokBean> CREATOR = new Creator<TiktokBean>() {
        @Override
        public TiktokBean createFromParcel(Parcel in) {
            return new TiktokBean(in);
        }

        @Override
        public TiktokBean[] newArray(int size) {
            return new TiktokBean[size];
        }
    };
}
