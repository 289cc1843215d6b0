// Stand-in for the Gerzz dubbing (voice changer) SDK: its native engine is not rebuilt, so every
// engine call fails (code -1, no transformed audio), and no licence or login is accepted.
package com.gerzz.dubbing.sdk;

public class SpeechTranscriberRequest {
    /** The engine's failure code: neither of the app's accept and not-prepared codes. */
    private static final int FAILED = -1;

    public static final SpeechTranscriberRequest instance = new SpeechTranscriberRequest();
    public static final SpeechTranscriberRequest engine = instance;

    public static SpeechTranscriberRequest getInstance() {
        return instance;
    }

    public int initEngineData(String modelJson, String voiceJson, int inputSampleRate, int outputSampleRate) {
        return FAILED;
    }

    /** The changed voice; null, as nothing is changed here. */
    public byte[] transfer(byte[] data) {
        return null;
    }

    public int setMode(int mode, float p, float q) {
        return FAILED;
    }

    public void reset() {
    }

    public void release() {
    }

    public float[] proCalibration(String pcmPath) {
        return null;
    }

    public int loginResult(String response) {
        return FAILED;
    }

    public int checkVersionResult(String response) {
        return FAILED;
    }

    public String voiceListResult(String response) {
        return "";
    }

    public int setSpeaker(String token, int speakerId) {
        return FAILED;
    }

    /** The licensed speakers and files; none here, so the licence does not pass. */
    public String checkLicense(String licence, String packageName) {
        return "{}";
    }

    public String requestParam(String speakerId) {
        return null;
    }
}
