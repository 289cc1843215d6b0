// Stand-in for the effect SDK's pipeline framework (EffectLog): its log.
package logging;

import android.util.Log;

public final class EffectLog {
    public static void log(String message) {
        Log.d("EffectLog", message);
    }
}
