// Stand-in for PictureSelector (SelectMainStyle): the picker's look; no picker UI is drawn here.
package com.luck.picture.lib.style;

/**
 * Every setter here drops its value; PictureSelector's SelectMainStyle keeps each one for its
 * picker screens to read back through getters.
 */
public class SelectMainStyle {

    public void setAdapterItemIncludeEdge(boolean value) {
    }

    public void setAdapterPreviewGalleryBackgroundResource(int value) {
    }

    public void setAdapterPreviewGalleryItemSize(int value) {
    }

    public void setCompleteSelectRelativeTop(boolean value) {
    }

    public void setDarkStatusBarBlack(boolean value) {
    }

    public void setMainListBackgroundColor(int value) {
    }

    public void setPreviewDisplaySelectGallery(boolean value) {
    }

    public void setPreviewSelectBackground(int value) {
    }

    public void setPreviewSelectMarginRight(int value) {
    }

    public void setPreviewSelectNumberStyle(boolean value) {
    }

    public void setPreviewSelectRelativeBottom(boolean value) {
    }

    public void setPreviewSelectText(String value) {
    }

    public void setPreviewSelectTextColor(int value) {
    }

    public void setPreviewSelectTextSize(int value) {
    }

    public void setSelectBackground(int value) {
    }

    public void setSelectBackgroundResources(int value) {
    }

    public void setSelectNormalBackgroundResources(int value) {
    }

    public void setSelectNormalText(String value) {
    }

    public void setSelectNormalTextColor(int value) {
    }

    public void setSelectNumberStyle(boolean value) {
    }

    public void setSelectText(String value) {
    }

    public void setSelectTextColor(int value) {
    }

    public void setStatusBarColor(int value) {
    }
}
