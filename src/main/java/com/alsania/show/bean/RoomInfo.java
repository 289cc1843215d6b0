/*
 * Holds the state of one live room as sent by the server, and builds it from JSON text in
 * jsonToBean. jsonToBean reads each scalar key with org.json's opt getters, so a missing or
 * mistyped key leaves 0, false or an empty string instead of failing. It then turns the
 * fan_board_def array into FansBoardDefInfo items. Most fields are read-only after parsing, but
 * role, the two cylaRa statuses, treasureBoxes, wishList, bubbles and notice also have setters, so
 * callers can update the bean in place. The nested Bubble, RoomThemeBean and FansBoardDefInfo
 * types are serializable along with it.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfo implements Serializable {
    private int showType;
    private int role;
    private int cylaRaPkStatus;
    private int cylaRaHatGameStatus;
    private String treasureBoxes;
    private boolean cylaRa;
    /**
     * Public and not read by jsonToBean, so on a parsed bean it is null until a caller assigns it.
     */
    public ArrayList<GiftBean> userRoomGiftInfo;
    private String openfirePassword;
    /**
     * Filled only through setBubbles; jsonToBean leaves it null.
     */
    private ArrayList<RoomInfo.Bubble> bubbles;
    private int live_status;
    private String shall_serv_ip;
    private int shall_serv_port;
    private String avatarFrame;
    private int roomId;
    private String playBoxCodes;
    private int punishType;
    private int punishLeftSeconds;
    private String swallowType;
    /**
     * Kept as text, unlike the int punishLeftSeconds: optString turns a JSON number such as 30
     * into "30", and a missing key gives "".
     */
    private String swallowLeftSeconds;
    private String wishList;
    private String pushMediaUrl;
    private int vipLevel;
    private boolean verticalPlayer;
    private String media_url_app;
    private boolean guideJump;
    private String roomBgUrl;
    /**
     * jsonToBean does not read this field and the class has no setter for it.
     */
    private RoomInfo.RoomThemeBean roomTheme;
    private String param_quality;
    /**
     * After jsonToBean this list is never null: it is empty when the key is absent or is not an
     * array.
     */
    private ArrayList<RoomInfo.FansBoardDefInfo> fan_board_def;
    private String notice;

    public int getShowType() {
        return showType;
    }

    public boolean isCylaRa() {
        return cylaRa;
    }

    public String getOpenfirePassword() {
        return openfirePassword;
    }

    public ArrayList<RoomInfo.Bubble> getBubbles() {
        return bubbles;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getRole() {
        return role;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getPlayBoxCodes() {
        return playBoxCodes;
    }

    public String getTreasureBoxes() {
        return treasureBoxes;
    }

    public int getPunishType() {
        return punishType;
    }

    public int getPunishLeftSeconds() {
        return punishLeftSeconds;
    }

    public String getSwallowType() {
        return swallowType;
    }

    public String getSwallowLeftSeconds() {
        return swallowLeftSeconds;
    }

    public int getCylaRaPkStatus() {
        return cylaRaPkStatus;
    }

    public int getCylaRaHatGameStatus() {
        return cylaRaHatGameStatus;
    }

    public String getPushMediaUrl() {
        return pushMediaUrl;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isVerticalPlayer() {
        return verticalPlayer;
    }

    public String getMedia_url_app() {
        return media_url_app;
    }

    public boolean isGuideJump() {
        return guideJump;
    }

    public String getRoomBgUrl() {
        return roomBgUrl;
    }

    public RoomInfo.RoomThemeBean getRoomTheme() {
        return roomTheme;
    }

    public String getParam_quality() {
        return param_quality;
    }

    public ArrayList<RoomInfo.FansBoardDefInfo> getFan_board_def() {
        return fan_board_def;
    }

    public String getNotice() {
        return notice;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setCylaRaPkStatus(int cylaRaPkStatus) {
        this.cylaRaPkStatus = cylaRaPkStatus;
    }

    public void setCylaRaHatGameStatus(int cylaRaHatGameStatus) {
        this.cylaRaHatGameStatus = cylaRaHatGameStatus;
    }

    public void setTreasureBoxes(String treasureBoxes) {
        this.treasureBoxes = treasureBoxes;
    }

    public String getWishList() {
        return wishList;
    }

    public void setWishList(String wishList) {
        this.wishList = wishList;
    }

    public void setBubbles(ArrayList<RoomInfo.Bubble> bubbles) {
        this.bubbles = bubbles;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns null for null input or when parsing throws JSONException. That covers text that is
     * not a JSON object, and a fan_board_def element that is not an object, since getJSONObject
     * throws for it. The stack trace is printed and the partly built bean is dropped.
     */
    public static RoomInfo jsonToBean(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            RoomInfo bean = new RoomInfo();
            // Each opt getter falls back to a default instead of throwing: 0 for ints, false for
            // booleans, "" for strings. So a bean parsed from "{}" has roomId 0 and an empty
            // notice.
            bean.showType = json.optInt("showType");
            bean.role = json.optInt("role");
            bean.cylaRaPkStatus = json.optInt("cylaRaPkStatus");
            bean.cylaRaHatGameStatus = json.optInt("cylaRaHatGameStatus");
            bean.treasureBoxes = json.optString("treasureBoxes");
            bean.cylaRa = json.optBoolean("cylaRa");
            bean.openfirePassword = json.optString("openfirePassword");
            bean.live_status = json.optInt("live_status");
            bean.shall_serv_ip = json.optString("shall_serv_ip");
            bean.shall_serv_port = json.optInt("shall_serv_port");
            bean.avatarFrame = json.optString("avatarFrame");
            bean.roomId = json.optInt("roomId");
            bean.playBoxCodes = json.optString("playBoxCodes");
            bean.punishType = json.optInt("punishType");
            bean.punishLeftSeconds = json.optInt("punishLeftSeconds");
            bean.swallowType = json.optString("swallowType");
            bean.swallowLeftSeconds = json.optString("swallowLeftSeconds");
            bean.wishList = json.optString("wishList");
            bean.pushMediaUrl = json.optString("pushMediaUrl");
            bean.vipLevel = json.optInt("vipLevel");
            bean.verticalPlayer = json.optBoolean("verticalPlayer");
            bean.media_url_app = json.optString("media_url_app");
            bean.guideJump = json.optBoolean("guideJump");
            bean.roomBgUrl = json.optString("roomBgUrl");
            bean.param_quality = json.optString("param_quality");
            bean.notice = json.optString("notice");
            // The fans list's tabs (FansConsumptionView), each a period and its label.
            JSONArray boards = json.optJSONArray("fan_board_def");
            bean.fan_board_def = new ArrayList<>();
            // The null check sits in the loop condition, so a missing array skips the loop and
            // leaves the list empty; items are added in array order.
            for (int i = 0; boards != null && i < boards.length(); i++) {
                RoomInfo.FansBoardDefInfo board = new RoomInfo.FansBoardDefInfo();
                board.period = boards.getJSONObject(i).optString("period");
                board.descr = boards.getJSONObject(i).optString("descr");
                bean.fan_board_def.add(board);
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public-field holder with no parser of its own; RoomInfo only stores a list of these through
     * setBubbles.
     */
    public static class Bubble implements Serializable {
        public int show;
        public int type;
        public int refId;
        public int countDown;
        public String bg;
    }

    /**
     * Exposes theme through a getter only, with no setter or parser in the class.
     */
    public static class RoomThemeBean implements Serializable {
        private String theme;

        public String getTheme() {
            return theme;
        }
    }

    /**
     * One tab built by jsonToBean, with period and descr copied as strings; each is "" when its
     * key is absent.
     */
    public static class FansBoardDefInfo implements Serializable {
        public String period;
        public String descr;
    }
}
