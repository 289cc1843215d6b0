package com.alsania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric hands a receiver the PendingResult of an ordered broadcast when the broadcast is
 * posted, not when the receiver runs: two ordered broadcasts posted to one receiver before the main
 * looper ran (ShowselfService sends one per chat message, so two messages at once) left it holding
 * the second's result, which its first run finished and its second finished again ("Broadcast
 * already finished"). Here each run gets the result it was handed, in the order handed, as Android
 * gives each delivery its own. Registered in robolectric.properties.
 */
@Implements(BroadcastReceiver.class)
public class ShadowOrderedBroadcastReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;
    /** The ordered broadcasts' results handed and not yet run, oldest first. */
    private final Deque<BroadcastReceiver.PendingResult> handed = new ArrayDeque<>();
    /** A plain broadcast's result, handed right before its run (set: one is handed). */
    private BroadcastReceiver.PendingResult plain;
    private boolean plainSet;

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result) {
        synchronized (handed) {
            if (result != null && (boolean) ReflectionHelpers.getField(result, "mOrderedHint")) {
                handed.add(result);
            } else {
                plain = result;
                plainSet = true;
            }
        }
        // not put on the receiver here: the chat service's thread hands results while the main
        // thread runs an earlier one, whose end would then finish this one; onReceive puts it on
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        synchronized (handed) {
            BroadcastReceiver.PendingResult result = plainSet ? plain : handed.poll();
            plainSet = false;
            // Android drops a delivery to a receiver unregistered since the broadcast was sent (a
            // closed screen's), its result going on unchanged; Robolectric still runs it
            if (result != null && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .noneMatch(w -> w.getBroadcastReceiver() == real)) {
                result.finish();
                return;
            }
            ReflectionHelpers.setField(BroadcastReceiver.class, real, "mPendingResult", result);
        }
        super.onReceive(context, intent, abort);
    }
}
