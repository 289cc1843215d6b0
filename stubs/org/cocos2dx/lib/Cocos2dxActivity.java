// Stand-in for the Cocos2d-x engine (Cocos2dxActivity): the activity that hosts the game layer. The engine is not
// rebuilt: the layer is an empty view, and work for the game thread runs in order on one
// background thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends BaseActivity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor();
    private static Cocos2dxActivity sContext;

    public Cocos2dxGLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    @Override
    protected void onDestroy() {
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    /** Puts the game layer, filling it, into container. */
    public void initWithFrameContainer(ViewGroup container) {
        if (mGLSurfaceView == null) {
            mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        } else if (mGLSurfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGLSurfaceView.getParent()).removeView(mGLSurfaceView);
        }
        container.addView(mGLSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether the game layer takes touches; when not, they pass to the views under it. */
    public void setShouldHandleTouch(boolean handle) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.setClickable(handle);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }

    // The engine's calls into the activity. No engine runs here, so none of them is ever called.

    public void init() {
    }

    protected void cocosAction() {
    }

    protected void onGLSurfaceViewCreate() {
    }

    protected void onCocosInitDone() {
    }

    public void onCocoEngineReady() {
    }

    public void onGameReady(int action) {
    }

    protected void onGameClose() {
    }

    protected void cocosDisplayButton() {
    }

    public void onCocosToAppInteraction(int code) {
    }

    public void onCocosToAppPlayBubbleMsg(String message) {
    }

    protected void onGotoRoomLiveShow(int roomId, int tagId) {
    }

    protected void sendCocosXmppMsg(String message) {
    }

    public void sendGameRequest(String json, String hostUrl) {
    }

    public void onCocosToAppMinimize(int status, String message) {
    }

    public void onToAppPlayPlatFormAnimation(JSONObject animation) {
    }

}
