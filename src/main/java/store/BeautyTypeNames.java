package store;

import panel.BeautyColors;

/**
 * The filter and style make-up in use and the levels of the style make-ups.
 */
public class BeautyTypeNames {

    /** The key of the filter in use. */
    public static String getFirstTypeKey() {
        return BeautyColors.filterName;
    }

    /** The key of the style make-up in use. */
    public static String getSecondTypeKey() {
        return BeautyColors.makeupStyle;
    }

    public static double getBaixiFilterLevel() {
        return BeautyColors.baiXiFilterLevel;
    }

    public static double getBaixiMakeupLevel() {
        return BeautyColors.baiXiMakeupLevel;
    }

    public static double getTianmeiFilterLevel() {
        return BeautyColors.tianMeiFilterLevel;
    }

    public static double getTianmeiMakeupLevel() {
        return BeautyColors.tianMeiMakeupLevel;
    }
}
