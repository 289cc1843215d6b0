/*
 * Holds one entry of the recently received gifts list. json2Bean builds the list from a response's
 * "rcvGiftList" array, one notice per element in array order, filling the public fields directly.
 */
package com.alsania.show.bean;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.ArrayList;

import app.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近礼物记录
 *
 */
public class GiftNotice {

    public int add_value;
    public String avatar;
    public String nickname;
    public long dateline;
    public int fuid;
    public int gender;
    public String name;
    public int num;
    public String pic_url;
    public int price;
    public String avatarFrame;

    /**
     * A missing or empty array gives an empty list, never null. Missing numeric keys become 0 and
     * missing text becomes an empty string.
     */
    public static ArrayList<GiftNotice> json2Bean(JSONObject response) {
        ArrayList<GiftNotice> giftNotices = new ArrayList<GiftNotice>();
        JSONArray giftArray = response.optJSONArray("rcvGiftList");
        if (giftArray != null && giftArray.length() > 0) {
            JSONObject json = null;
            GiftNotice notice = null;
            for (int i = 0; i < giftArray.length(); i++) {
                notice = new GiftNotice();
                json = giftArray.optJSONObject(i);
                notice.add_value = json.optInt("add_value");
                notice.avatar = json.optString("avatar");
                // dateline is scaled by 1000, so a value of 5 is stored as 5000.
                notice.dateline = json.optLong("dateline") * 1000;
                notice.fuid = json.optInt("fuid");
                notice.gender = json.optInt("gender");
                notice.name = json.optString("name");
                notice.nickname = json.optString("nickname");
                notice.num = json.optInt("num");
                notice.pic_url = json.optString("pic_url");
                notice.price = json.optInt("price");
                // As in GetRoomUserProfileParser, the numeric frame id is resolved through
                // AppConstants. An empty string stands for no frame or no screen URL.
                AvatarFrameResourceBean frameResourceBean = AppConstants.getAvatarFrame(json.optInt("avatarFrame"));
                if (frameResourceBean != null && frameResourceBean.getScreenUrl() != null) {
                    notice.avatarFrame = frameResourceBean.getScreenUrl();
                }else {
                    notice.avatarFrame = "";
                }
                giftNotices.add(notice);

            }
        }

        return giftNotices;
    }
}
