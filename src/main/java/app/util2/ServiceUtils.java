/*
 * Static helpers that start, stop, bind, unbind and look up services through the application
 * context. Overloads taking a class name resolve it with Class.forName and delegate to the Class
 * overload, which wraps it in an explicit Intent for the Intent overload that does the work.
 * Exceptions are logged or swallowed rather than thrown to the caller.
 */
package app.util2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import com.alsania.ui.ShowSelfApp;

import java.util.List;

public final class ServiceUtils {
	public static boolean isRunning(final Class<?> cls) {
		return isRunningByName(cls.getName());
	}

	/**
	 * Matches the fully qualified class name against running services; any exception, or an empty
	 * list, gives false. On recent Android versions the list covers only this app's own services.
	 */
	public static boolean isRunningByName(final String className) {
		try {
			final ActivityManager mAct = (ActivityManager) ShowSelfApp
					.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			final List<RunningServiceInfo> mList = mAct
					.getRunningServices(Integer.MAX_VALUE);
			if (mList == null || mList.size() == 0)
				return false;
			for (final RunningServiceInfo info : mList)
				if (className.equals(info.service.getClassName()))
					return true;
		} catch (final Exception e) {
		}
		return false;
	}

	public static void bindService(final String className,
			final ServiceConnection connection, final int flags) {
		try {
			bindService(Class.forName(className), connection, flags);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void startService(final String className) {
		try {
			startService(Class.forName(className));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the class cannot be loaded.
	 */
	public static boolean stopService(final String className) {
		try {
			return stopService(Class.forName(className));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void unbindService(final ServiceConnection connection) {
		ShowSelfApp.getInstance().unbindService(connection);
	}

	public static void bindService(final Class<?> cls,
			final ServiceConnection connection, final int flags) {
		bindService(new Intent(ShowSelfApp.getInstance(), cls), connection,
				flags);
	}

    public static void startService(final Class<?> cls) {
        startService(new Intent(ShowSelfApp.getInstance(), cls));
	}


	public static boolean stopService(final Class<?> cls) {
		return stopService(new Intent(ShowSelfApp.getInstance(), cls));
	}

	public static void bindService(final Intent intent,
			final ServiceConnection connection, final int flags) {
		try {
			ShowSelfApp.getInstance().bindService(intent, connection, flags);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void startService(final Intent intent) {
		try {
			// setFlags replaces any flags the intent already carried.
			intent.setFlags(32);
			// From Android O a service started this way must call startForeground within a short
			// time limit.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShowSelfApp.getInstance().startForegroundService(intent);
            } else {
                ShowSelfApp.getInstance().startService(intent);
            }
        }catch(final Exception e){
			e.printStackTrace();
		}
	}

	public static boolean stopService(final Intent intent) {
		try {
			// True only when a matching running service was stopped; false also when the call
			// throws.
			return ShowSelfApp.getInstance().stopService(intent);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
