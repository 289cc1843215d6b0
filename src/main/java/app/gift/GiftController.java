/*
 * Holds the gift panel's state for an audio room screen and drives the requests that fill and use
 * it. Catalog tabs are rebuilt from resource-provider data lists. The bag and coupon lists come
 * from user endpoints, and room extras come from the delight endpoint, which then triggers the
 * catalog rebuild. Selection methods mark GiftBean states (1 for the chosen item, 0 for the rest)
 * across the bag, coupon and category lists. sendGift reads the selection, template and receiver
 * fields to send one request, whose reply updates money and may reload the bag. Results reach a
 * GiftView, the verify and lack listeners, and EventBus; release drops the handler and view.
 */
package app.gift;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.enmoli.core.util.JsonUtil;
import com.google.gson.Gson;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetMoneyParser;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.show.bean.CommonBanner;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftPackBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.event.RoomEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.AppConstants;

import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import org.greenrobot.eventbus.EventBus;
import app.task.TaskHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class GiftController {

    /**
     * Resolved once from string resources when the class loads. BAG_TAB_NAME and COUPON_TAB_NAME
     * are the keys of the bag and coupon lists in displayGifts, and selectGift and
     * updateGiftStates compare against them to choose the coupon path.
     */
    public static final String BAG_TAB_NAME    = StringUtils.getString(R.string.gift_model_line_65_match_1);
    public static final String COUPON_TAB_NAME = StringUtils.getString(R.string.gift_model_line_66_match_1);
    public static final String EXTRA_TAB_NAME  = StringUtils.getString(R.string.gift_model_line_67_match_1);

    /**
     * Guard flags: each is set before its request and cleared first thing in the callback, so a
     * second call made while one is pending is dropped. For fetchCoupons, a dropped call also
     * means its onFinish never runs.
     */
    public boolean isLoadingMoney = false;
    public boolean isLoadingCoupons = false;
    /**
     * Filled by fetchBalance only when the balance reply succeeds.
     */
    public boolean isUserCharged = false;
    public String bannerUrl;
    public String bannerImg;
    /**
     * Taken from the couponExtra argument of selectGift on the non-coupon path.
     */
    public String extraTag;

    /**
     * anchorUid is copied from activity.anchor. A receiverUid of 0 means the anchor, because
     * sendGift replaces 0 with anchorUid before sending.
     */
    public int anchorUid, receiverUid;
    public String receiverNickname;
    /**
     * Only resetReceiver writes this here, setting it back to false.
     */
    public boolean receiverSet = false;

    private final AudioShowActivity activity;
    private final Context context;

    // ── Core selection state ──
    public int giftId = 0;
    /**
     * Bag count of the selected gift. A value above 0 makes a send go out with fromBag true.
     * clearSelection sets it to 0, and a deselect or a vanished bag gift sets it to -1.
     */
    public int giftNum = 0;
    /**
     * -1 means no bag selection; updateBagGifts re-checks the selection only when this differs
     * from -1.
     */
    public int selectedIndex = -1;
    /**
     * Compared as a string with GiftBean.getId(); "-1" is the empty value.
     */
    public String selectedGiftId = "-1";
    /**
     * 0 means no template has been chosen, and sendGift then takes the first entry of
     * giftTemplates.
     */
    public int giftTplId = 0;
    /**
     * Compared against giftNum and the bag counts in canSendGift.
     */
    public int sendNum = 1;
    /**
     * gameCode and deadline are only written on the coupon path of selectGift.
     */
    public int gameCode = -1;
    public long deadline = -1;
    /**
     * Matches coupon ids built by fetchCoupons in the form couponId_expireTime, and is compared by
     * updateGiftStates.
     */
    public String couponId = "";
    public String couponExtra = "";

    public boolean hasSelection = false;
    /**
     * Reset to -1 together with the selection when the selected bag gift disappears after a
     * reload.
     */
    public int bagPosition = -1;
    public int bagSubPosition = -1;
    /**
     * Maps category name to its gifts, in the displayOrder sequence set by applyGiftResources.
     * displayGifts holds the bagGifts and coupons list objects themselves under the tab names, so
     * refilling those lists in place also changes what displayGifts shows.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> giftsByTab = new LinkedHashMap<>();
    public LinkedHashMap<String, ArrayList<GiftBean>> displayGifts = new LinkedHashMap<>();
    /**
     * tabs has one entry per active category plus a trailing bag tab with id 8888. subTabs holds
     * the bag and coupon sub-tabs.
     */
    public ArrayList<GiftTabBean> tabs = new ArrayList<>();
    public ArrayList<GiftTabBean> subTabs = new ArrayList<>();
    public ArrayList<GiftBean> bagGifts = new ArrayList<>();
    public ArrayList<GiftTpls> giftTemplates = new ArrayList<>();
    /**
     * Candidate receivers. Index 0 is handled specially: it is replaced or removed when it is not
     * the anchor.
     */
    public ArrayList<UserBean> receivers = new ArrayList<>();
    public ArrayList<GiftBean> coupons = new ArrayList<>();
    /**
     * Set as a side effect of findGiftTab when a matching gift is found.
     */
    public GiftBean selectedGift = null;
    /**
     * Both are reset to null on each successful delight fetch and reparsed only if the reply
     * carries them.
     */
    public CommonBanner commonBanner = null;
    public WorkData talkToYouData = null;

    private GiftView view;
    private VerifyListener verifyListener;
    private LackListener lackListener;
    /**
     * Runs on the main looper and forwards what, obj and arg1 to dispatchMessage. After release
     * nulls this field, any message still delivered is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                GiftController.this.dispatchMessage(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    // ── 回调接口 ──
    public interface VerifyListener {
        /**
         * Receives back the same giftType and hasSelection that were passed to verifyGift, and
         * only after the server returns status 0.
         */
        void onVerify(int giftType, boolean hasSelection);
    }

    public interface LackListener {
        /**
         * Called when the balance is short, when no seat is chosen in seat mode, or when the
         * selected bag gift vanished after a reload.
         */
        void onLack();
    }

    public void setVerifyListener(VerifyListener listener) {
        this.verifyListener = listener;
    }

    public void setLackListener(LackListener listener) {
        this.lackListener = listener;
    }

    public ArrayList<GiftBean> pendingGifts = new ArrayList<GiftBean>();

    /**
     * The application context is kept for toasts in dispatchMessage, while the activity itself is
     * used for dialogs, requests and starting screens.
     */
    public GiftController(AudioShowActivity activity, GiftView view) {
        this.activity = activity;
        this.view = view;
        this.context = activity.getApplicationContext();
    }

    /**
     * Asks the server whether the current giftId can be sent in this room, with an empty parameter
     * map. A non-zero status shows the message and skips the listener, so verifyListener must be
     * set before this is called.
     */
    public void verifyGift(int giftType, boolean hasSelection) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpClient.request(String.format(Locale.US, "v2/yrooms/giftverify/rooms/%d/gifts/%d", activity.getRoomId(), giftId), map).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String message, ApiResponse apiResponse) {
                if (statusCode != 0) {
                    Utils.showTip(message);
                    return;
                }
                verifyListener.onVerify(giftType, hasSelection);
            }
        });
    }

    /**
     * Coupons are loaded first so that the bag reload inside the refresh stores the fresh coupon
     * list in displayGifts. If a coupon load is already pending, the whole call, refresh included,
     * is dropped.
     */
    public void loadCouponsThenRefreshIndex(int scrollType) {
        fetchCoupons(() -> refreshGiftsAt(scrollType));
    }

    public void loadCouponsThenRefreshTag(String tabTag) {
        fetchCoupons(() -> refreshGiftsByTag(tabTag));
    }

    /**
     * hasSelection is passed to updateBagGifts as its renew flag, and selectedTab and scrollType
     * are only handed on to the view. A JSON parse failure skips the money update, the bag update
     * and the view callback without any message.
     */
    public void loadBagGifts(String selectedTab, boolean hasSelection, int selectedGiftId, int scrollType) {
        HashMap<String, Object> param = new HashMap<>();
        HttpClient.request(ApiUrls.YROOM_BAG_PATH, param).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse response) {
                if (code != 0) {
                    Utils.showToast(msg);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body);
                    // The balance in the reply is stored on the activity's baseRoomInfo when one
                    // exists.
                    long money = json.optLong("money");
                    if (activity.baseRoomInfo != null) {
                        activity.baseRoomInfo.setMoney(money);
                    }
                    // The bag arrives as packs and is flattened into single GiftBean entries. It
                    // is applied before the view callback so the view reads updated lists and
                    // selection.
                    ArrayList<GiftBean> bagGifts = AppConstants.getGiftBeansByPacks(response.parseList(GiftPackBean.class, "bag"));
                    updateBagGifts(bagGifts, hasSelection, selectedGiftId);
                    if (view != null) {
                        view.onBagGiftsLoaded(hasSelection, selectedTab, scrollType);
                    }
                } catch (JSONException ignored) {
                }
            }
        });
    }

    /**
     * Fetches room extras (bubbles, received-gift money, room-specific gifts and banners) and
     * copies them onto the activity and this controller. Any JSONObject reply then posts
     * GET_EXTRA_INFO and starts a resource check, even when the status is not 0.
     */
    public void fetchDelightInfo() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/delight", activity.getRoomId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), activity);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                if (!(response instanceof JSONObject)) {
                    return;
                }
                JSONObject json = (JSONObject) response;
                int statusCode = json.optInt("statuscode", -1);
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONArray bublesArray = data.optJSONArray("bubbles");
                        // Bubbles are replaced only by a non-empty array; an empty or missing
                        // array keeps the previous list.
                        if (bublesArray != null && bublesArray.length() > 0) {
                            ArrayList<RoomInfo.Bubble> bubbleList = new ArrayList<>();
                            for (int i = 0; i < bublesArray.length(); i++) {
                                RoomInfo.Bubble bubbleBean = new RoomInfo.Bubble();
                                JSONObject b = bublesArray.optJSONObject(i);
                                bubbleBean.show = b.optInt("show");
                                bubbleBean.type = b.optInt("type");
                                bubbleBean.refId = b.optInt("refId");
                                bubbleBean.countDown = b.optInt("countDown");
                                bubbleBean.bg = b.optString("bg");
                                bubbleList.add(bubbleBean);
                            }
                            activity.roomInfo.setBubbles(bubbleList);
                        }
                        activity.lastTime = data.optLong("rcvGiftMoney");
                        // These room-specific gifts are merged into the category lists by
                        // applyGiftResources. That is why a resource check follows this fetch.
                        activity.roomInfo.userRoomGiftInfo = GiftBean.jsonToList(data.optJSONArray("roomGifts"));
                        // Cleared before parsing, so a reply without a banner removes the old one
                        // instead of keeping it.
                        commonBanner = null;
                        JSONObject commonBannerJson = data.optJSONObject("commonBanner");
                        if (commonBannerJson != null && !TextUtils.isEmpty(commonBannerJson.toString())) {
                            Gson gson = new Gson();
                            String jsonStr = commonBannerJson.toString();
                            commonBanner = gson.fromJson(jsonStr, CommonBanner.class);
                        }
                        talkToYouData = null;
                        JSONObject talkToYouJson = data.optJSONObject("talkToYou");
                        if (talkToYouJson != null && !TextUtils.isEmpty(talkToYouJson.toString())) {
                            Gson gson = new Gson();
                            String jsonStr = talkToYouJson.toString();
                            talkToYouData = gson.fromJson(jsonStr, WorkData.class);
                        }
                    }
                }
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.GET_EXTRA_INFO));
                // The flag true makes the rebuild post UPDATE_WISH_BANNER when it finishes.
                checkResourceVersion(true);
            }

        });
    }

    /**
     * Returns true only if sendNum does not exceed giftNum and a bag entry with the same id as
     * giftId holds at least sendNum. For example, with giftNum 5, giftId 12 and a bag entry "12"
     * holding 5, sendNum 3 gives true and sendNum 6 gives false at the first check. Ids are read
     * through toIntegerOrZero, so a non-numeric id counts as 0.
     */
    public boolean canSendGift(int giftCount) {
        if (sendNum > giftNum)
            return false;
        for (int i=0; i<bagGifts.size(); i++) {
            int currentGiftId = AppConstants.toIntegerOrZero(bagGifts.get(i).getId()).intValue();
            if (currentGiftId == giftId && sendNum <= bagGifts.get(i).getGiftNum())
                return true;
        }
        return false;
    }

    /**
     * Searches the bag first, then each category in tab order, and returns the first tab holding
     * the id while storing the match in selectedGift. It expects a bag list to be present in
     * displayGifts. When nothing matches, selectedGift is left unchanged and the first tab name,
     * or a string resource when there are no tabs, is returned.
     */
    public String findGiftTab(int giftId) {
        for (GiftBean giftBean : displayGifts.get(BAG_TAB_NAME)) {
            // Ids are compared as strings, so giftId 42 matches "42".
            if (("" + giftId).equals(giftBean.getId())) {
                selectedGift = giftBean;
                return BAG_TAB_NAME;
            }
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : giftsByTab.entrySet()) {
            ArrayList<GiftBean> subGifts = entry.getValue();
            if (subGifts != null) {
                for (GiftBean giftBean : subGifts) {
                    if (("" + giftId).equals(giftBean.getId())) {
                        selectedGift = giftBean;
                        return entry.getKey();
                    }
                }
            }
        }
        return tabs.size() > 0 ? tabs.get(0).getTabName() : StringUtils.getString(R.string.gift_manager_line_569_match_1);
    }

    /**
     * Reads the balance through GetMoneyParser, which returns a map keyed by the ApiUrls status
     * and message keys. On success it stores the recharge and banner fields and passes money to
     * the view; otherwise it shows the message.
     */
    public void fetchBalance() {
        if (!isLoadingMoney) {
            isLoadingMoney = true;
            RequestParams params = new RequestParams();
            String url = BaseHttpRequest.convertUrl("v2/users/money", 1);
            GetMoneyParser mParser = new GetMoneyParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, mParser, activity);
            request.get(new OnRequestFinishListener() {
                public void onRequestFinish(BaseHttpRequest finishedRequest, Object response) {
                    // Cleared before the reply is read, so a later call can start even if reading
                    // this reply throws.
                    isLoadingMoney = false;
                    HashMap<String, Object> result = (HashMap<String, Object>) response;
                    int rc = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
                    String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
                    if (rc == ApiUrls.SUCCESS_CODE) {
                        int money = (Integer) result.get("money");
                        isUserCharged = (Boolean) result.get("isUserCharged");
                        bannerUrl = (String) result.get("bannerUrl");
                        bannerImg = (String) result.get("bannerImg");
                        if (view != null) {
                            view.updateMoney(money);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * onFinish runs after any reply, successful or not. The coupon list is replaced only when the
     * reply has status 0 and a data object; otherwise the previous coupons stay.
     */
    public void fetchCoupons(Runnable onFinish) {
        if (!isLoadingCoupons) {
            isLoadingCoupons = true;
            RequestParams params = new RequestParams();
            String url = BaseHttpRequest.convertUrl("v2/users/userCoupons", 1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), activity);
            request.get(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                    isLoadingCoupons = false;
                    if (response instanceof JSONObject) {
                        JSONObject json = (JSONObject) response;
                        int statusCode = json.optInt("statuscode", -1);
                        if (statusCode == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                JSONArray entities = data.optJSONArray("entities");
                                // Cleared in place, so the coupons list stored in displayGifts
                                // shows the new contents.
                                coupons.clear();
                                if (entities != null && entities.length() > 0) {
                                    for (int i = 0; i < entities.length(); i++) {
                                        GiftBean giftBean = new GiftBean();
                                        JSONObject couponJson = entities.optJSONObject(i);
                                        // Each id joins couponId and expireTime, so couponId 7 and
                                        // expireTime 3600 give "7_3600". This lets the same coupon
                                        // with different expiries be selected separately.
                                        giftBean.setId(couponJson.optString("couponId") + "_" + couponJson.optString("expireTime"));
                                        giftBean.setPrice(couponJson.optString("price"));
                                        giftBean.setName(couponJson.optString("name"));
                                        giftBean.setGiftNum(couponJson.optInt("num"));
                                        giftBean.setNote(couponJson.optString("note"));
                                        giftBean.setOriginalUrl(couponJson.optString("image"));
                                        giftBean.setExpireNum(couponJson.optInt("expireNum"));
                                        giftBean.setgameCode(couponJson.optInt("gameCode"));
                                        giftBean.setExpireTime(couponJson.optLong("expireTime"));
                                        // expireTime is taken as seconds from now and added to the
                                        // current epoch seconds; with now at 1000000, expireTime
                                        // 3600 gives a deadline of 1003600.
                                        giftBean.setDeadline(couponJson.optLong("expireTime") + System.currentTimeMillis() / 1000);
                                        coupons.add(giftBean);
                                    }
                                }
                            }
                        }
                    }
                    onFinish.run();
                }
            });
        }
    }

    /**
     * Resets receivers to a single anchor entry and sets receiverUid to 0, which sendGift resolves
     * to the anchor. When activity.anchor is null, the previous anchorUid and nickname are reused.
     */
    public void initReceiverToAnchor() {
        if (activity.anchor != null) {
            anchorUid = activity.anchor.getAnchor_uid();
            receiverNickname = activity.anchor.getAnchor_nickname();
        }
        receiverUid = 0;
        receivers.clear();
        UserBean anchorUser = new UserBean();
        anchorUser.setUid(anchorUid);
        anchorUser.setNickname(receiverNickname);
        receivers.add(anchorUser);
    }

    /**
     * Unless the screen is hidden and the pick is the activity's own userBean, this drops a
     * non-anchor head entry, appends the pick if it is absent (by UserBean equality) and makes it
     * the receiver. In that hidden case it only puts the user at the front, unless it is already
     * first, and returns without changing receiverUid.
     */
    public void selectReceiver(UserBean userBean) {
        if (activity.anchor != null) {
            anchorUid = activity.anchor.getAnchor_uid();
        }
        if (activity.isVisible || activity.userBean == null || activity.userBean.getUid() != userBean.getUid()) {
            if (receivers.size() > 0 && receivers.get(0).getUid() != anchorUid) {
                receivers.remove(0);
            }

            if (!receivers.contains(userBean)) {
                receivers.add(userBean);
            }
        } else {
            if (receivers.get(0).getUid() != userBean.getUid()) {
                receivers.add(0, userBean);
            }
            return;
        }
        receiverUid = userBean.getUid();
        receiverNickname = userBean.getNickname();
    }

    /**
     * Drops a non-anchor head entry. When the screen is hidden and a userBean exists, that user
     * goes to the front and becomes the receiver; otherwise the anchor does. The anchor branch
     * reads activity.anchor, so it needs an anchor to be set.
     */
    public void resetReceiver() {
        if (receivers.size() > 0 && activity.anchor != null && receivers.get(0).getUid() != activity.anchor.getAnchor_uid()) {
            receivers.remove(0);
        }
        if (!activity.isVisible && activity.userBean != null) {
            receivers.add(0, activity.userBean);
            receiverNickname = activity.userBean.getNickname();
            receiverUid = activity.userBean.getUid();
        } else {
            receiverNickname = activity.anchor.getAnchor_nickname();
            receiverUid = activity.anchor.getAnchor_uid();
        }
        receiverSet = false;
    }

    /**
     * The provider checks the resource version and then calls back to rebuild the catalog. The
     * flag decides whether UPDATE_WISH_BANNER is posted afterwards.
     */
    public void checkResourceVersion(Boolean flag) {
        DefaultResourceProvider.checkRsVersion(() -> reloadResources(flag));
    }

    private void reloadResources(Boolean flag) {
        applyGiftResources(DefaultResourceProvider.getInstance(), flag);
    }

    /**
     * Removes pending handler messages and nulls the handler and view. Callbacks that check view
     * for null then skip their UI updates.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }

    /**
     * Reloads the bag without renewing the selection, passing the tab tag to the view and a scroll
     * type of -1.
     */
    private void refreshGiftsByTag(String tabTag) {
        loadBagGifts(tabTag, false, 0, -1);
    }

    private void refreshGiftsAt(int resetIndex) {
        refreshGiftsWithSelect(resetIndex);
    }

    /**
     * Zeroes the bag and category states and the selection fields. giftId, giftTplId and the
     * coupon fields are left as they are.
     */
    public void clearSelection() {
        clearGiftStates();
        selectedIndex = -1;
        giftNum = 0;
        hasSelection = false;
    }

    /**
     * On the coupon tab, only the coupon fields are stored. Otherwise hasSelection true records a
     * bag pick with its index, id and count, while false records a catalog pick and sets giftNum
     * to -1, so the send is not marked fromBag. Either way, updateGiftStates then sets the
     * highlight.
     */
    public void selectGift(String currentTab, int giftId, String couponId, String couponExtra, boolean hasSelection, int selectIndex, String selectId, int giftNum, GiftBean giftBean) {
        if (currentTab.equals(COUPON_TAB_NAME)) {
            gameCode = giftBean.getGameCode();
            deadline = giftBean.getDeadline();
            this.couponId = couponId;
            this.couponExtra = couponExtra;
        } else {
            if (hasSelection) {
                this.selectedIndex = selectIndex;
                this.selectedGiftId = selectId;
                this.giftNum = giftNum;
            } else {
                this.selectedIndex = -1;
                this.selectedGiftId = "-1";
                this.giftNum = -1;
            }
            this.hasSelection = hasSelection;
            this.extraTag = couponExtra;
            this.giftId = giftId;
        }
        this.updateGiftStates(currentTab, giftId, couponId);
    }

    /**
     * Covers the bag and category lists only; coupon states are left unchanged.
     */
    public void clearGiftStates() {
        for (GiftBean bag : bagGifts) {
            bag.setState(0);
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : giftsByTab.entrySet()) {
            for (GiftBean gift : entry.getValue()) {
                gift.setState(0);
            }
        }
    }

    /**
     * Fills the default receiver and template, then sends to the selected seats in seat mode or to
     * the single receiver otherwise. hasSelection is passed as the renew flag, so the bag is
     * reloaded after a bag send.
     */
    public void sendGift(int giftCount) {
        if (receiverUid == 0) {
            receiverUid = anchorUid;
        }
        if (giftTplId == 0 && giftTemplates.size() > 0) {
            giftTplId = giftTemplates.get(0).gifttpl_id;
        }
        HashMap<String, String> data = new HashMap<>();
        if (giftNum > 0) {
            data.put("category", "999");
        }

        if (activity.roomInfo.isCylaRa()) {
            List<Long> receivers = view.getSelectedSeatUids();
            // With no seat chosen, no request is sent; the user is told and the lack listener
            // runs.
            if (receivers == null || receivers.isEmpty()) {
                Utils.showToast(StringUtils.getString(R.string.gift_model_line_659_match_1));
                lackListener.onLack();
                return;
            }
            JSONArray userList = new JSONArray();
            for (Long id : receivers) {
                userList.put(id);
            }
            sendGiftToUsers(userList, giftCount, this.hasSelection);
        } else {
            sendGiftToReceiver(giftCount, this.hasSelection);
        }
    }

    /**
     * giftId is copied before the request, so the reply reloads the bag for the gift that was
     * actually sent even if the selection changes meanwhile. giftNum is raised to at least 1, so a
     * giftCount of 0 sends 1 and 5 sends 5. allSeatFlag is 1 when the view reports all seats
     * selected.
     */
    private void sendGiftToUsers(JSONArray receiveUserList, int giftCount, boolean renewGift) {
        int currentGiftId = this.giftId;
        RequestParams parameters = new RequestParams();
        parameters.putObject("fromBag", this.giftNum > 0);
        parameters.putInt("giftId", currentGiftId);
        parameters.putInt("giftTplId", this.giftTplId);
        parameters.putObject("receiveUserList", receiveUserList);
        parameters.putInt("giftNum", giftCount < 1 ? 1 : giftCount);
        parameters.putInt("allSeatFlag", view.isAllSeatSelected() ? 1 : 0);
        String convertUrl = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/userSendGift", this.activity.getRoomId()), 1);
        ResponseParser responseParser = new ResponseParser(1);
        new BaseHttpRequest(convertUrl, parameters, responseParser, this.activity).putJson((baseHttpRequest, object) -> this.onSendToUsersResponse(renewGift, currentGiftId, baseHttpRequest, object));
    }

    /**
     * Status 0 updates money when the reply carries it (the default -1 skips the update) and
     * reloads the bag when renewGift is set. Status -300 shows the recharge dialog and calls the
     * lack listener, and any other status shows the message. A missing data object makes
     * getJSONObject throw, and that lands in the catch with the other exceptions, which are
     * printed and ignored.
     */
    private void onSendToUsersResponse(boolean renewGift, int giftId, BaseHttpRequest baseHttpRequest, Object object) {
        try {
            JSONObject response = (JSONObject) object;
            if (response != null) {
                int statusCode = response.optInt("statuscode");
                String message = response.optString("message");
                if (statusCode == 0) {
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        int money = data.optInt("money", -1);
                        if (money >= 0 && this.view != null) {
                            this.view.updateMoney(money);
                        }
                        if (renewGift) {
                            this.loadBagGifts("default", true, giftId, -1);
                        }
                    }
                } else if (statusCode == -300) {
                    this.showRechargeDialog(message);
                    this.lackListener.onLack();
                } else {
                    Utils.showToast(message);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Same request as sendGiftToUsers, but the receive list holds only receiverUid and no
     * allSeatFlag is sent.
     */
    private void sendGiftToReceiver(int giftCount, boolean renewGift) {
        int giftId = this.giftId;
        RequestParams requestParams = new RequestParams();
        requestParams.putObject("fromBag", this.giftNum > 0);
        requestParams.putInt("giftId", giftId);
        requestParams.putInt("giftTplId", this.giftTplId);
        JSONArray receiveUserList = new JSONArray();
        receiveUserList.put(this.receiverUid);
        requestParams.putObject("receiveUserList", receiveUserList);
        requestParams.putInt("giftNum", giftCount < 1 ? 1 : giftCount);
        String convertUrl = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/userSendGift", this.activity.getRoomId()), 1);
        ResponseParser responseParser = new ResponseParser(1);
        new BaseHttpRequest(convertUrl, requestParams, responseParser, this.activity).putJson((baseHttpRequest, object) -> this.onSendToUserResponse(renewGift, giftId, baseHttpRequest, object));
    }

    /**
     * Reply handling follows the same status rules as onSendToUsersResponse, so changes to one
     * likely belong in both.
     */
    private void onSendToUserResponse(boolean renewGift, int giftId, BaseHttpRequest baseHttpRequest, Object object) {
        try {
            JSONObject response = (JSONObject) object;
            if (response != null) {
                int statusCode = response.optInt("statuscode");
                String message = response.optString("message");
                if (statusCode == 0) {
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        int money = data.optInt("money", -1);
                        if (money >= 0 && this.view != null) {
                            this.view.updateMoney(money);
                        }
                        if (renewGift) {
                            this.loadBagGifts("default", true, giftId, -1);
                        }
                    }
                } else if (statusCode == -300) {
                    this.showRechargeDialog(message);
                    this.lackListener.onLack();
                } else {
                    Utils.showToast(message);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Called with (what, obj, arg1) from the handler, so args[0] is the message code and
     * args[1] the parsed map. Progress UI is hidden before the code check, so any message ends
     * the loading state, though only code 20006 is acted on.
     */
    private void dispatchMessage(Object... args) {
        Utils.hideProgressDialog(this.activity);
        TaskHelper.cancelLoading(this.activity);
        int what = (Integer) args[0];
        HashMap result = (HashMap) args[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (what != 20006) {
                return;
            }
            // On success the map must carry money, isBackpackGift and, for bag gifts, giftId. A
            // bag send reloads the bag with renewal so the selected bag item's count is refreshed.
            if (statusCode == 0) {
                int money = (Integer) result.get("money");
                if (money >= 0 && this.view != null) {
                    this.view.updateMoney(money);
                }
                if ((Boolean) result.get("isBackpackGift")) {
                    loadBagGifts("default", true, (Integer) result.get("giftId"), -1);
                }
            } else if (statusCode != -300 && statusCode != -310) {
                if (statusCode == -301) {
                    showOpenNoticeDialog(message);
                } else if (statusCode == -302) {
                    showErrorDialog(message);
                } else {
                    Utils.showContextToast(this.context, message);
                }
            } else {
                this.lackListener.onLack();
                showRechargeDialog(message);
            }
        }
    }

    /**
     * Refills bagGifts in place and, when a list arrived, stores the bag and coupons under their
     * tab names. With renewal and a current selection, a still-present selectedGiftId is
     * highlighted again and giftNum takes its new count. Otherwise the selection is cleared and
     * the lack listener runs. For example, if "12" was selected with count 1 and the reload lacks
     * "12", a giftId of 12 also notifies the view, then giftNum becomes -1 and giftId 0.
     */
    private void updateBagGifts(ArrayList<GiftBean> newBagGifts, boolean renewGift, int giftId) {
        bagGifts.clear();
        if (newBagGifts != null) {
            bagGifts.addAll(newBagGifts);

            displayGifts.put(this.BAG_TAB_NAME, bagGifts);
            displayGifts.put(this.COUPON_TAB_NAME, coupons);
        }
        if (renewGift) {
            if (selectedIndex != -1) {
                for (int i = 0; i < bagGifts.size(); i++) {
                    if (bagGifts.get(i).getId().equals(selectedGiftId)) {
                        this.bagGifts.get(i).setState(1);
                        this.giftNum = this.bagGifts.get(i).getGiftNum();
                        this.displayGifts.put(this.BAG_TAB_NAME, this.bagGifts);
                        return;
                    }
                }
                if (("" + giftId).equals(this.selectedGiftId)) {
                    if (this.view != null) {
                        this.view.onSelectedBagGiftGone();
                    }
                }
                this.hasSelection = false;
                this.selectedIndex = -1;
                this.selectedGiftId = "-1";
                this.giftNum = -1;
                this.giftId = 0;
                this.bagPosition = -1;
                this.bagSubPosition = -1;
                lackListener.onLack();
            }
        }
    }

    /**
     * On the coupon tab, only coupons are marked and the other lists keep their states. Otherwise
     * bag items are marked only when hasSelection is true, and catalog items only in tabName when
     * it is false; every other list is zeroed. With hasSelection false, tab "Hot" and giftId 5,
     * only gift "5" in Hot gets 1.
     */
    private void updateGiftStates(String tabName, int giftId, String couponId) {
        Iterator couponIterator;
        if (tabName.equals(this.COUPON_TAB_NAME)) {
            couponIterator = this.coupons.iterator();
            while (couponIterator.hasNext()) {
                GiftBean giftBean = (GiftBean) couponIterator.next();
                giftBean.setState(couponId.equals(giftBean.getId()) ? 1 : 0);
            }
            return;
        }
        Iterator bagIterator = this.bagGifts.iterator();
        while (bagIterator.hasNext()) {
            GiftBean bagGift = (GiftBean) bagIterator.next();
            bagGift.setState((this.hasSelection && ("" + giftId).equals(bagGift.getId())) ? 1 : 0);
        }
        Iterator tabIterator = this.giftsByTab.entrySet().iterator();
        while (tabIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) tabIterator.next();
            if (!this.hasSelection && ((String) entry.getKey()).equals(tabName)) {
                Iterator tabGiftIterator = ((ArrayList) entry.getValue()).iterator();
                while (tabGiftIterator.hasNext()) {
                    GiftBean tabGift = (GiftBean) tabGiftIterator.next();
                    tabGift.setState(("" + giftId).equals(tabGift.getId()) ? 1 : 0);
                }
            } else {
                Iterator otherTabGiftIterator = ((ArrayList) entry.getValue()).iterator();
                while (otherTabGiftIterator.hasNext()) {
                    ((GiftBean) otherTabGiftIterator.next()).setState(0);
                }
            }
        }
    }

    /**
     * The positive button opens recharge, either as an H5 page through an event or as
     * ProductsActivity with the room id. isFastClick drops rapid repeat taps; the negative button
     * only dismisses.
     */
    private void showRechargeDialog(String message) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.send_gift_alert).setMessage(message).setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (AppConstants.isRechargeUseH5Enabled()) {
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                } else {
                    // 原生充值
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            intent.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(intent);
                }
            }
        }).setNegativeButton(R.string.negative, null).show();
    }

    /**
     * The confirming action sits on the negative button and calls the view's onOpenConfirm; the
     * positive button only dismisses.
     */
    private void showOpenNoticeDialog(String message) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title_notice).setMessage(message).setNegativeButton(R.string.dialog_button_text_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (view != null)
                    view.onOpenConfirm();
            }
        }).setPositiveButton(R.string.dialog_button_text_open_negative, null).show();
    }

    /**
     * Shows the message with a single dismiss button.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title_notice).setMessage(message).setNegativeButton(R.string.dialog_button_confirm, null).show();
    }

    /**
     * Reloads the bag with an empty tab name, without selection renewal, and forwards the scroll
     * value to the view.
     */
    private void refreshGiftsWithSelect(int scrollTab) {
        loadBagGifts("", false, 0, scrollTab);
    }

    /**
     * Rebuilds three catalogs from the provider's data lists: stamp categories into
     * activity.giftMap, gift categories into giftsByTab and tabs, and templates into
     * giftTemplates. Each catalog is rebuilt only when its list is non-empty, so an empty list
     * keeps the previous content.
     */
    private void applyGiftResources(DefaultResourceProvider provider, Boolean flag) {
        Map<String, List<Map<String, Object>>> dataLists = provider.getResourceMap().getDataLists();
        List<Map<String, Object>> catList = dataLists.get("giftCategories");
        List<Map<String, Object>> giftList = dataLists.get("gifts");
        List<Map<String, Object>> stampCatList = dataLists.get("stampCategoryDefs");
        if (stampCatList != null && stampCatList.size() > 0) {
            // Orders by displayOrder using int subtraction, so orders 3 and 1 give 2 and 1 sorts
            // first. Equal orders return 0, and Collections.sort is stable, so ties keep their
            // incoming order.
            Collections.sort(stampCatList, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> left, Map<String, Object> right) {
                    Integer leftInt = Integer.valueOf(left.get("displayOrder").toString());
                    Integer rightInt = Integer.valueOf(right.get("displayOrder").toString());
                    if (!leftInt.equals(rightInt)) {
                        return leftInt - rightInt;
                    } else {
                        return 0;
                    }
                }
            });
            // The sorted maps are serialized and reparsed so that fields can be read with the opt
            // accessors and their defaults.
            String allCat = JsonUtil.toJson(stampCatList);
            try {
                JSONArray catJson = new JSONArray(allCat);
                List<Map<String, Object>> stampList = dataLists.get("stampDefs");
                // Cleared before refilling, so categories that are no longer active (status other
                // than 1) disappear.
                activity.giftMap.clear();
                for (int i = 0; i < catJson.length(); i++) {
                    JSONObject item = catJson.optJSONObject(i);
                    String name = item.optString("name");
                    int id = item.optInt("categoryId");
                    int status = item.optInt("status");
                    if (status == 1) {
                        if(activity.giftMap != null) {
                            activity.giftMap.put(name, GiftBean.stampJsonToBean(id, stampList));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (catList != null && catList.size() > 0) {
            Collections.sort(catList, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> left, Map<String, Object> right) {
                    Integer leftInt = Integer.valueOf(left.get("displayOrder").toString());
                    Integer rightInt = Integer.valueOf(right.get("displayOrder").toString());
                    if (!leftInt.equals(rightInt)) {
                        return leftInt - rightInt;
                    } else {
                        return 0;
                    }
                }
            });
            String allCat = JsonUtil.toJson(catList);
            try {
                // Clearing displayGifts also removes the bag and coupon entries until the next
                // updateBagGifts puts them back.
                giftsByTab.clear();
                tabs.clear();
                displayGifts.clear();
                subTabs.clear();

                JSONArray catJson = new JSONArray(allCat);
                for (int i = 0; i < catJson.length(); i++) {
                    JSONObject item = catJson.optJSONObject(i);
                    String name = item.optString("name");
                    int id = item.optInt("categoryId");
                    int status = item.optInt("status");
                    if (status == 1) {
                        ArrayList<GiftBean> dataList = new ArrayList<>();
                        // Room-specific gifts from fetchDelightInfo with the same category id go
                        // first. jsonToBean then adds the catalog gifts and returns the value
                        // stored on the tab.
                        ArrayList<GiftBean> extraList = activity.roomInfo.userRoomGiftInfo;
                        if (extraList != null)
                            for (int j = 0; j < extraList.size(); ++j) {
                                if (extraList.get(j).category == id)
                                    dataList.add(extraList.get(j));
                            }
                        long money = GiftBean.jsonToBean(id, giftList, dataList);
                        giftsByTab.put(name, dataList);
                        tabs.add(new GiftTabBean(name, money, id));
                    }
                }

                // The bag tab always comes after the catalog tabs; the bag and coupon sub-tabs use
                // the same id 8888.
                tabs.add(new GiftTabBean(BAG_TAB_NAME, 0L, 8888));
                subTabs.add(new GiftTabBean(BAG_TAB_NAME, 0L, 8888));
                subTabs.add(new GiftTabBean(COUPON_TAB_NAME, 0L, 8888));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<Map<String, Object>> templatesList = dataLists.get("giftTemplatesNew");
        if (templatesList != null && templatesList.size() > 0) {
            Collections.sort(templatesList, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> left, Map<String, Object> right) {
                    // Ascending by count, with non-numeric counts read as 0. Equal counts compare
                    // as 0.
                    return Integer.compare(AppConstants.toIntegerOrZero(left.get("count")).intValue(), AppConstants.toIntegerOrZero(right.get("count")).intValue());
                }
            });
            // Rebuilt in ascending count order, so when giftTplId is 0, sendGift picks the
            // template with the smallest count.
            giftTemplates.clear();
            GiftTpls.json2Bean(giftTemplates, templatesList);
        }
        // True when the rebuild was started by fetchDelightInfo.
        if (flag)
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_WISH_BANNER));

    }

}
