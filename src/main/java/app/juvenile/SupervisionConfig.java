/*
 * Supplies the supervision settings as integers read through AppConstants: allowed hours, maximum
 * minutes, minimum credit and tag id.
 */
package app.juvenile;

import android.text.TextUtils;

import app.util.AppConstants;

/**
 * 未成年人保护模式、连续游玩超时限制配置类
 */
public class SupervisionConfig {
    /**
     * Fixed at false; it reads no config key.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static int getFirstHour() {
        return readConfigInt("user.supervision.first.hour");
    }

    public static int getLastHour() {
        return readConfigInt("user.supervision.last.hour");
    }

    public static int getMaxMins() {
        return readConfigInt("user.supervision.max.mins");
    }

    public static int getMinCredit() {
        return readConfigInt("user.supervision.min.credit");
    }

    public static int getTagId() {
        return readConfigInt("user.supervision.tag.id");
    }

    /**
     * Looks up the value, trims it and parses an int. An empty, missing or non-numeric value
     * yields 0, so " 22 " gives 22 and "22h" gives 0.
     */
    private static int readConfigInt(String key) {
        String valueString = AppConstants.getResourceString("constants", "key", key, "value");
        if (!TextUtils.isEmpty(valueString)) {
            valueString = valueString.trim();
        }
        if (!TextUtils.isEmpty(valueString))
            try {
                return Integer.parseInt(valueString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return 0;
    }
}
