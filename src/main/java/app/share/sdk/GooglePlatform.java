/*
 * Signs in with Google Sign-In and reports the account id and ID token as a LoginResult. login()
 * signs the client out, then launches the sign-in intent with request code 10001. The host must
 * forward onActivityResult, which hands the result for that code to handleSignInResult. Successes
 * and failures both go to the LoginListener, and this class never calls onCancel or the
 * StatusListener.
 */
package app.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.hilive.live.R;

import app.util2.AppLog;
import sharemodel.LoginResult;
import app.share.model.ShareContent;

public class GooglePlatform implements LoginPlatform {
    private final GoogleSignInClient signInClient;
    private final Context appContext;
    private final Activity activity;
    private LoginListener loginListener;
    private int type;
    private StatusListener statusListener;

    public GooglePlatform(Context context) {
        // The context must be an Activity, because startActivityForResult is called on it.
        this.activity = (Activity) context;
        this.appContext = context.getApplicationContext();

        // Requesting an ID token for the server client id is what gives getIdToken() a value on
        // success.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.server_client_id))
                .build();
        this.signInClient = GoogleSignIn.getClient(context, gso);
    }


    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == 10001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void login() {
        startSignIn();
    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    private void startSignIn() {
        // signOut is asynchronous and is not awaited, so the sign-in intent is launched right
        // after the sign-out is queued.
        signOut();
        Intent signInIntent = this.signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 10001);
    }

    private void signOut() {
        signInClient.signOut()
                .addOnCompleteListener(task -> onSignOutComplete(task));
    }

    private static void onSignOutComplete(Task<Void> task) {
    }


    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException for a failed task, which moves control to the catch
            // block.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            LoginResult loginResult = new LoginResult();
            // 7 matches LoginDelegate's code for this platform; no expiry is set, unlike the
            // Facebook result.
            loginResult.setPlatform(7);
            loginResult.setUserId(account.getId());
            loginResult.setToken(account.getIdToken());
            if (loginListener != null) {
                loginListener.onSuccess(loginResult);
            }
        } catch (ApiException e) {
            AppLog.debug("GooglePlantForm", e.toString());
            if (loginListener != null) {
                loginListener.onError("PLATFORM_DEFAULT_ERROR", e.toString());
            }
        }
    }

    @Override
    public void share(ShareContent baseShareContent, int flag) {

    }


}
