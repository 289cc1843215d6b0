/*
 * Holds one PK status snapshot parsed from a JSON message. jsonToData reads the nested "ddzData"
 * object field by field into a new instance, and the getters and setters then expose each value.
 * gradeUrl is not read directly: a key is read and resolved through AppConstants.getConstantValue.
 */
package com.alsania.domain.pk;

import android.text.TextUtils;

import app.util.AppConstants;

import org.json.JSONObject;

public class PKFKStatusInfo {
    private int pkId;
    private int pkShowTimeLength;
    private int status;
    private int countDown;
    private int affectedRole;
    private int firstUid;
    private String firstAvatar;
    private String firstNickname;
    private int coinAmount;
    private int farmLand;
    private int pkRestTime;
    private String phaseName;
    private String multipleUrl;
    /**
     * Stays null unless jsonToData found a non-empty "gradeUrlKey". The other string fields come
     * out as "" when missing, so callers should check this one for null.
     */
    private String gradeUrl;

    /**
     * Builds an instance from a message whose payload sits under "ddzData". If that key is
     * missing, is not an object, or the argument itself is null, the exception is caught and null
     * is returned, so callers must null-check the result. Inside the payload every read uses opt*:
     * a missing int becomes 0 and a missing string becomes "".
     */
    public static PKFKStatusInfo jsonToData(JSONObject jsonObject) {
        try {
            // Reuses the parameter to point at the nested payload, so every read below comes from
            // "ddzData" and not from the outer message.
            jsonObject = jsonObject.getJSONObject("ddzData");
            PKFKStatusInfo info = new PKFKStatusInfo();
            info.setPkId(jsonObject.optInt("pkId"));
            info.setPkShowTimeLength(jsonObject.optInt("pkShowTimeLength"));
            info.setStatus(jsonObject.optInt("status"));
            info.setCountDown(jsonObject.optInt("countDown"));
            info.setAffectedRole(jsonObject.optInt("affectedRole"));
            info.setFirstUid(jsonObject.optInt("firstUid"));
            info.setFirstAvatar(jsonObject.optString("firstAvatar"));
            info.setFirstNickname(jsonObject.optString("firstNickname"));
            info.setCoinAmount(jsonObject.optInt("coinAmount"));
            info.setFarmLand(jsonObject.optInt("farmLand"));
            info.setPkRestTime(jsonObject.optInt("pkRestTime"));
            info.setPhaseName(jsonObject.optString("phaseName"));
            info.setMultipleUrl(jsonObject.optString("multipleUrl"));
            // The payload carries a lookup key, not the URL itself; the real value comes from
            // AppConstants.
            String url = jsonObject.optString("gradeUrlKey");
            // An empty or absent key skips the lookup, so gradeUrl keeps its default null rather
            // than resolving an empty key.
            if(!TextUtils.isEmpty(url))
                info.setGradeUrl(AppConstants.getConstantValue(url));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getPkShowTimeLength() {
        return pkShowTimeLength;
    }

    public void setPkShowTimeLength(int pkShowTimeLength) {
        this.pkShowTimeLength = pkShowTimeLength;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getAffectedRole() {
        return affectedRole;
    }

    public void setAffectedRole(int affectedRole) {
        this.affectedRole = affectedRole;
    }

    public int getFirstUid() {
        return firstUid;
    }

    public void setFirstUid(int firstUid) {
        this.firstUid = firstUid;
    }

    public String getFirstAvatar() {
        return firstAvatar;
    }

    public void setFirstAvatar(String firstAvatar) {
        this.firstAvatar = firstAvatar;
    }

    public String getFirstNickname() {
        return firstNickname;
    }

    public void setFirstNickname(String firstNickname) {
        this.firstNickname = firstNickname;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public int getFarmLand() {
        return farmLand;
    }

    public void setFarmLand(int farmLand) {
        this.farmLand = farmLand;
    }

    public int getPkRestTime () {
        return pkRestTime;
    }

    public void setPkRestTime (int pkRestTime) {
        this.pkRestTime = pkRestTime;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public String getMultipleUrl() {
        return multipleUrl;
    }

    public void setMultipleUrl(String multipleUrl) {
        this.multipleUrl = multipleUrl;
    }

    public String getGradeUrl() {
        return gradeUrl;
    }

    public void setGradeUrl(String gradeUrl) {
        this.gradeUrl = gradeUrl;
    }
}
