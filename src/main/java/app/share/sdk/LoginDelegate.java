/*
 * Picks one LoginPlatform by numeric type and forwards every call to it.
 */
package app.share.sdk;

import android.content.Context;
import android.content.Intent;

import app.share.model.ShareContent;

public class LoginDelegate {
    private LoginPlatform platform;

    // 2: WeChat, 6: Facebook, 7: Google
    public LoginDelegate(int type, Context context) {
        // Any other type leaves platform null, so every method except destroy would throw
        // NullPointerException; callers must pass 2, 6 or 7.
        if (type == 2) {
            platform = new WechatPlatform(context);
        } else if (type == 6) {
            platform = new FacebookPlatform(context);
        } else if (type == 7) {
            platform = new GooglePlatform(context);
        }
    }

    public boolean isAvailable(Context context) {
        return platform.isAvailable(context);
    }

    public void login() {
        platform.login();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }


    public void destroy() {
        if (platform != null) {
            platform.onDestroy();
            // Clearing the reference makes a second destroy a no-op, but later calls to the other
            // methods then throw NullPointerException.
            platform = null;
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        platform.setLoginListener(loginListener);
    }

    public void setStatusListener(StatusListener statusListener) {
        platform.setStatusListener(statusListener);
    }

    public void setType(int type) {
        platform.setType(type);
    }

    public void share(ShareContent shareContent, int flag) {
        // A null shareContent is ignored rather than passed to the platform.
        if (shareContent != null){
            platform.share(shareContent, flag);
        }
    }

}
