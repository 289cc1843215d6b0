/*
 * Process-wide settings reached through one lazily created shared instance: key string and
 * version, default timeout, retry count, app version strings and advertising ids. idfa, a_appver,
 * adjustAdId and googleAdId have getters only; the rest also have setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class SystemInfo implements Serializable {
    /**
     * Set on the first getShareSystem call; the class keeps the default public constructor, so new
     * SystemInfo() gives a separate object that doesn't share these values.
     */
    private static SystemInfo shareSystem;
    private String sKeyString;
    private int sKeyVersion;
    private int defaultTimeOutSeconds;
    private int repeatRequestCount;
    private String idfa;
    private String valsatia_appver;
    private String a_appver;
    private String adjustAdId;
    private String googleAdId;

    /**
     * Synchronized so concurrent first calls can't each build their own instance; every later call
     * returns that same object.
     */
    public static synchronized SystemInfo getShareSystem() {
        if (shareSystem == null) {
            shareSystem = new SystemInfo();
        }
        return shareSystem;
    }

    public String getsKeyString() {
        return sKeyString;
    }

    public int getsKeyVersion() {
        return sKeyVersion;
    }

    public int getDefaultTimeOutSeconds() {
        return defaultTimeOutSeconds;
    }

    public int getRepeatRequestCount() {
        return repeatRequestCount;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getValsatia_appver() {
        return valsatia_appver;
    }

    public String getA_appver() {
        return a_appver;
    }

    public String getAdjustAdId() {
        return adjustAdId;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public void setsKeyString(String sKeyString) {
        this.sKeyString = sKeyString;
    }

    public void setsKeyVersion(int sKeyVersion) {
        this.sKeyVersion = sKeyVersion;
    }

    public void setDefaultTimeOutSeconds(int defaultTimeOutSeconds) {
        this.defaultTimeOutSeconds = defaultTimeOutSeconds;
    }

    public void setRepeatRequestCount(int repeatRequestCount) {
        this.repeatRequestCount = repeatRequestCount;
    }

    public void setValsatia_appver(String valsatia_appver) {
        this.valsatia_appver = valsatia_appver;
    }
}
