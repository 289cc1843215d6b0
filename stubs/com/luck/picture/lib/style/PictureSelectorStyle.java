// Stand-in for PictureSelector (PictureSelectorStyle): the picker's look; no picker UI is drawn here.
package com.luck.picture.lib.style;

public class PictureSelectorStyle {

    public void setBottomBarStyle(BottomNavBarStyle value) {
    }

    public void setSelectMainStyle(SelectMainStyle value) {
    }

    public void setTitleBarStyle(TitleBarStyle value) {
    }
}
