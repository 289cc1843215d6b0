/*
 * Keeps at most one login in flight in a static field, so the host activity can reach it through
 * onActivityResult.
 */
package app.share.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.utils.Utils;

public class LoginLauncher {
    private static LoginDelegate currentLogin;


    public static void release() {
        if (currentLogin != null) {
            currentLogin.destroy();
            currentLogin = null;
        }
    }

    public static void start(int type, Context context, LoginListener loginListener, String source, Bundle extras) {
        // The progress shown here is dismissed by the listener, such as LoginCallback, not by this
        // class.
        Utils.showProgress(context);
        // The previous delegate is destroyed first, so it no longer receives forwarded results.
        if (currentLogin != null) {
            currentLogin.destroy();
            currentLogin = null;
        }
        currentLogin = new LoginDelegate(type, context);
        currentLogin.setLoginListener(loginListener);
        currentLogin.login();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentLogin != null) {
            currentLogin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
