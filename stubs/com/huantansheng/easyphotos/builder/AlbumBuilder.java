// Stand-in for EasyPhotos (AlbumBuilder): the album's settings (how many may be picked, whether
// videos are listed too); start opens the album screen with them.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final Activity activity;
    private final Intent album;

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
        this.album = new Intent(activity, EasyPhotosActivity.class);
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        album.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        album.putExtra(EasyPhotosActivity.EXTRA_VIDEO, video);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(album, requestCode);
    }
}
