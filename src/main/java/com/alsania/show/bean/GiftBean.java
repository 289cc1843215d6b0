/*
 * Models one gift or stamp in the gift panel and builds lists of them from several JSON sources.
 * jsonToBean(String, JSONObject) reads a "gifts" array and fills display text and URLs from
 * AppConstants resource lookups keyed by gift id. jsonToList copies those fields straight from
 * each element. stampJsonToBean and jsonToBean(int, List, ArrayList) serialize a list of maps with
 * JsonUtil, keep only the active non-test entries of one category, and sort them. Identity for
 * equals and hashCode is the id alone; state and isNeedCheck are runtime flags set after parsing.
 */
package com.alsania.show.bean;

import com.enmoli.core.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBean implements Serializable {
    /**
     * Fixed serial version; changing it makes Java serialization reject instances written with the
     * old value.
     */
    private static final long serialVersionUID = 4L;

    private String id;
    private String price;
    private String name;
    private String note;
    private String viewUrl;
    private String originalUrl;
    private int stampId;
    private String pic_url;
    private String picName;
    private int giftNum;
    private int type;
    private int displayOrder;
    private int bannerTemplateId;
    /**
     * gameCode, expireNum, expireTime, category, deadline and shelfDateline are public, and the
     * parsers assign category and shelfDateline directly rather than through setters.
     */
    public int gameCode;
    public int expireNum;
    public long expireTime;//过期时间戳
    public int category;
    public long deadline;
    /**
     * jsonToBean(int, List, ArrayList) compares these values to find the largest, which it reports
     * as the newest listing.
     */
    public long shelfDateline;//上架时间戳
    private String animType;

    public int getExpireNum() {
        return expireNum;
    }

    public void setExpireNum(int expireNum) {
        this.expireNum = expireNum;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    private boolean lockStatus;//true上锁 false未上锁

    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        isNeedCheck = needCheck;
    }

    /**
     * Stays 0 until setState is called; no parser here sets it.
     */
    private int state = 0;  //礼物播放状态
    private boolean isNeedCheck = false;   //手动检测是否要显示礼物动画

    /**
     * Each element of response's "gifts" array becomes one bean, in array order. Only id, price,
     * name, pic_url and gift_num come from the element; note, viewUrl, originalUrl and
     * bannerTemplateId come from AppConstants lookups by gift id. A missing or empty array returns
     * an empty list, never null.
     */
    public static ArrayList<GiftBean> jsonToBean(String result, JSONObject response) {
        ArrayList<GiftBean> giftList = new ArrayList<GiftBean>();
        JSONArray giftArray = response.optJSONArray("gifts");
        if (giftArray != null && giftArray.length() > 0) {
            JSONObject json = null;
            for (int i = 0; i < giftArray.length(); i++) {
                GiftBean bean = new GiftBean();
                json = giftArray.optJSONObject(i);
                bean.setId(json.optString("giftid"));
                bean.setPrice(json.optString("price"));
                bean.setName(json.optString("name"));
                bean.setPic_url(json.optString("pic_url"));
                bean.setGiftNum(json.optInt("gift_num"));
                bean.setNote(AppConstants.getResourceString("gifts", "giftid", bean.getId(), "note"));
                bean.setViewUrl(AppConstants.getResourceString("gifts", "giftid", bean.getId(), "viewUrl"));
                bean.setOriginalUrl(AppConstants.getResourceString("gifts", "giftid", bean.getId(), "originalUrl"));
                bean.setBannerTemplateId(AppConstants.getResourceInt("gifts", "giftid", bean.getId(), "bannerTemplateId"));

                giftList.add(bean);

            }
        }

        return giftList;
    }

    /**
     * Unlike jsonToBean(String, JSONObject), every field here comes from the element itself.
     * showStatus 2 marks the gift locked, and every bean is flagged for a manual animation check.
     * A null or empty array yields an empty list.
     */
    public static ArrayList<GiftBean> jsonToList(JSONArray array) {
        ArrayList<GiftBean> giftList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            JSONObject json;
            for (int i = 0; i < array.length(); i++) {
                GiftBean bean = new GiftBean();
                json = array.optJSONObject(i);
                bean.setId(json.optString("giftid"));
                bean.setPrice(json.optString("price"));
                bean.setName(json.optString("name"));
                bean.setNote(json.optString("note"));
                bean.setViewUrl(json.optString("viewUrl"));
                bean.setPic_url(json.optString("pic_url"));
                bean.setGiftNum(json.optInt("gift_num"));
                bean.setDisplayOrder(json.optInt("displayOrder"));
                bean.setOriginalUrl(json.optString("originalUrl"));
                bean.setBannerTemplateId(json.optInt("bannerTemplateId"));
                bean.shelfDateline = json.optLong("shelfDateline");
                bean.category = json.optInt("category");
                bean.setLockStatus(json.optInt("showStatus") == 2);
                bean.setNeedCheck(true);
                giftList.add(bean);

            }
        }
        return giftList;
    }

    private void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps only entries whose category equals categoryId, whose status is 1 and whose isTest is
     * not 1, then orders them by displayOrder ascending. The numeric "cost" becomes the price
     * text, so 30 becomes "30". The entry id goes to stampId, while id stays null.
     */
    public static ArrayList<GiftBean> stampJsonToBean(int categoryId, List<Map<String, Object>> otherListMap) {
        ArrayList<GiftBean> gifts = new ArrayList<>();
        // The maps are turned into JSON text and reparsed so each entry can be read with the
        // org.json opt methods. If that parse fails, the stack trace is printed and an empty list
        // is returned.
        String resultStr = JsonUtil.toJson(otherListMap);
        try {
            JSONArray jsonArray = new JSONArray(resultStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                int category = json.optInt("category");
                int status = json.optInt("status");
                int isTest = json.optInt("isTest");
                if (categoryId == category && status == 1 && isTest != 1) {
                    GiftBean bean = new GiftBean();
                    bean.setNote(json.optString("note"));
                    bean.setPic_url(json.optString("image"));
                    bean.setStampId(json.optInt("id"));
                    bean.setPrice(json.optInt("cost") + "");
                    bean.setName(json.optString("name"));
                    bean.setDisplayOrder(json.optInt("displayOrder", 0));
                    gifts.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //将list中数据按照order排序
        if (gifts.size() > 0) {
            // Collections.sort is stable, so stamps with equal displayOrder keep their input
            // order. For example, orders 3, 1, 3 come out as 1, 3, 3, with the two 3s in their
            // original relative order.
            Collections.sort(gifts, new Comparator<GiftBean>() {
                @Override
                public int compare(GiftBean lhs, GiftBean rhs) {
                    Integer lhOrder = lhs.getDisplayOrder();
                    Integer rhOrder = rhs.getDisplayOrder();
                    if (!lhOrder.equals(rhOrder)) {
                        return lhOrder - rhOrder;
                    }
                    return 0;
                }

            });
        }
        return gifts;
    }

    /**
     * 解析礼物列表json，返回最大的上架时间戳
     */
    public static long jsonToBean(int categoryId, List<Map<String, Object>> otherListMap, ArrayList<GiftBean> giftList) {
        // Appends the matching gifts to giftList in place and sorts the whole list, old entries
        // included. The maximum starts from the shelfDateline values already in giftList, so
        // repeated calls on the same list carry it forward. With existing values 100 and 250 and
        // new entries 180 and 300, it returns 300. An empty list with no matches returns 0.
        long maxShelfDateline = 0;//所有礼物中最大（刚上架）的时间戳
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                if (giftList.get(i).shelfDateline > maxShelfDateline) {
                    maxShelfDateline = giftList.get(i).shelfDateline;
                }
            }
        }
        String resultStr = JsonUtil.toJson(otherListMap);
        try {
            JSONArray jsonArray = new JSONArray(resultStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                int category = json.optInt("category");
                int status = json.optInt("status");
                int isTest = json.optInt("isTest");
                // Same filter as stampJsonToBean: an entry is skipped if it belongs to another
                // category, has a status other than 1, or has isTest 1.
                if (categoryId == category) {
                    if (status != 1 || isTest == 1) continue;
                    GiftBean bean = new GiftBean();
                    bean.setNote(json.optString("note"));
                    bean.setViewUrl(json.optString("viewUrl"));
                    bean.setOriginalUrl(json.optString("originalUrl"));
                    bean.setId(json.optString("giftid"));
                    bean.setPrice(json.optString("price"));
                    bean.setName(json.optString("name"));
                    // The JSON subcategory is what getType later returns.
                    bean.setType(json.optInt("subcategory"));
                    bean.setDisplayOrder(json.optInt("displayOrder", 0));
                    bean.setLockStatus(json.optInt("showStatus") == 2);

                    long shelfDateline = json.optLong("shelfDateline");
                    bean.shelfDateline = shelfDateline;
                    if (shelfDateline > maxShelfDateline) {
                        maxShelfDateline = shelfDateline;
                    }

                    // bannerTemplateId defaults to 0 when absent.
                    bean.setBannerTemplateId(json.optInt("bannerTemplateId", 0));
                    bean.category = json.optInt("category");
                    giftList.add(bean);

                } else {
                    continue;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 将list中数据按照order和price和id排序
        if (giftList.size() > 0) {
            // Orders by displayOrder, then by price, then by id, with price and id parsed by
            // Integer.parseInt. Those fields must therefore hold integer text whenever an earlier
            // key ties. For example, two gifts with order 2, price "10" and ids "7" and "3" come
            // out as id 3, then id 7.
            Collections.sort(giftList, new Comparator<GiftBean>() {
                @Override
                public int compare(GiftBean lhs, GiftBean rhs) {
                    Integer leftOrder = lhs.getDisplayOrder();
                    Integer rightOrder = rhs.getDisplayOrder();
                    if (!leftOrder.equals(rightOrder)) {
                        return leftOrder - rightOrder;
                    }
                    Integer leftPrice = Integer.parseInt(lhs.getPrice());
                    Integer rightPrice = Integer.parseInt(rhs.getPrice());
                    if (!leftPrice.equals(rightPrice)) {
                        return leftPrice - rightPrice;
                    }
                    Integer leftId = Integer.parseInt(lhs.getId());
                    Integer rightId = Integer.parseInt(rhs.getId());
                    return leftId - rightId;
                }

            });
        }
        return maxShelfDateline;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }


    public int getStampId() {
        return stampId;
    }

    /**
     * Two beans are equal when their ids match, whatever their other fields. Beans built by
     * stampJsonToBean all have a null id, so they all equal one another.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        GiftBean giftBean = (GiftBean) o;

        return Objects.equals(id, giftBean.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, to stay consistent with equals.
        return Objects.hash(id);
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getNote() {
        return note;
    }

    public String getPicName() {
        return picName;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStampId(int stampId) {
        this.stampId = stampId;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public boolean isLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getBannerTemplateId() {
        return bannerTemplateId;
    }

    public void setBannerTemplateId(int bannerTemplateId) {
        this.bannerTemplateId = bannerTemplateId;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public String getAnimType() {
        return animType;
    }

    public int getGameCode() {
        return gameCode;
    }

    public void setgameCode(int code) {
        this.gameCode = code;
    }
}
