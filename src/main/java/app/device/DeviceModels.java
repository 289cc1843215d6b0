/*
 * Reports whether the device's Build.MODEL contains any entry of SPECIAL_MODELS as a substring; an
 * empty model never matches.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class DeviceModels {

    private static final String[] NEXUS5_MODELS = { "Nexus 5" };
    private static final String[] SPECIAL_MODELS = { "OPPO R9", "Nexus 6P" };

    public static boolean isSpecialDevice() {
        List<String> specialDevices = Arrays.asList(SPECIAL_MODELS);
        for (String model : specialDevices) {
            // This is a substring match, so a model named "OPPO R9s" also counts as the "OPPO R9"
            // entry.
            if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains(model)) {
                return true;
            }
        }
        return false;
    }

}
