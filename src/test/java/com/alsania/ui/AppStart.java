package com.alsania.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The start as a device makes it: the launcher activity of the manifest under the Application it
 * names, against the server stand-in, through the consent dialogs and the phone login to
 * HomeActivity. Each screen is saved as a PNG under target/screens/(test class) and printed. The jobs'
 * tests go on from there, each in its own JVM (the app keeps singletons).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppStart {

    private int shots;

    /** The start as a device makes it, logged in by phone, to HomeActivity. */
    protected Activity startToHome() throws Exception {
        StandInServer.startForTests();
        // The device's media player never gets a video ready (nothing is decoded here): covers stay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, -1));
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShowSelfApp);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity loading = open(launch);
        assertTrue(loading instanceof LoadingActivity);

        click(ShadowDialog.getLatestDialog(), com.hilive.live.R.id.tv_rule_agree);
        click(ShadowDialog.getLatestDialog(), com.hilive.live.R.id.tv_know);
        Activity login = follow(loading);
        // The phone login: the terms ticked, a pin by the stand-in's SMS, then home.
        ((CheckBox) login.findViewById(com.hilive.live.R.id.cbAgreement)).setChecked(true);
        login.findViewById(com.hilive.live.R.id.tvOtherPhoneLogin).performClick();
        Activity phone = follow(login);
        onPhoneLogin(phone);
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(sms, true));
        try {
            ((EditText) phone.findViewById(com.hilive.live.R.id.et_phone_reg_num)).setText("5550100");
            phone.findViewById(com.hilive.live.R.id.btn_reg_get_pin).performClick();
            Matcher pin = Pattern.compile("pin for 5550100 is (\\d+)").matcher("");
            waitFor(() -> pin.reset(sms.toString()).find() ? pin.group(1) : null);
            ((EditText) phone.findViewById(com.hilive.live.R.id.et_reg_pin)).setText(pin.group(1));
        } finally {
            System.setOut(out);
        }
        phone.findViewById(com.hilive.live.R.id.btn_phone_reg).performClick();
        Activity home = follow(phone);
        assertTrue(home instanceof HomeActivity);
        // The device runs the services that the app starts, the chat service among them: one of
        // each, which gets each start the app makes (a service started twice is created once).
        java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> running = new java.util.HashMap<>();
        int starts = 0;
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("service " + service.getComponent().getClassName());
            org.robolectric.android.controller.ServiceController<? extends Service> c = running.get(service.getComponent().getClassName());
            if (c == null) {
                c = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
                running.put(service.getComponent().getClassName(), c);
            }
            c.withIntent(service).startCommand(0, ++starts);
        }
        return home;
    }

    /** The phone login screen as it opens, before the number is entered: a job test may go on from it first. */
    protected void onPhoneLogin(Activity phone) throws Exception {
    }

    protected Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        save(activity, activity.getClass().getSimpleName());
        return activity;
    }

    /** Opens the activity that the given one started last. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = waitFor(() -> shadowOf(from).peekNextStartedActivity());
        shadowOf(from).getNextStartedActivity();
        return open(next);
    }

    /** True when the view or one of its shown descendants is a TextView with the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void click(Dialog dialog, int id) {
        assertNotNull(dialog);
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    protected void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
        System.out.println("screen of " + activity.getClass().getName());
    }

    /** Saves a window's view (an activity's, or a dialog's over it). */
    protected void save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens", "target/screens"), getClass().getSimpleName());
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
