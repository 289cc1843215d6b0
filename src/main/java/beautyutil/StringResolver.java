package beautyutil;

import nc.BaseApplication;

/**
 * The texts of the beauty panel, by resource id.
 */
public class StringResolver {

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }
}
