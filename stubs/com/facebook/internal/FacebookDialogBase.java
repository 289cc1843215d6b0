// Stand-in for the Facebook SDK (FacebookDialogBase): a Facebook dialog (share); none can show here.
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback, int requestCode) {
    }

    /** No Facebook app or web dialog is reachable here, so nothing shows. */
    public void show(CONTENT content) {
    }
}
