// Stand-in for the WeChat sign-in and share platform (LoginDelegate type 2), whose WeChat client is
// not on this device: a sign-in ends as the user's cancel, a share as cancelled.
package app.share.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.share.model.ShareContent;

public class WechatPlatform implements LoginPlatform {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LoginListener loginListener;
    private StatusListener statusListener;
    private int type;

    public WechatPlatform(Context context) {
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public void login() {
        main.post(() -> {
            if (loginListener != null) {
                loginListener.onCancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void share(ShareContent baseShareContent, int type) {
        main.post(() -> {
            if (statusListener != null) {
                statusListener.onCancel(this.type);
            }
        });
    }
}
