/*
 * Receives one login attempt's outcome: success, error code with message, or cancel.
 */
package app.share.sdk;

import sharemodel.LoginResult;

public interface LoginListener {
    void onSuccess(LoginResult data);

    void onError(String error, String message);

    void onCancel();
}
