package app.util2;

import android.app.Activity;

import java.util.HashMap;

/**
 * The human check before an SMS code is sent. This build has no captcha service: a check passes
 * at once with no extra parameters, and the server decides whether to send the code.
 */
public class PhoneRegPresenter {

    /** Gets the parameters to send with the code request. */
    public interface VerifyCallback {
        void onVerified(HashMap params);
    }

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity) {
        attach(activity);
    }

    public void detach() {
        activity = null;
    }

    public void release() {
        detach();
    }

    /** Runs the check while a screen is attached; the callback gets the parameters to send. */
    public void requestVerify(VerifyCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            callback.onVerified(new HashMap());
        }
    }

    public void verifyCaptcha(VerifyCallback callback) {
        requestVerify(callback);
    }

    public void loadVerifyParams(VerifyCallback callback) {
        requestVerify(callback);
    }
}
