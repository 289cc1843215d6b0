// Stand-in for EasyPhotos (EasyPhotos): opens the photo album.
package com.huantansheng.easyphotos;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    /**
     * showCamera and useWidth are ignored here, unlike EasyPhotos.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean showCamera, boolean useWidth,
            ImageEngine imageEngine) {
        EasyPhotosActivity.imageEngine = imageEngine;
        return new AlbumBuilder(activity);
    }
}
