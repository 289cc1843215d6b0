// Stand-in for EasyPhotos (Photo): a picked image or video (its uri, path, size in bytes, mime type
// and, for a video, its length in milliseconds).
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    public Uri uri;
    public String path;
    public long size;
    public String type;
    public long duration;

    public Photo(Uri uri, String path, long size, String type) {
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.type = type;
    }

    /**
     * Reads back only the five fields that writeToParcel writes, in the same order. The EasyPhotos
     * Photo parcels more fields, such as name, width, height and time.
     */
    protected Photo(Parcel in) {
        this(in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readLong(), in.readString());
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
