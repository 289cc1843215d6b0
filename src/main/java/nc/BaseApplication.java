package nc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.alsania.domain.SystemInfo;

/**
 * Base of the app's Application (ShowSelfApp): keeps the application context for code that has
 * none of its own, and follows which activity is resumed on top and how many are started.
 */
public class BaseApplication extends Application {
    private static Context context;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static int startedCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
        // The app's version, which AppConfig.appVersion (the About page, request headers) reads from SystemInfo
        try {
            SystemInfo.getShareSystem().setValsatia_appver(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /** The activity resumed last, or null once it is destroyed. */
    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /** True while at least one activity of the app is started (visible). */
    public static boolean isForeground() {
        return startedCount > 0;
    }
}
