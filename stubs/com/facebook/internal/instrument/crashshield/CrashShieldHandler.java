// Stand-in for the Facebook SDK (CrashShieldHandler): an object whose code threw is marked, and its guarded
// code is skipped from then on.
package com.facebook.internal.instrument.crashshield;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShieldHandler {
    private static final Set<Object> CRASHING = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    public static boolean isObjectCrashing(Object o) {
        return CRASHING.contains(o);
    }

    public static void handleThrowable(Throwable e, Object o) {
        CRASHING.add(o);
        Log.w("CrashShieldHandler", "disabled after a crash: " + o, e);
    }
}
