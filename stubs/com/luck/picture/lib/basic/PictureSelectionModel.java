// Stand-in for PictureSelector (PictureSelectionModel): the gallery picker's settings. The picker
// UI is not rebuilt here: forResult answers as when the user leaves the gallery without picking.
package com.luck.picture.lib.basic;

import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

import java.util.List;

public final class PictureSelectionModel {

    PictureSelectionModel() {
    }

    public PictureSelectionModel isDisplayCamera(boolean display) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int count) {
        return this;
    }

    public PictureSelectionModel setMaxVideoSelectNum(int count) {
        return this;
    }

    public PictureSelectionModel setSelectMaxDurationSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel setSelectMinDurationSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel isOriginalSkipCompress(boolean skip) {
        return this;
    }

    public PictureSelectionModel setImageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel setSelectedData(List<LocalMedia> selected) {
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public PictureSelectionModel isWithSelectVideoImage(boolean with) {
        return this;
    }

    public PictureSelectionModel isMaxSelectEnabledMask(boolean mask) {
        return this;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setDefaultAlbumName(String name) {
        return this;
    }

    /**
     * In this stub no gallery opens: the listener only gets onCancel, posted to the main thread,
     * and every setting above is dropped; PictureSelector opens its picker and calls onResult with
     * the picks.
     */
    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
