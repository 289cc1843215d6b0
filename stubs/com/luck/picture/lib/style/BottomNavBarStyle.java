// Stand-in for PictureSelector (BottomNavBarStyle): the picker's look; no picker UI is drawn here.
package com.luck.picture.lib.style;

public class BottomNavBarStyle {

    public void setBottomNarBarBackgroundColor(int value) {
    }

    public void setBottomPreviewNarBarBackgroundColor(int value) {
    }

    public void setBottomPreviewNormalText(String value) {
    }

    public void setBottomPreviewNormalTextColor(int value) {
    }

    public void setBottomPreviewNormalTextSize(int value) {
    }

    public void setBottomPreviewSelectText(String value) {
    }

    public void setBottomPreviewSelectTextColor(int value) {
    }

    public void setCompleteCountTips(boolean value) {
    }
}
