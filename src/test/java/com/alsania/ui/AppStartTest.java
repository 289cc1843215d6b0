package com.alsania.ui;

import static org.junit.Assert.assertEquals;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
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

import app.util2.AppPrefs;
import standin.StandInServer;

/**
 * The start: the launcher activity of the manifest under the Application it names, against the
 * server stand-in, through the consent dialogs and the login to HomeActivity and its five tabs.
 * Each screen is saved as a PNG under target/screens and printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private int shots;

    @Test
    public void startsFromTheManifestAndOpensEachHomeTab() throws Exception {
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
        // The device runs the services that the app starts, the chat service among them.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("service " + service.getComponent().getClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
        }
        int[] tabs = {com.hilive.live.R.id.home_bottom_tab1, com.hilive.live.R.id.home_bottom_tab2,
                com.hilive.live.R.id.home_bottom_tab3, com.hilive.live.R.id.home_bottom_tab4, com.hilive.live.R.id.home_bottom_tab5};
        String[] tags = {"liveshow", "board", "message", "find", "me"};
        // What each tab shows from the stand-in: a room of data.json's list, a recommended room (a new
        // user follows no one), a short video's author, the welcome notice that the stand-in sends a new
        // user over the chat server, the user's own nickname (the stand-in names a phone user user<uid>).
        String[] texts = {"Mia", "Room 1", "@Mia", "System notice", "user" + AppPrefs.loadLoginInfo(home).getUserId()};
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(600); // a tap within 500 ms of the last one is taken as a double tap
            home.findViewById(tabs[i]).performClick();
            idle();
            Fragment shown = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], shown);
            assertTrue(tags[i], shown.isVisible());
            String text = texts[i];
            if (text != null) {
                waitFor(() -> shows(shown.getView(), text) ? text : null);
            }
            save(home, "home-" + tags[i]);
        }
    }

    private Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        save(activity, activity.getClass().getSimpleName());
        return activity;
    }

    /** Opens the activity that the given one started last. */
    private Activity follow(Activity from) throws Exception {
        Intent next = waitFor(() -> shadowOf(from).peekNextStartedActivity());
        shadowOf(from).getNextStartedActivity();
        return open(next);
    }

    /** True when the view or one of its shown descendants is a TextView with the text. */
    private static boolean shows(View view, String text) {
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

    private static void click(Dialog dialog, int id) {
        assertNotNull(dialog);
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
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

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file + ": " + activity.getClass().getName());
    }
}
