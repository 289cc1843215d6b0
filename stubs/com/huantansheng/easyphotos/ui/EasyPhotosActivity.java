// Stand-in for EasyPhotos (EasyPhotosActivity): the album screen; it closes at once, cancelled.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.os.Bundle;

public class EasyPhotosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
