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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The start as a device makes it: the launcher activity of the manifest under the Application it
 * names, against the server stand-in, through the consent dialogs and the phone login to
 * HomeActivity. Each screen is saved as a PNG under target/screens/(test class) and printed. The jobs'
 * tests go on from there, each in its own JVM (the app keeps singletons), with the steps they share:
 * texts and rows found on screen, the messages tab, toasts, SMS pins, the operator's pushes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppStart {

    private int shots;

    /** The start as a device makes it, logged in by phone, to HomeActivity. */
    protected Activity startToHome() throws Exception {
        StandInServer.startForTests();
        // A Gallery's or Spinner's setSelection tells its listener of a selection that changed, in its
        // layout, as Android does; Robolectric's own told it of every call, the same position too
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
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
        ((EditText) phone.findViewById(com.hilive.live.R.id.et_phone_reg_num)).setText("5550100");
        String pin = pin("5550100", () -> phone.findViewById(com.hilive.live.R.id.btn_reg_get_pin).performClick());
        ((EditText) phone.findViewById(com.hilive.live.R.id.et_reg_pin)).setText(pin);
        phone.findViewById(com.hilive.live.R.id.btn_phone_reg).performClick();
        Activity home = follow(phone);
        assertTrue(home instanceof HomeActivity);
        services();
        return home;
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> running = new java.util.HashMap<>();
    private int starts;

    /**
     * The device ends the services that the app stopped since the last call, then runs those it
     * started, the chat service among them: one of each, which gets each start the app makes (a
     * service started twice is created once). A test calls it after each step that starts or stops one.
     */
    protected void services() throws Exception {
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            org.robolectric.android.controller.ServiceController<? extends Service> c = running.remove(service.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("service " + service.getComponent().getClassName());
            org.robolectric.android.controller.ServiceController<? extends Service> c = running.get(service.getComponent().getClassName());
            if (c == null) {
                c = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
                running.put(service.getComponent().getClassName(), c);
            }
            c.withIntent(service).startCommand(0, ++starts);
        }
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
        return find(view, text) != null;
    }

    /** True when the view or one of its shown descendants is a TextView whose text contains the part. */
    protected static boolean showsPart(View view, String part) {
        return findPart(view, part) != null;
    }

    /** The shown TextView with the text, the view or one below it, or null. */
    protected static TextView find(View view, String text) {
        return (TextView) firstView(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** The shown TextView whose text contains the part, the view or one below it, or null. */
    protected static TextView findPart(View view, String part) {
        return (TextView) firstView(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part));
    }

    /** The shown view with the tag, the view or one below it, or null. */
    protected static View tagged(View view, Object tag) {
        return firstView(view, v -> tag.equals(v.getTag()) && v.isShown());
    }

    /** The first view, the view itself or one below it (depth first), that passes the test, or null. */
    protected static View firstView(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstView(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row of the list that shows the text, or null. */
    protected static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the activity's view of the id shows; the view. */
    protected static <T extends View> T shownView(Activity activity, int id) throws InterruptedException {
        return waitFor(() -> {
            T v = activity.findViewById(id);
            return v != null && v.isShown() ? v : null;
        });
    }

    /**
     * The messages tab, once it lists the sign-up's chat messages (the stand-in's welcome, System
     * notice, among them); its list.
     */
    protected static ListView messagesTab(Activity home) throws Exception {
        Thread.sleep(600);
        home.findViewById(com.hilive.live.R.id.home_bottom_tab4).performClick();
        ListView rows = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_system_notification));
        waitFor(() -> row(rows, "System notice"));
        return rows;
    }

    /** Another user, of the phone, sends the text to uid: it shows in the messages tab of home. */
    protected static void messageArrives(Activity home, String phone, int uid, String text) throws Exception {
        OtherUser from = OtherUser.login(phone);
        from.chatLogin();
        try {
            ListView rows = messagesTab(home);
            from.say(uid, text);
            waitFor(() -> row(rows, text));
        } finally {
            from.chatLogout();
        }
    }

    /**
     * After the start: the messages tab until the sign-up's chat messages are listed (the welcome
     * among them), then back on the live tab. The app then has handled those messages one by one,
     * as a device delivers them (Robolectric's ordered broadcasts, queued together, cross their
     * results: "Broadcast already finished").
     */
    protected static void messagesFirst(Activity home) throws Exception {
        messagesTab(home);
        Thread.sleep(600);
        home.findViewById(com.hilive.live.R.id.home_bottom_tab1).performClick();
        idle();
    }

    /** The text of the latest toast: its own, or that of the message view that ToastUtils puts in it. */
    protected static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen finishes and hands its result to the screen that started it, as the device does. */
    protected static void finishTo(Activity from, Activity finished) throws InterruptedException {
        waitFor(() -> finished.isFinishing() ? finished : null);
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** What a test does on the app or the server, which may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /**
     * Takes the step that sends the phone a pin (a tap, a request) and waits for the pin, as the
     * stand-in prints it (no SMS goes out).
     */
    protected static String pin(String phone, Step send) throws Exception {
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(sms, true));
        try {
            send.run();
            Matcher pin = Pattern.compile("pin for " + phone + " is (\\d+)").matcher("");
            return waitFor(() -> pin.reset(sms.toString()).find() ? pin.group(1) : null);
        } finally {
            System.setOut(out);
            System.out.print(sms);
        }
    }

    /**
     * A message the server pushes over chat to the user (ShowselfService reads its "type": 1003 an
     * H5 notice, 1004 the live tab's corner image), from the operations account, registered on the
     * chat server at its first message.
     */
    protected static void push(int to, org.json.JSONObject body) throws Exception {
        OtherUser operations = OtherUser.chatAccount(1000090, "ops-1000090");
        try {
            operations.send(to, body);
            Thread.sleep(300);
        } finally {
            operations.chatLogout();
        }
    }

    /** The page the stand-in serves at the URL (an h5 page's HTML). */
    protected static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    protected static void click(Dialog dialog, int id) {
        assertNotNull(dialog);
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The me tab's gear: the Settings screen, each tap past the app's fast double click guard. */
    protected Activity settings(Activity home) throws Exception {
        pause();
        home.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
        View gear = waitFor(() -> home.findViewById(com.hilive.live.R.id.setting_button));
        pause();
        gear.performClick();
        Activity settings = follow(home);
        assertTrue(settings instanceof FragmentContainerActivity);
        return settings;
    }

    /** Past the app's fast double click guard. */
    protected static void pause() throws InterruptedException {
        Thread.sleep(600);
        idle();
    }

    /**
     * Taps the item of a room's function box, the box opened from the room's bottom bar unless it still shows (it stays
     * open under what its items open), its rows scrolled along as a finger would until the item shows.
     */
    protected static void boxItem(Activity room, String label) throws Exception {
        if (shownBox() == null) {
            Thread.sleep(600); // apart from the last tap, as the app tells a fast click by the wall clock
            room.findViewById(com.hilive.live.R.id.icon_show_user_room).performClick();
        }
        View box = live(AppStart::shownBox).getWindow().getDecorView();
        View item = live(() -> {
            TextView shown = find(box, label);
            if (shown == null) {
                box.<RecyclerView>findViewById(com.hilive.live.R.id.play_recycler).scrollBy(100, 0);
                box.<RecyclerView>findViewById(com.hilive.live.R.id.func_recycler).scrollBy(100, 0);
            }
            return shown;
        });
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        Thread.sleep(600);
        item.performClick();
        idle();
    }

    /** The room's function box while it shows, or null. */
    protected static Dialog shownBox() {
        Dialog box = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            box = d.isShowing() && d.findViewById(com.hilive.live.R.id.play_recycler) != null ? d : box;
        }
        return box;
    }

    /** The shown box, both its rows scrolled to their ends. */
    protected static View boxEnds() {
        View box = shownBox().getWindow().getDecorView();
        box.<RecyclerView>findViewById(com.hilive.live.R.id.play_recycler).scrollBy(2000, 0);
        box.<RecyclerView>findViewById(com.hilive.live.R.id.func_recycler).scrollBy(2000, 0);
        return box;
    }

    /** Lets the main thread's clock pass the time, running what screens post for later. */
    protected static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits for the value while a room's own threads run on, the device's clock going on with them:
     * 300 rounds, and on for up to 2 minutes, as a room's login can sit in Smack 3.2.1's 30 s SASL
     * wait (its writer thread now and then misses the wake-up for the auth stanza) before the
     * room's own retries let it in.
     */
    protected static <T> T live(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        for (int i = 0; i < 300 || System.currentTimeMillis() < end; i++) {
            pass(100);
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits up to 30 s (the app's threads, the stand-ins and the chat server share a loaded machine) for the value. */
    protected static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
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
        Bitmap bitmap = drawFrame(root);
        File dir = new File(System.getProperty("screens", "target/screens"), getClass().getSimpleName());
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }

    /** Draws a frame of the window as the device does (what moves as frames are drawn moves on); the frame. */
    protected static Bitmap drawFrame(View root) {
        if (root.isLayoutRequested()) { // a frame lays out what asked for it, then draws
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
