/*
 * Turns the text of a room user profile response into a result map. The "connect" key is 1 when
 * the text is exactly "fail" and 0 otherwise. After that, the "status" object supplies the status
 * code and message under the ApiUrls keys. Only status code 0 with a "data" object adds a
 * RoomUserProfileBean under "RoomUserProfileBean". Any other code leaves the map holding just
 * connect, status code and message. parseResponseToHashMap is the ResponseParser hook that routes
 * mResponse through this static method.
 */
package com.alsania.show.bean;

import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.net2.ApiUrls;
import app.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomUserProfileParser extends ResponseParser{

    public GetRoomUserProfileParser() {
        super(2);
    }
    /**
     * result must not be null, since equals is called on it first. Malformed JSON text is caught
     * and yields a map holding only connect 0, as does a response with no "status" object.
     */
    public static HashMap<Object, Object> parseFansConsumResult(String result) {
        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

        if (result.equals("fail")) {
            resultMap.put("connect", 1);
        } else {
            resultMap.put("connect", 0);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                JSONObject statusObject =jsonObject.optJSONObject("status");
                if(statusObject != null){
                    // The status code is read as text and then parsed to an int, so both "0" and a
                    // JSON number 0 reach case 0.
                    int statuscode = Integer.parseInt(statusObject.optString("statuscode"));
                    String message = statusObject.optString("message");
                    resultMap.put(ApiUrls.STATUS_CODE_KEY, statuscode);
                    resultMap.put(ApiUrls.MESSAGE_KEY, message);
                    switch (statuscode) {
                        case 0:
                            JSONObject obj = jsonObject.optJSONObject("data");
                            // With status 0 but no "data" object, the map is returned early
                            // without the bean key.
                            if(obj == null) return resultMap;
                            RoomUserProfileBean bean = new RoomUserProfileBean();
                            bean.setRole(obj.optInt("role"));
                            bean.setAvatar(obj.optString("avatar"));
                            bean.setNickname(obj.optString("nickname"));
                            bean.setStamp(obj.optString("stamp"));
                            bean.setUid(obj.optInt("uid"));
                            bean.setShowid(obj.optInt("showid"));
                            bean.setGender(obj.optInt("gender"));
                            bean.setWealthLevel(obj.optInt("wealthLevel"));
                            bean.setWandUrl(obj.optString("wandUrl"));
                            bean.setVipurl(obj.optString("vipurl"));
                            bean.setWealthLevelUrl(obj.optString("wealthLevelUrl"));
                            bean.setStarLevelUrl(obj.optString("starLevelUrl"));
                            bean.setArmyName(obj.optString("armyName"));
                            bean.setBadge(obj.optString("badge"));
                            bean.setArmyLevel(obj.optInt("armyLevel"));
                            bean.setAnonymous(obj.optBoolean("anonymous"));
                            bean.setPrettyNoUrl(obj.optString("prettyNoUrl"));
                            bean.setClothes(obj.optString("clothes"));
                            JSONArray medalsArray = obj.optJSONArray("medals");
                            ArrayList<String> medalList = new ArrayList<>();
                            // Each medal entry is read as text. A missing "medals" array gives an
                            // empty list, never null.
                            if(medalsArray != null){
                                for (int i = 0; i < medalsArray.length(); i++){
                                    medalList.add(medalsArray.optString(i));
                                }
                            }
                            bean.setMedalList(medalList);
                            // The numeric avatarFrame id is looked up through AppConstants. When
                            // no frame or no screen URL is found, the bean gets an empty string
                            // instead of null.
                            AvatarFrameResourceBean frameResourceBean = AppConstants.getAvatarFrame(obj.optInt("avatarFrame"));
                            if (frameResourceBean != null && frameResourceBean.getScreenUrl() != null) {
                                bean.setAvatarFrame(frameResourceBean.getScreenUrl());
                            }else {
                                bean.setAvatarFrame("");
                            }
                            bean.setCylaRaRole(obj.optInt("cylaRaRole"));
                            JSONObject seatObj = obj.optJSONObject("cylaRaSeat");
                            if(seatObj != null){
                                // -1 stands for no seat. It is used both when cylaRaSeat is
                                // absent and when it lacks seatNum.
                                bean.setSeatNum(seatObj.optInt("seatNum", -1));
                            }else {
                                bean.setSeatNum(-1);
                            }
                            resultMap.put("RoomUserProfileBean", bean);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansConsumResult(mResponse);
        }else {
            return null;
        }
    }
}
