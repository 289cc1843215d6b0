/*
 * Parcelable id-and-name pair; the Parcel constructor reads the fields back in the order
 * writeToParcel writes them.
 */
package com.alsania.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInfo implements Parcelable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TopicInfo() {
    }

    /**
     * Reads id, then name, mirroring writeToParcel; a field added to one side must be added to the
     * other at the same position, or later values shift.
     */
    protected TopicInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds instances from a parcel through this static CREATOR; newArray serves typed
     * arrays.
     */
    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            return new TopicInfo(in);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
