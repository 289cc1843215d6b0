/*
 * Handles login outcomes for the UI. Every outcome dismisses the progress indicator shown by
 * LoginLauncher.start, and errors and cancels show a toast. A success is handed to the
 * ResultListener on the UI thread.
 */
package app.share.sdk;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.hilive.live.R;
import com.alsania.utils.Utils;

import sharemodel.LoginResult;

public class LoginCallback implements LoginListener {
    private final Context context;
    private final ResultListener googlePlatform;

    public LoginCallback(Context context, ResultListener googlePlatform) {
        this.context = context;
        this.googlePlatform = googlePlatform;
    }

    @Override
    public void onError(String errorCode, String message) {
        Utils.showToast(message);
        Utils.dismissProgress(context);
    }

    @Override
    public void onSuccess(LoginResult result) {
        Utils.dismissProgress(context);
        if (googlePlatform != null) {
            // Posting to the UI thread lets onResult touch views even when the SDK calls back on
            // another thread.
            ThreadUtils.runOnUiThread(() -> googlePlatform.onResult(result));

        }
    }

    public void showToast(int resId) {
        ThreadUtils.runOnUiThread(() -> Utils.showToastRes(resId));
    }


    @Override
    public void onCancel() {
        Utils.dismissProgress(context);
        showToast(R.string.author_cancel);
    }

    public static abstract class ResultListener {
        public abstract void onResult(LoginResult result);
    }
}
