/*
 * Loads a room user's profile over HTTP, shows it in a reusable BottomDialog, and routes taps on
 * the dialog to other room features through EventBus posts, other dialogs or an activity start. A
 * SHOW_PROFILE_DIALOG event stores the source values and calls showProfile. Its response goes to
 * handleProfileResponse with isRefresh false, which builds a UserBean and a new dialog view.
 * REFRESH_PROFILE_DIALOG calls reloadProfile, which repeats the same request but only rebinds the
 * existing views. userId, profileData, userBean and rootView are shared by the request callbacks,
 * the view binding and the click listener, so click handlers read whatever profile was loaded
 * last.
 */
package app.cylara.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.show.bean.GetRoomUserProfileParser;
import com.alsania.show.bean.RoomUserProfileBean;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.BottomDialog;

import app.cylara.dialog.CylaRaRoleDialog;
import app.net2.ApiUrls;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageLayoutCallback;
import app.util2.LottieLoader;

import app.stats.ProfileStatistics;

import app.live.request.RoomRequest;

import app.event.DialogEvent;
import app.event.ProfileEvent;
import app.event.RoomEvent;
import app.event.SpeakEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户资料弹窗控制器
 * 负责加载并展示用户资料弹窗和处理相关交互事件。
 */
public class UserProfileDialogController {

    // ==================== 依赖 ====================
    private final AudioShowActivity activity;
    /**
     * Menu opened by manage and report taps when activity.roomInfo.isCylaRa() is false;
     * dismissProfile closes it too.
     */
    private final UserProfileMenu helper;
    /**
     * One listener instance serves every clickable view and switches on the view id.
     */
    private final ProfileClickListener clickListener;

    // ==================== 状态 ====================
    private int userId;
    /**
     * sourceType and sourceId are copied from the SHOW_PROFILE_DIALOG event and are only passed to
     * the avatar-click statistics.
     */
    private int sourceType;
    private int sourceId;

    /**
     * Created on the first non-refresh response and reused for every later profile.
     */
    private BottomDialog profileDialog;
    /**
     * Rebuilt on each successful response; it is the payload for the chat, private chat, gift and
     * stamp events.
     */
    private UserBean userBean;
    private RoomUserProfileBean profileData;

    // ==================== ProfileView ====================
    private View rootView;
    /**
     * These view fields are set only by bindViews. After an anonymous profile they still refer to
     * the previous normal layout's views, or stay null if none was ever bound.
     */
    private LottieAnimationView avatarFrameView;
    private ImageView avatarView;
    private ImageView stampView;
    private TextView genderView;
    private View manageView;
    private TextView nicknameView;
    private TextView idView;
    private ImageView guardView;
    private ImageView wealthLevelView;
    private ImageView starLevelView;
    private ImageView vipView;
    private ArmyBadgeView armyBadgeView;
    private ImageView prettyNumberView;
    private ImageView clothView;
    /**
     * Filled in medalViewIds order, so index i pairs with medalDefaultIcons[i].
     */
    private final ArrayList<ImageView> medalViews = new ArrayList<>();
    private View viewTalkToOther;
    private View viewPrivateWords;
    private View viewSendGift;
    private View viewStamp;

    // Medal configuration
    private final int[] medalViewIds = {
            R.id.iv_user_profile_medal_0, R.id.iv_user_profile_medal_1, R.id.iv_user_profile_medal_2,
            R.id.iv_user_profile_medal_3, R.id.iv_user_profile_medal_4
    };
    /**
     * Must keep the same length as medalViewIds, because the empty-medal branch indexes it by
     * medal view position.
     */
    private final int[] medalDefaultIcons = {
            R.drawable.room_user_profile_medal_default_0,
            R.drawable.room_user_profile_medal_default_1,
            R.drawable.room_user_profile_medal_default_2,
            R.drawable.room_user_profile_medal_default_3,
            R.drawable.room_user_profile_medal_default_4
    };

    // ==================== 构造与解绑 ====================

    public UserProfileDialogController(AudioShowActivity activity) {
        // Registers with EventBus at once, so unregisterEvents must be called to stop receiving
        // profile events.
        this.activity = activity;
        this.helper = new UserProfileMenu(activity);
        this.clickListener = new ProfileClickListener();
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    public void dismissProfile() {
        if (profileDialog != null && profileDialog.isShowing()) {
            profileDialog.dismissIfShowing();
        }
        if (helper != null) {
            helper.dismiss();
        }
    }

    // ==================== 事件处理 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileEvent event) {
        switch (event.getType()) {
            case SHOW_PROFILE_DIALOG:
                // Source values are stored before the request starts, so the later avatar-click
                // statistics see them.
                sourceType = event.extraX;
                sourceId = event.extraY;
                showProfile(event.getPayload().getValue());
                break;
            case REFRESH_PROFILE_DIALOG:
                // A refresh runs only while the dialog is on screen; a refresh for a hidden dialog
                // is ignored.
                if (profileDialog != null && profileDialog.isShowing()) {
                    reloadProfile();
                }
                break;
        }
    }

    // ==================== 核心业务 ====================

    public void reloadProfile() {
        // userId stays 0 until showProfile stores a value, so before the first profile there is
        // nothing to reload.
        if (userId == 0) return;

        RequestParams params = new RequestParams();
        // The path holds the room id and user id; for example, room 123 and user 456 give
        // v2/yrooms/123/user/456 before convertUrl.
        String url = BaseHttpRequest.convertUrl(String.format("v2/yrooms/%s/user/%s", activity.getRoomId(), userId), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();

        params.putInt("uid", userId);
        params.putInt("roomid", activity.getRoomId());

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
                // isRefresh true means the dialog is not recreated; only the bound views are
                // updated.
                handleProfileResponse(hashMap, true);
            }
        });
    }

    public void setUserRole(int role) {
        if (userBean != null) {
            userBean.setRole(role);
        }
    }

    public void showProfile(int userId) {
        this.userId = userId;
        // Cleared before the request, so profileData does not hold the previous user while the new
        // one loads.
        profileData = null;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.convertUrl(String.format("v2/yrooms/%s/user/%s", activity.getRoomId(), userId), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();

        params.putInt("uid", userId);
        params.putInt("roomid", activity.getRoomId());

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
                loadProfile(hashMap);
            }
        });
    }

    private void loadProfile(HashMap<Object, Object> hashMap) {
        handleProfileResponse(hashMap, false);
    }

    /**
     * A null result does nothing, and a non-zero status shows the server message as a toast. A
     * zero status with no RoomUserProfileBean returns before userBean is rebuilt, leaving the
     * previous one in place.
     */
    private void handleProfileResponse(HashMap<Object, Object> hashMap, boolean isRefresh) {
        if (hashMap != null) {
            // The cast unboxes the value, so the parser must put an Integer under this key.
            int statusCode = (int) hashMap.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) hashMap.get(ApiUrls.MESSAGE_KEY);
            if (statusCode == 0) {
                profileData = (RoomUserProfileBean) hashMap.get("RoomUserProfileBean");
                if (profileData == null) return;

                // userBean carries only uid, nickname, avatar and role; uid comes from the
                // requested userId, the rest from the response.
                userBean = new UserBean();
                userBean.setUid(userId);
                userBean.setNickname(profileData.getNickname());
                userBean.setAvatar(profileData.getAvatar());
                userBean.setRole(profileData.getRole());

                if (isRefresh) {
                    // Only the views bound from the layout now shown are updated.
                    if (avatarView != null && findView(R.id.iv_user_profile_avatar) == avatarView) {
                        refreshProfileViews();
                    }
                } else {
                    // A new profile closes any open dialog and reuses the same BottomDialog
                    // instead of stacking dialogs.
                    if (profileDialog != null && profileDialog.isShowing()) {
                        profileDialog.dismissIfShowing();
                    }
                    if (profileDialog == null) {
                        profileDialog = new BottomDialog();
                    }
                    // A finishing activity gets no dialog, but profileData and userBean are still
                    // updated.
                    if (activity != null && !activity.isFinishing()) {
                        // Anonymous profiles sit at the bottom at full width, and others are
                        // centered at content width; the height always wraps content.
                        // createProfileView runs here, so the views are rebound for each new
                        // profile.
                        profileDialog.createDialogWithSize(
                                activity,
                                createProfileView(userId),
                                1f,
                                profileData.isAnonymous() ? Gravity.BOTTOM : Gravity.CENTER,
                                profileData.isAnonymous() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0);
                    }
                }
            } else {
                Utils.showToast(activity, message);
            }
        }
    }

    // ==================== View构建 ====================

    private View createProfileView(int id) {
        // The id argument picks the own-profile layout when it equals the logged-in user id, while
        // the anonymous report check uses the uid from the response instead.
        if (profileData.isAnonymous()) {
            rootView = View.inflate(activity, R.layout.layout_profile_anonymous, null);
            TextView tvAnonymousReport = rootView.findViewById(R.id.tv_anonymous_report);
            ((TextView) rootView.findViewById(R.id.tv_anonymous_nickname)).setText(profileData.getNickname());
            tvAnonymousReport.setOnClickListener(clickListener);

            // A user viewing their own anonymous profile gets no report button.
            if (profileData.getUid() == AppPrefs.loadLoginInfo(activity).getUserId()) {
                tvAnonymousReport.setVisibility(View.GONE);
            }
        } else {
            if (id == AppPrefs.loadLoginInfo(activity).getUserId()) {
                rootView = View.inflate(activity, R.layout.room_user_profile_own_layout, null);
            } else {
                rootView = View.inflate(activity, R.layout.room_user_profile_layout, null);
            }
            // bindViews also fills in the data, so the dialog is populated before it is shown.
            bindViews();
        }
        return rootView;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void bindViews() {
        avatarFrameView = (LottieAnimationView) findView(R.id.lav_avatar_frame);
        // 加载失败时忽略
        avatarFrameView.setFailureListener(throwable -> {
        });
        avatarView = (ImageView) findView(R.id.iv_user_profile_avatar);
        stampView = (ImageView) findView(R.id.iv_user_profile_stamp);
        genderView = (TextView) findView(R.id.tv_user_profile_gender);
        manageView = findView(R.id.view_user_profile_manage);
        nicknameView = (TextView) findView(R.id.tv_user_profile_nickname);
        idView = (TextView) findView(R.id.tv_user_profile_id);
        guardView = (ImageView) findView(R.id.iv_user_profile_guard);
        wealthLevelView = (ImageView) findView(R.id.iv_user_profile_wealth_level);
        starLevelView = (ImageView) findView(R.id.iv_user_profile_star_level);
        vipView = (ImageView) findView(R.id.iv_user_profile_vip);
        armyBadgeView = (ArmyBadgeView) findView(R.id.abv_user_profile_army);
        prettyNumberView = (ImageView) findView(R.id.iv_user_profile_pretty_number);
        clothView = (ImageView) findView(R.id.iv_cloth);

        // Cleared first so the new layout's medal views replace the old ones instead of being
        // appended after them.
        medalViews.clear();
        for (int i = 0; i < medalViewIds.length; i++) {
            medalViews.add((ImageView) findView(medalViewIds[i]));
        }

        viewTalkToOther = findView(R.id.view_talk_to_other);
        viewPrivateWords = findView(R.id.view_private_words);
        viewSendGift = findView(R.id.view_send_gift);
        viewStamp = findView(R.id.view_stamp);

        // Only these six views get the listener here; the anonymous report button is wired in
        // createProfileView.
        avatarView.setOnClickListener(clickListener);
        manageView.setOnClickListener(clickListener);
        viewTalkToOther.setOnClickListener(clickListener);
        viewPrivateWords.setOnClickListener(clickListener);
        viewSendGift.setOnClickListener(clickListener);
        viewStamp.setOnClickListener(clickListener);

        refreshProfileViews();
    }

    private void updateAvatarFrame(String frameUrl) {
        // A running animation is cancelled first, so the old frame does not keep playing under a
        // new or hidden one.
        if (avatarFrameView.isAnimating()) {
            avatarFrameView.cancelAnimation();
        }
        if (TextUtils.isEmpty(frameUrl)) {
            // INVISIBLE rather than GONE keeps the frame's space in the layout.
            avatarFrameView.setVisibility(View.INVISIBLE);
        } else {
            avatarFrameView.setVisibility(View.VISIBLE);
            LottieLoader.loadFromUrl(avatarFrameView, frameUrl);
        }
    }

    private void refreshProfileViews() {
        if (profileData != null) {
            ImageLoader2.loadCircleImage(activity, profileData.getAvatar(), avatarView);
            // An empty stamp URL leaves stampView as it was rather than clearing it.
            if (!TextUtils.isEmpty(profileData.getStamp())) {
                ImageLoader2.loadImage(profileData.getStamp(), stampView);
            }
            idView.setText("ID：" + profileData.getShowid());

            // Only gender 1 gets the male background; any other value, including 0, gets the
            // female one.
            if (profileData.getGender() == 1) {
                genderView.setBackgroundResource(R.drawable.room_user_profile_gender_male);
            } else {
                genderView.setBackgroundResource(R.drawable.room_user_profile_gender_female);
            }

            nicknameView.setText(profileData.getNickname());

            if (!TextUtils.isEmpty(profileData.getWandUrl())) {
                guardView.setVisibility(View.VISIBLE);
                // The guard icon uses MedalImageCallback with type 0, so it is scaled to 15 dp
                // high with a 4 dp right margin.
                ImageLoader2.loadBitmap(activity, profileData.getWandUrl(), new MedalImageCallback(guardView, 0));
            } else {
                guardView.setVisibility(View.GONE);
            }

            // Star level is shown or hidden together with wealth level, keyed only on the wealth
            // level URL.
            if (!TextUtils.isEmpty(profileData.getWealthLevelUrl())) {
                wealthLevelView.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(activity, profileData.getWealthLevelUrl(), new ImageLayoutCallback(wealthLevelView, 1, activity));
                starLevelView.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(activity, profileData.getStarLevelUrl(), new ImageLayoutCallback(starLevelView, 1, activity));
            } else {
                wealthLevelView.setVisibility(View.GONE);
                starLevelView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profileData.getVipurl())) {
                vipView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(activity, profileData.getVipurl(), vipView);
            } else {
                vipView.setVisibility(View.GONE);
            }

            // The army badge needs both a name and a badge; the level alone is not checked.
            if (!TextUtils.isEmpty(profileData.getArmyName()) && !TextUtils.isEmpty(profileData.getBadge())) {
                armyBadgeView.setVisibility(View.VISIBLE);
                armyBadgeView.setBgParams(DensityUtils.dp2px(activity, 18));
                armyBadgeView.setArmyInfo(profileData.getArmyLevel(), profileData.getArmyName(), profileData.getBadge());
            } else {
                armyBadgeView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profileData.getPrettyNoUrl())) {
                prettyNumberView.setVisibility(View.VISIBLE);
                // The pretty-number value is drawn as text into a bitmap at size 15 in colour
                // #ff4433 rather than loaded as an image.
                Bitmap bitmap = Utils.createTextBitmap(profileData.getPrettyNoUrl(), 15, "#ff4433");
                prettyNumberView.setImageBitmap(bitmap);
            } else {
                prettyNumberView.setVisibility(View.GONE);
            }

            // With no medals, all five default icons show. Otherwise all are hidden and the first
            // min(5, list size) are loaded; for example, 2 medals make views 0 and 1 visible and
            // leave 2 to 4 gone.
            if (profileData.getMedalList().size() == 0) {
                for (int i = 0; i < medalViews.size(); i++) {
                    medalViews.get(i).setVisibility(View.VISIBLE);
                    medalViews.get(i).setImageResource(medalDefaultIcons[i]);
                }
            } else {
                for (int i = 0; i < medalViews.size(); i++) {
                    medalViews.get(i).setVisibility(View.GONE);
                }
                for (int i = 0; i < medalViewIds.length && i < profileData.getMedalList().size(); i++) {
                    medalViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(profileData.getMedalList().get(i), medalViews.get(i));
                }
            }

            if (TextUtils.isEmpty(profileData.getClothes())) {
                clothView.setVisibility(View.GONE);
            } else {
                clothView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(activity, profileData.getClothes(), clothView);
            }

            updateAvatarFrame(profileData.getAvatarFrame());

            // When roomInfo.isCylaRa() is true, the gift button appears only for another user
            // whose seat number is not -1. In other rooms it is always shown.
            if (activity.roomInfo.isCylaRa()) {
                if (userId != AppPrefs.getLoginInfo().getUserId() && profileData.getSeatNum() != -1) {
                    viewSendGift.setVisibility(View.VISIBLE);
                } else {
                    viewSendGift.setVisibility(View.GONE);
                }
            } else {
                viewSendGift.setVisibility(View.VISIBLE);
            }
        }
    }

    // ==================== 点击事件 ====================

    public class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps inside the fast-click window are dropped before any action.
            if (Utils.isFastClick()) return;
            switch (v.getId()) {
                // Manage and anonymous report behave the same: the role dialog when isCylaRa() is
                // true, the helper menu otherwise, both using the last loaded profile.
                case R.id.view_user_profile_manage:
                    if (activity.roomInfo.isCylaRa()) {
                        new CylaRaRoleDialog(
                                activity, activity.getRoomId(), profileData.getUid(), profileData.getCylaRaRole(), profileData.getSeatNum())
                                .show();
                    } else {
                        helper.show(userBean);
                    }
                    break;
                case R.id.tv_anonymous_report:
                    if (activity.roomInfo.isCylaRa()) {
                        new CylaRaRoleDialog(
                                activity, activity.getRoomId(), profileData.getUid(), profileData.getCylaRaRole(), profileData.getSeatNum())
                                .show();
                    } else {
                        helper.show(userBean);
                    }
                    break;
                case R.id.view_stamp:
                    // Stamp, talk, private chat and gift each close this dialog and post
                    // DISMISS_DIALOG before acting, then skip their follow-up event when userBean
                    // is null.
                    if (profileDialog != null)
                        profileDialog.dismissIfShowing();
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));
                    if (userBean != null) {
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_STAMP_DIALOG, userBean.getUid(), userBean.getNickname()));
                    }
                    ProfileStatistics.onStampClick();
                    break;
                case R.id.iv_user_profile_avatar:
                    if (profileDialog != null) {
                        profileDialog.dismissIfShowing();
                    }
                    // The avatar closes only this dialog and opens the card screen, passing userId
                    // as the "id" extra.
                    ProfileStatistics.onAvatarClick(userBean.getUid(), activity.getRoomId(), sourceType, sourceId);
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", userId);
                    activity.startActivity(intent);
                    break;
                case R.id.view_talk_to_other:
                    if (profileDialog != null)
                        profileDialog.dismissIfShowing();
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));
                    if (userBean != null) {
                        ProfileStatistics.onTalkToOtherClick();
                        // The chat input lives on a different object for each activity subclass.
                        // Other AudioShowActivity types open no input but still post APPEND_USER.
                        if (activity instanceof PullStreamActivity) {
                            ((PullStreamActivity) activity).roomPresenter.showChatInput();
                        } else if (activity instanceof PushStreamActivity) {
                            ((PushStreamActivity) activity).giftFragment.showChatInput();
                        }
                        EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakEventType.APPEND_USER, new SpeakEvent.SpeakEventPayload(userBean, false)));
                    }
                    break;
                case R.id.view_private_words:
                    if (profileDialog != null)
                        profileDialog.dismissIfShowing();
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));
                    if (userBean != null) {
                        ProfileStatistics.onPrivateChatClick();
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.PRIVATE_CHAT, new RoomEvent.RoomEventPayload(userBean)));
                    }
                    break;
                case R.id.view_send_gift:
                    if (profileDialog != null)
                        profileDialog.dismissIfShowing();
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));
                    if (userBean != null) {
                        ProfileStatistics.onSendGiftClick(userBean.getUid(), activity.getRoomId());
                        // The gift panel is requested with this user as target through a
                        // RoomRequest posted on the bus.
                        EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT_TARGET_USER, userBean));
                    }
                    break;
            }
        }
    }

    // ==================== 图片加载回调 ====================

    public class MedalImageCallback implements ImageLoader2.BitmapLoadCallback {

        /**
         * Sizes a loaded bitmap to 15 dp high, scales its width from the aspect ratio, then shows
         * it in the given view.
         */
        private final ImageView imageView;
        private final LinearLayout.LayoutParams layoutParams;
        /**
         * Type 0 or any unlisted value gives a 4 dp right margin, 2 gives a 4 dp left margin, and
         * 1 gives no margin.
         */
        private int iconType = 0;

        public MedalImageCallback(ImageView imageView, int iconType) {
            this.imageView = imageView;
            this.layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.iconType = iconType;
        }

        @Override
        public void onBitmapLoaded(String url, Bitmap bitmap) {
            // A null bitmap leaves the view unchanged.
            if (bitmap != null) {
                if (iconType == 1) {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    // Width is computed in dp with integer division; for example, a 60x20 bitmap
                    // gives 60*15/20 = 45 dp wide and 15 dp high.
                    layoutParams.width = DensityUtils.dp2px(activity, bitmap.getWidth() * 15 / bitmap.getHeight());
                } else if (iconType == 2) {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    layoutParams.width = DensityUtils.dp2px(activity, bitmap.getWidth() * 15 / bitmap.getHeight());
                    layoutParams.leftMargin = DensityUtils.dp2px(activity, 4);
                } else {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    layoutParams.width = DensityUtils.dp2px(activity, bitmap.getWidth() * 15 / bitmap.getHeight());
                    layoutParams.rightMargin = DensityUtils.dp2px(activity, 4);
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
