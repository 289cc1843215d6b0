/*
 * Signs in and shares links through the Facebook SDK, and turns the results into the app's
 * LoginResult and listener calls. The constructor sets the SDK application id, initialises the
 * SDK, logs two app events and creates the CallbackManager that both login() and share() register
 * with. Results from either flow only arrive if the host forwards onActivityResult to that
 * CallbackManager. Login outcomes go to the LoginListener, and share outcomes go to the
 * StatusListener tagged with the value last given to setType.
 */
package app.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.hilive.live.R;

import java.util.Collections;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;
import sharemodel.LoginResult;
import app.share.model.ShareContent;

// fb
public class FacebookPlatform implements LoginPlatform {
    /**
     * Shared by the login and share flows; it hands each forwarded activity result to the SDK
     * callback registered for that request code.
     */
    private final CallbackManager callbackManager;
    private final Context appContext;
    private final Activity activity;
    private LoginListener loginListener;
    private int loginType;
    private StatusListener statusListener;

    public FacebookPlatform(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; dialogs and
        // login are started from it.
        this.activity = (Activity) context;
        this.appContext = context.getApplicationContext();

        // The application id is set before sdkInitialize so initialisation starts with it.
        String appId = context.getResources().getString(R.string.facebook_app_id);
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(appContext);

        // Runs on every construction, so each new instance logs both events again.
        logRegistration();

        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Handles share dialog results only; it ignores the result object and reports success, cancel
     * or error with the current loginType, which is 0 until setType is called.
     */
    private final FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onError(FacebookException error) {
            if (statusListener != null){
                statusListener.onError(loginType);
            }
        }


        @Override
        public void onCancel() {
            if (statusListener != null){
                statusListener.onCancel(loginType);
            }
        }

        @Override
        public void onSuccess(Object result) {
            if (statusListener != null){
                statusListener.onSuccess(loginType);
            }
        }
    };

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }


    @Override
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void share(ShareContent baseShareContent, int flag) {
        FacebookDialogBase shareDialog = new ShareDialog(activity);
        // Registering with request code 10010 lets the CallbackManager route this dialog's result
        // to facebookCallback once onActivityResult is forwarded.
        shareDialog.registerCallback(callbackManager, facebookCallback, 10010);

        // When the dialog can't show link content, nothing is shown and no listener is called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The quote joins title and content with a newline, e.g. title "Live" and content
            // "Join now" give "Live\nJoin now"; Uri.parse needs a non-null URL.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(baseShareContent.getUrl()))
                    .setQuote(baseShareContent.getTitle() + "\n" + baseShareContent.getContent())
                    .build();
            shareDialog.show(linkContent);
        }
    }

    public void logRegistration() {
        // Set up the activity for logging events to Facebook
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);

        Bundle params = new Bundle();
        params.putString("fb_currency", "USD");

        logger.logEvent("fb_mobile_complete_registration", params);
        logger.logEvent("StartTrial", params);
    }


    @Override
    public void login() {
        // Each call adds a callback on the LoginManager singleton against this instance's
        // CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {

            @Override
            public void onError(FacebookException error) {
                if (loginListener != null) {
                    loginListener.onError("PLATFORM_DEFAULT_ERROR", error.toString());
                }
            }

            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                String userId = result.getAccessToken().getUserId();
                String token = result.getAccessToken().getToken();
                // Expiry in milliseconds since the epoch, from Date.getTime().
                long expires = result.getAccessToken().getExpires().getTime();
                LoginResult loginResult = new LoginResult();
                // 6 is the same code LoginDelegate uses to pick this platform.
                loginResult.setPlatform(6);
                loginResult.setUserId(userId);
                loginResult.setToken(token);
                loginResult.setExpires(expires);
                if (loginListener != null) {
                    loginListener.onSuccess(loginResult);
                }
            }

            @Override
            public void onCancel() {
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }
        });
        // Logging out first drops any cached session, so the login starts without a token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    @Override
    public void setType(int type) {
        loginType = type;
    }

}
