/*
 * Bridges a native caller to a VoiceEngine: init stores the native handle and builds the engine,
 * and later calls prepare, start, transform, stop and release it. Engine callbacks arrive through
 * the DownloadListener2 methods and are forwarded to native code with that stored handle and enum
 * ordinals. getSpeakerList fills the map that setSpeaker looks up, so it must run first. The
 * control methods return early, or give 0 or null, while no engine has been built.
 */
package com.zego.aivoicechanger;

import android.content.Context;

import app.model.AuthResult;
import app.model.DownloadListener2;
import app.model.VoiceCommand;
import app.model.VoiceEngine;
import app.model.VoiceItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZegoDubbingSDKWrapper implements DownloadListener2 {
    /**
     * Opaque native handle passed back on every JNI callback; 0 until init.
     */
    private long mThis = 0L;
    private VoiceEngine mEngine = null;
    private HashMap<Integer, VoiceItem> mVoices = new HashMap<>();

    private static native void onActionResultJNI(long nativeThis, int command, int result, String msg);

    private static native void onDownloadProgressJNI(long nativeThis, int result, int has, int total);

    public void auth() {
        if (mEngine == null) return;
        mEngine.prepare();
    }

    public void create() {
        if (mEngine == null) return;
        mEngine.start();
    }

    public void destroy() {
        if (mEngine == null) return;
        mEngine.stop();
        mEngine.release();
    }

    public int getDelayMillis() {
        if (mEngine == null) return 0;
        return mEngine.getFrameSize();
    }

    public String getSpeakerList() {
        if (mEngine == null)
            return null;
        // Rebuilt on each call, so setSpeaker only accepts ids from the latest list.
        mVoices.clear();
        JSONArray jList = new JSONArray();
        for (VoiceItem item : mEngine.getVoices()) {
            mVoices.put(item.getId(), item);
            try {
                JSONObject obj = new JSONObject();
                obj.put("id", item.getId());
                obj.put("name", item.getName());
                jList.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jList.toString();
    }

    public void init(long thisObj, Context context, String token, int param) {
        mThis = thisObj;
        // Input and output rates both use param; buffer size is param/100*2, e.g. 16000 gives 320.
        mEngine = new VoiceEngine.Builder(context)
                .enableDebug()
                .setCallback(this)
                .setToken(token)
                .setInputSampleRate(param)
                .setOutputSampleRate(param)
                .setBufferSize(param / 100 * 2)
                .setMuteWhenNoVoice(false)
                .build();
    }

    @Override
    public void onActionResult(VoiceCommand command, AuthResult result, String description) {
        // A successful prepare initializes the engine before native code hears of it.
        if (command == VoiceCommand.PREPARE && result == AuthResult.SUCCESS) {
            mEngine.initialize();
        }
        // Native code receives enum ordinals, so it relies on the declaration order of
        // VoiceCommand and AuthResult.
        onActionResultJNI(mThis, command.ordinal(), result.ordinal(), description);
    }

    @Override
    public void onDownload(int total, int has, int result) {
        onDownloadProgressJNI(mThis, total, has, result);
        // A finished download is reported to native code as a successful prepare.
        if (has == result && total == 100) {
            onActionResultJNI(mThis, VoiceCommand.PREPARE.ordinal(), AuthResult.SUCCESS.ordinal(), "");
        }
    }

    public void setSpeaker(int speakerId) {
        if (mEngine == null)
            return;
        // Unknown ids are ignored without error.
        if (mVoices.containsKey(speakerId)) {
            VoiceItem voice = mVoices.get(speakerId);
            mEngine.setVoice(voice);
        }
    }

    public byte[] transcode(byte[] data) {
        if (mEngine == null) return null;
        return mEngine.transform(data);
    }

    public void update() {
        if (mEngine == null) return;
        mEngine.prepare();
    }
}
