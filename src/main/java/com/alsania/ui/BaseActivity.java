/*
 * Base for the app's data-binding activities: each instance adds itself to the static activityList
 * in onCreate and removes itself in onDestroy, and the static helpers walk that list to finish
 * chosen screens, find the top one or check for a push-stream or home screen. Request tasks are
 * stamped with the calling activity's simple class name before being handed to TaskHelper, and
 * onDestroy unregisters the activity there. getResources pins font scale to 1.0 and applies the
 * chosen language. A restored instance relaunches LoadingActivity and kills the process, and on
 * API 26 translucent or floating windows skip orientation requests.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Process;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.LanguageUtils;
import com.hilive.live.R;
import com.alsania.mvvm.viewModel.BaseViewModel;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.login.accountswitch.AccountSwitchActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import app.event.InstallEvent;
import app.permission.PermissionManager;
import app.util2.AppLog;
import app.util2.GrayscaleUtils;
import app.util2.StatusBarHelper;
import stats.UrlSigner;
import app.task.RequestTask;
import app.task.TaskHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivity<T extends ViewDataBinding> extends LifecycleActivity {

    /**
     * Kept in creation order, so the last element is the newest tracked activity, which
     * getTopActivity relies on. No lock guards it; the lifecycle callbacks that change it run on
     * the main thread.
     */
    public static final ArrayList<BaseActivity> activityList = new ArrayList<>();

    /**
     * Registers this activity with TaskHelper (undone in onDestroy) and stamps the params, e.g.
     * activityName = "HomeActivity" for a HomeActivity instance, before queuing the task with the
     * given context.
     */
    public void addTask(RequestTask task, Context context) {
        TaskHelper.register(this);
        task.getParams().put("activityName", this.getClass().getSimpleName());
        TaskHelper.addTask(task, context);
    }

    /**
     * Same registration and tagging as addTask, but runs the task through TaskHelper.executeTask
     * with the given activity instead of queuing it.
     */
    public void executeTask(RequestTask task, BaseActivity activity) {
        TaskHelper.register(this);
        task.getParams().put("activityName", this.getClass().getSimpleName());
        TaskHelper.executeTask(task, activity);
    }

    /**
     * Handler variant: with no network it shows a toast but still submits the task. Unlike the
     * other two methods it does not call TaskHelper.register, and it also logs the activity name.
     */
    public void addTask(RequestTask task, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Utils.showToast(getResources().getString(R.string.no_connectivity_internet));
        }
        task.getParams().put("activityName", this.getClass().getSimpleName());
        AppLog.logToConsole("activityName----->", this.getClass().getSimpleName());
        TaskHelper.addTaskWithHandler(task, context, handler);
    }

    /**
     * Asks every tracked activity to finish, then ends the process with System.exit(0) on a new
     * thread. finish() only schedules destruction, so entries leave the list later in onDestroy
     * and the index loop does not skip any.
     */
    public static void exit() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
        }
        new Thread() {
            @Override
            public void run() {
                System.exit(0);
            }
        }.start();
    }

    /**
     * Finishes every tracked AccountSwitchActivity and leaves other screens open; an empty list
     * does nothing.
     */
    public static void finishAccount() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity temp = activityList.get(i);
                if (temp instanceof AccountSwitchActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * Same walk as finishAccount, but for LoginListActivity instances.
     */
    public static void finishLoginListActivity() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity temp = activityList.get(i);
                if (temp instanceof LoginListActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * Calls resumePlayer on the roomPagerController of every tracked PullStreamActivity; it is an
     * instance method but reads only the static list.
     */
    public void stopRoomVoice(){
        if(activityList.size() >0){
            for(int i=0;i<activityList.size();i++){
                Activity activity = activityList.get(i);
                if(activity instanceof PullStreamActivity){
                    PullStreamActivity pullStreamActivity=(PullStreamActivity)activityList.get(i);
                    pullStreamActivity.roomPagerController.resumePlayer();
                }
            }
        }
    }

    /**
     * Stops at the first PushStreamActivity found; a null list, an empty list or only null entries
     * all give false.
     */
    public static boolean isPushActivityRunning() {

        boolean isRunning = false;

        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) != null && activityList.get(i) instanceof PushStreamActivity) {
                    isRunning = true;
                    break;
                }
            }
        }

        return isRunning;
    }

    /**
     * Same scan as isPushActivityRunning, looking for a HomeActivity.
     */
    public static boolean isHomeActivityRunning() {
        boolean running = false;

        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) != null && activityList.get(i) instanceof HomeActivity) {
                    running = true;
                    break;
                }
            }
        }

        return running;
    }

    /**
     * 获取最顶上的activity
     *
     * @return 顶上的activity
     */
    public static Activity getTopActivity() {
        // Only the last-added entry is checked: if Utils.isActivityAlive rejects it, null is
        // returned without searching older entries. An empty list also gives null.
        int size = activityList.size();
        if (size > 0) {
            Activity temp = activityList.get(size - 1);
            if (Utils.isActivityAlive(temp))
                return temp;
        }
        return null;
    }

    /**
     * Reads the framework's private mActivityInfo field and sets its orientation to unspecified.
     * Returns false if the reflection fails; onCreate ignores the result.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array and invokes ActivityInfo.isTranslucentOrFloating
     * through reflection. Any reflection failure is swallowed and reported as false, and once
     * obtained the TypedArray is recycled whether or not the invoke succeeds.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
        }
        return isTranslucentOrFloating;
    }

    /**
     * Empty hook that subclasses may override; it accepts any number of arguments.
     */
    public void refresh(Object... param) {
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void init() {
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays left_in/right_out, the reverse of the right_in/left_out pair set in
        // onCreate.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * onCreate calls this but ignores the returned value, so an override matters only for what it
     * does while running.
     */
    protected BaseViewModel getDataBindingConfig() {
        return null;
    }


    protected PermissionManager mPermissionHelper;
    private T mBinding;
    /**
     * Created on first use by getViewModel and then reused for later calls.
     */
    private ViewModelProvider mActivityProvider;

    protected T getBinding() {
        return mBinding;
    }

    @Override
    public Resources getResources() {    //还原字体大小
        // Runs on every call: the font scale is forced to 1.0, e.g. a system scale of 1.3 becomes
        // 1.0 so text ignores that setting. When LanguageUtils reports an applied language, that
        // locale is set through LocaleList on API 24+ or setLocale below. The changed
        // configuration is then written back with updateConfiguration.
        Resources res = super.getResources();

        if (res != null) {
            Configuration config = res.getConfiguration();

            if (config != null) {
                if (config.fontScale != 1.0f) {
                    config.fontScale = 1.0f;
                }
                if (LanguageUtils.isAppliedLanguage()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        config.setLocales(new LocaleList(LanguageUtils.getAppliedLanguage()));
                    } else {
                        config.setLocale(LanguageUtils.getAppliedLanguage());
                    }
                }
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only on API 26, and only for translucent or floating windows, the manifest orientation
        // is cleared before super.onCreate runs; setRequestedOrientation applies the same test.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        // Set before super.onCreate so the entry transition applies as this activity opens.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onCreate(savedInstanceState);
        // a restored instance restarts the app from the loading screen
        if (savedInstanceState != null) {
            // CLEAR_TASK drops the whole back stack before the process is killed, so nothing below
            // runs for a restored instance.
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        GrayscaleUtils.grayscaleIfStatus4(getWindow().getDecorView());
        // Added only after the restore check, so a restored instance never enters activityList.
        activityList.add(this);
        // getSerializableExtra returns null when the contextMap extra is absent, and that null is
        // passed on as the map.
        UrlSigner.onPageCreate((HashMap) getIntent().getSerializableExtra("contextMap"), this.getClass().getName());
        // Empty here; a subclass overrides it to create its view models before
        // getDataBindingConfig runs.
        initViewModel();
        getDataBindingConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9 with RESULT_OK posts an INSTALL_APK InstallEvent on the default
        // EventBus; every result still goes to super.
        if (resultCode == RESULT_OK && requestCode == 9) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new InstallEvent(InstallEvent.InstallEventType.INSTALL_APK));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and the task methods set up (UrlSigner page tracking, activityList
        // membership and TaskHelper registration), all before super.onDestroy.
        UrlSigner.onPageDestroy(this.getClass().getName());
        activityList.remove(this);
        TaskHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // After super.onStart the application is cast to ShowSelfApp, so any other Application
        // type would throw here. It is told the app started, and this activity is recorded as
        // current.
        super.onStart();
        ((ShowSelfApp) getApplication()).onAppStarted();
        ((ShowSelfApp) this.getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        // Pairs with onStart: each stop reports onAppStopped to the ShowSelfApp application.
        super.onStop();
        ((ShowSelfApp) getApplication()).onAppStopped();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {

        // Same API 26 translucent or floating test as onCreate; such activities drop the request
        // entirely.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mPermissionHelper is left for subclasses to set; while it is null, results reach only
        // the framework.
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void initViewModel() {

    }

    /**
     * The provider uses this activity as owner, so repeated calls with the same class return the
     * same instance until the activity is destroyed for good.
     */
    protected <F extends ViewModel> F getViewModel(Class<F> clazz) {
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(this);
        }
        return mActivityProvider.get(clazz);
    }

    protected void setLightMode() {
        // Sets a white status bar only where StatusBarHelper reports the colour can be changed;
        // otherwise nothing happens.
        if (StatusBarHelper.canSetStatusBarColor(this)) {
            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.WhiteColor), 0);
        }
    }
}
