// Stand-in for the Facebook SDK (CallbackManager): takes the activity results meant for the login
// and share flows; those flows start no activity here, so no result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
