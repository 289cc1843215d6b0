// Stand-in for PictureSelector (PictureSelector): opens the gallery picker.
package com.luck.picture.lib.basic;

import android.content.Context;

public final class PictureSelector {

    private PictureSelector() {
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector();
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel();
    }
}
