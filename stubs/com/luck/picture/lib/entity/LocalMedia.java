// Stand-in for PictureSelector (LocalMedia): one picked image or video.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private String path;
    private String realPath;
    private String mimeType;

    public LocalMedia(String path, String realPath, String mimeType) {
        this.path = path;
        this.realPath = realPath;
        this.mimeType = mimeType;
    }

    protected LocalMedia(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    /** The path to read the media from: the real file path where known. */
    public String getAvailablePath() {
        // Prefers realPath whenever it is set, unlike PictureSelector, which starts from path and
        // takes a cut, compressed, sandbox or original path where one is set.
        return realPath != null ? realPath : path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
