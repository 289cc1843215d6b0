package com.alsania.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TiktokBean implements Parcelable {
    public TiktokBean() {
    }

    protected TiktokBean(Parcel in) {
        
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    }

    @Override
    public int describeContents() {
        return 0;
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
