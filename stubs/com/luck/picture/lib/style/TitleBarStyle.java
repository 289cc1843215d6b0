// Stand-in for PictureSelector (TitleBarStyle): the picker's look; no picker UI is drawn here.
package com.luck.picture.lib.style;

public class TitleBarStyle {

    public void setAlbumTitleRelativeLeft(boolean value) {
    }

    public void setHideCancelButton(boolean value) {
    }

    public void setTitleAlbumBackgroundResource(int value) {
    }

    public void setTitleBackgroundColor(int value) {
    }

    public void setTitleCancelBackgroundResource(int value) {
    }

    public void setTitleDrawableRightResource(int value) {
    }

    public void setTitleLeftBackResource(int value) {
    }

    public void setTitleTextColor(int value) {
    }

    public void setTitleTextSize(int value) {
    }
}
