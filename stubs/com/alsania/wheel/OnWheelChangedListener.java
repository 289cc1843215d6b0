// Stand-in for the maker's wheel picker (OnWheelChangedListener): the selected item changed.
package com.alsania.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
