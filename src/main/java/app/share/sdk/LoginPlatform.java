/*
 * Contract that each login provider implements; the host must forward onActivityResult for login
 * and share results to arrive, and setType tags StatusListener callbacks.
 */
package app.share.sdk;

import android.content.Context;
import android.content.Intent;

import app.share.model.ShareContent;

// 分享接口
public interface LoginPlatform {

    boolean isAvailable(Context context);

    void login();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();


    void setStatusListener(StatusListener statusListener);

    void setLoginListener(LoginListener loginListener);

    void setType(int type);

    void share(ShareContent baseShareContent, int type);
}
