// Stand-in for the Cocos2d-x engine (Cocos2dxGLSurfaceView): the game's drawing surface; the engine is not rebuilt,
// so it is an empty, transparent view.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
