/*
 * Drives the screen shown ahead of a live session. createView inflates the layout, wires the
 * controls to the shared onClick and picks the audio or video branch; the audio branch adds entry,
 * notice and background actions. The user edits a subtitle in a draggable box: tapping the box
 * opens the editor, typing mirrors into subtitleView, and closing the editor commits the text to
 * subtitleText. The start button opens a time-limit dialog whose callback, onStartLive, enters the
 * room and hands the committed subtitle with its position, size and color to PushStreamActivity.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bgevent.AudioBgEvent;

import bgpicker.DialogCallback;

import callback.CallbackResult;

import org.greenrobot.eventbus.EventBus;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hilive.live.R;
import com.alsania.domain.ShareData;
import com.alsania.domain.SubtitleInfo;
import com.alsania.show.adapter.SubtitleColorAdapter;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DragView;

import app.util.ImageLoader2;

import app.calvatro.TimeLimitDialog;

import app.event.RoomEvent;

import app.nordara.RoomNoticeActivity;

import screen.ScreenSizeUtils;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LottieLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel shown before going live, on top of an AudioShowActivity. createView must run before any
 * other method, because every view field is assigned there. It shows either the audio-room or the
 * video-room branch, depending on roomInfo.isCylaRa().
 */
public class StartLivePanel implements View.OnClickListener {
    private final Context context;
    private final AudioShowActivity activity;
    private View rootView;
    private Button startButton;
    private ImageView closeButton;
    private ImageView weiboShareButton;
    private ImageView qqShareButton;
    private ImageView qzoneShareButton;
    private ImageView wechatFriendShareButton;
    private ImageView wechatShareButton;
    private ImageView avatarImage;
    private RelativeLayout contentLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout audioLayout;
    private ImageView bgImage;
    private LinearLayout beautySettingLayout;
    private DragView floatingLayout;
    private RelativeLayout chatContextLayout;
    private TextView inputView;
    private RelativeLayout textStyleLayout;
    private ImageView textStyleButton;
    private EditText chatInput;
    private TextView subtitleView;
    private View blackMask;

    /**
     * Fixed text size handed to SubtitleInfo in onStartLive; the subtitle view itself is not
     * resized from it here.
     */
    private final int subtitleSize = 14;
    /**
     * Starts white, changes when a swatch is tapped in initColorPicker, and is copied into
     * SubtitleInfo by onStartLive.
     */
    private int subtitleColor;

    private final List<String> chatHistory = new ArrayList<>();
    private RecyclerView colorList;

    public StartLivePanel(AudioShowActivity activity) {
        this.context = activity;
        this.activity = activity;
        subtitleColor = Color.parseColor("#ffffff");
    }

    /**
     * Marks room notices as allowed, posts ENTER_ROOM through EventBus and hides the panel; the
     * cast requires the host to be a PushStreamActivity.
     */
    private void onEnterRoomClick(View v) {
        ((PushStreamActivity) activity).isRoomNoticeAllowed = true;
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.ENTER_ROOM));
        rootView.setVisibility(View.GONE);
    }

    private void onNoticeClick(View v) {
        RoomNoticeActivity.start(activity.getRoomId(), activity.roomInfo.getNotice());
    }

    private CallbackResult onBackgroundChosen(AudioBgEvent event) {
        // Shows the chosen background here first, then reposts the same event so other subscribers
        // can apply it too; the null return only satisfies the callback type.
        loadRoomBackground(event.getBgUrl());
        EventBus.getDefault().post(event);
        return null;
    }

    private void showBackgroundPicker(View v) {
        new DialogCallback(activity, activity.getRoomId(),
                (event) -> onBackgroundChosen(event)
        ).show();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside Utils' fast-click window are dropped before any branch runs.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_chat_context:
                showChatInput();
                break;

            case R.id.tv_input:
                // Commits the editor: the box returns to wrap-content, the main content reappears
                // 50 ms later, and the typed text becomes both the shown subtitle and
                // subtitleText, which onStartLive reads.
                RelativeLayout.LayoutParams tvInputParam = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
                tvInputParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tvInputParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                floatingLayout.setLayoutParams(tvInputParam);
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }, 50);
                subtitleView.setText(chatInput.getText());
                subtitleText = subtitleView.getText().toString();
                chatContextLayout.setVisibility(View.GONE);
                textStyleLayout.setVisibility(View.GONE);
                blackMask.setVisibility(View.GONE);
                hideKeyboard(inputView);
                break;

            case R.id.iv_text_style:
                // Toggles between keyboard and style panel: with the keyboard up, it is hidden and
                // the color panel appears 50 ms later; otherwise showChatInput brings the keyboard
                // back and hides the panel.
                if (isKeyboardVisible()) {
                    hideKeyboard(chatInput);
                    chatInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textStyleLayout.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                } else {
                    showChatInput();
                }
                break;
            case R.id.view_black:
                // Tapping the dark mask commits and closes the editor in the same way as tv_input,
                // but hides the keyboard through the input field's token.
                RelativeLayout.LayoutParams viewBlackParam = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
                viewBlackParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                viewBlackParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                floatingLayout.setLayoutParams(viewBlackParam);
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }, 50);
                chatContextLayout.setVisibility(View.GONE);
                textStyleLayout.setVisibility(View.GONE);
                blackMask.setVisibility(View.GONE);
                subtitleView.setText(chatInput.getText());
                subtitleText = subtitleView.getText().toString();
                hideKeyboard(chatInput);
                break;
            case R.id.iv_start_live_share_qzone://qq空间分享
                // Each share button passes its own channel code to shareData, and buildShareData
                // can return null when no template is available.
                activity.shareData(buildShareData(), 11);
                break;
            case R.id.iv_start_live_share_weibo://微博分享
                activity.shareData(buildShareData(), 3);
                break;
            case R.id.iv_start_live_share_qq://qq分享
                activity.shareData(buildShareData(), 1);
                break;
            case R.id.iv_start_live_share_wx://微信分享
                activity.shareData(buildShareData(), 2);
                break;
            case R.id.iv_start_live_share_wx_friend://微信好友
                activity.shareData(buildShareData(), 22);
                break;
            case R.id.btn_start:
                // Going live waits on the time-limit dialog, whose callback runs onStartLive with
                // this button and returns Kotlin's Unit.
                new TimeLimitDialog(activity, activity.getRoomId(), () -> { onStartLive(v); return kotlin.Unit.INSTANCE; }).show();
                break;

            case R.id.iv_close:
                activity.exitRoom(false);
                break;
            case R.id.ll_beauty_setting:
                //出现美颜设置界面
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_BEAUTY_SETTING));
                break;
        }
    }

    /**
     * Last committed subtitle. It is set only when the editor closes through tv_input or
     * view_black, so text still being typed is not included.
     */
    private String subtitleText;
    /**
     * Nothing in this class changes it, so only an empty subtitleText skips the subtitle in
     * onStartLive.
     */
    private boolean subtitleEnabled = true;

    public View createView() {
        rootView = View.inflate(context, R.layout.yj_start_live_layout, null);
        // Setting a listener, even null, makes the root clickable, so taps on its empty areas stop
        // here instead of reaching views underneath.
        rootView.setOnClickListener(null);
        startButton = rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        weiboShareButton = rootView.findViewById(R.id.iv_start_live_share_weibo);
        qqShareButton = rootView.findViewById(R.id.iv_start_live_share_qq);
        qzoneShareButton = rootView.findViewById(R.id.iv_start_live_share_qzone);
        wechatFriendShareButton = rootView.findViewById(R.id.iv_start_live_share_wx_friend);
        wechatShareButton = rootView.findViewById(R.id.iv_start_live_share_wx);
        avatarImage = rootView.findViewById(R.id.iv_audio_avatar);
        contentLayout = rootView.findViewById(R.id.rl_content);
        videoLayout = rootView.findViewById(R.id.rl_video);
        audioLayout = rootView.findViewById(R.id.rl_audio);
        bgImage = rootView.findViewById(R.id.iv_audio_bg);
        beautySettingLayout = rootView.findViewById(R.id.ll_beauty_setting);
        floatingLayout = rootView.findViewById(R.id.floating_layout);
        chatContextLayout = rootView.findViewById(R.id.rl_chat_context);
        inputView = rootView.findViewById(R.id.tv_input);
        textStyleLayout = rootView.findViewById(R.id.rl_text_style);
        textStyleButton = rootView.findViewById(R.id.iv_text_style);
        chatInput = rootView.findViewById(R.id.et_chat_context);
        blackMask = rootView.findViewById(R.id.view_black);
        subtitleView = rootView.findViewById(R.id.tv_subtitle);
        colorList = rootView.findViewById(R.id.rv_color);

        beautySettingLayout.setOnClickListener(this);
        inputView.setOnClickListener(this);
        textStyleButton.setOnClickListener(this);
        blackMask.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        weiboShareButton.setOnClickListener(this);
        qqShareButton.setOnClickListener(this);
        qzoneShareButton.setOnClickListener(this);
        wechatFriendShareButton.setOnClickListener(this);
        wechatShareButton.setOnClickListener(this);
        // Posted so it runs after layout, when getMeasuredHeight holds a real value.
        rootView.post(() -> adjustButtonMargin());

        // A tap on the draggable box, as opposed to a drag, reopens the editor.
        floatingLayout.setOnDragViewClickListener(floatingWindowFloatingLayoutOnClickListener);

        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every change live into the subtitle and resets the box to wrap-content
                // so it re-measures around the new text; subtitleText is not touched until the
                // editor closes.
                subtitleView.setText(s);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
                param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                floatingLayout.setLayoutParams(param);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Exactly one branch is shown: the audio layout when isCylaRa is true, otherwise the video
        // layout.
        if (activity.roomInfo.isCylaRa()) {
            bindCylaRa();
        } else {
            showVideoRoom();
        }

        initColorPicker();

        return rootView;
    }

    private void initColorPicker() {
        // Five columns lay the twelve colors below out as rows of 5, 5 and 2.
        colorList.setLayoutManager(
                new GridLayoutManager(activity, 5));

        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#ffffff"));
        colors.add(Color.parseColor("#e70012"));
        colors.add(Color.parseColor("#fef102"));
        colors.add(Color.parseColor("#009843"));
        colors.add(Color.parseColor("#00a0ea"));
        colors.add(Color.parseColor("#e2027f"));
        colors.add(Color.parseColor("#90c320"));
        colors.add(Color.parseColor("#002e72"));
        colors.add(Color.parseColor("#f0ab2a"));
        colors.add(Color.parseColor("#683a7b"));
        colors.add(Color.parseColor("#84c0cb"));
        colors.add(Color.parseColor("#927939"));

        SubtitleColorAdapter adapter = new SubtitleColorAdapter(R.layout.item_subtitle_color, colors);
        colorList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list given to the adapter, so the tapped swatch's
                // color is applied and kept for onStartLive.
                subtitleColor = colors.get(position);
                subtitleView.setTextColor(subtitleColor);
            }
        });
    }

    private void bindCylaRa() {
        audioLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);

        // The avatar comes from the logged-in user, while the frame and background come from the
        // room.
        ImageLoader2.loadCircleImage(AppPrefs.getLoginInfo().getAvatar(), avatarImage);
        LottieAnimationView avatarFrameView = rootView.findViewById(R.id.lav_avatar_frame);
        LottieLoader.load(avatarFrameView, activity.roomInfo.getAvatarFrame());

        loadRoomBackground(activity.roomInfo.getRoomBgUrl());

        // These controls belong only to the audio branch, so they are wired here rather than in
        // createView.
        rootView.findViewById(R.id.btn_start_audio).setOnClickListener(this::onEnterRoomClick);
        rootView.findViewById(R.id.tv_audio_room_notice).setOnClickListener(this::onNoticeClick);
        rootView.findViewById(R.id.tv_audio_room_bg).setOnClickListener(this::showBackgroundPicker);
    }

    private void loadRoomBackground(String roomBgUrl) {
        // A null or empty URL leaves the current image as it is; otherwise the default drawable
        // shows while loading and on error, and the new image fades in.
        if (!TextUtils.isEmpty(roomBgUrl)) {
            Glide.with(context)
                    .load(roomBgUrl)
                    .centerCrop()
                    .placeholder(R.drawable.audio_room_bg_default)
                    .error(R.drawable.audio_room_bg_default)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(bgImage);
        }
    }

    private void showVideoRoom() {
        videoLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.GONE);
    }

    private void adjustButtonMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
        int screenHeight = ScreenSizeUtils.getScreenHeight();
        int rootHeight = rootView.getMeasuredHeight();

        // Only when the root is taller than the screen is the button lifted by the overflow plus
        // 25 dp; a 2000 px screen and a 2100 px root give 100 px plus 25 dp. Otherwise the layout
        // margin stays.
        if (screenHeight < rootHeight) {
            int spacing = rootHeight - screenHeight;
            params.bottomMargin = DensityUtils.dpToPx(25.0F) + spacing;
            startButton.setLayoutParams(params);
        }
    }

    /**
     * Picks one random share template from the stored JSON array, then fills in {nickname} with
     * the user name and {roomId} with the room id. It returns null when nothing is stored, the
     * array is empty or the string does not parse.
     */
    private ShareData buildShareData() {
        Random random = new Random();
        String shareList = AppPrefs.getMyLive();
        ShareData shareData = null;
        if (!TextUtils.isEmpty(shareList)) {
            try {
                JSONArray options = new JSONArray(shareList);
                if (options.length() == 0) {
                    return null;
                }
                // nextInt yields 0 to length minus 1, so with three templates the index is 0, 1 or
                // 2, each equally likely.
                int i = random.nextInt(options.length());
                JSONObject jsonObject = options.optJSONObject(i);
                // An entry that is not a JSON object yields null instead of an exception.
                if (jsonObject == null) {
                    return null;
                }
                shareData = new ShareData();
                String content = jsonObject.optString("content");
                // replace swaps every occurrence of the placeholder, and optString gives an empty
                // string for a missing key, so a template without content yields empty text.
                content = content.replace("{nickname}", AppPrefs.loadLoginInfo(activity).getUserName());
                shareData.content = content;
                shareData.title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                url = url.replace("{roomId}", activity.getRoomId() + "");
                shareData.hyperLink = url;
                // The share image is the user's avatar, not a template field.
                shareData.imageUrl = AppPrefs.loadLoginInfo(activity).getAvatar();
            } catch (JSONException e) {
                // Only the JSONArray constructor can throw here, so shareData is still null when
                // this runs.
                e.printStackTrace();
            }
        }
        return shareData;
    }

    public boolean isKeyboardVisible() {
        //获取当屏幕内容的高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Treats the keyboard as shown when the visible frame ends above two-thirds of the decor
        // height; a height of 2400 gives 1600, so a visible bottom of 1400 returns true.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show even though the user did not explicitly
        // request it.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to this window works.
        imm.hideSoftInputFromWindow(view
                .getWindowToken(), 0);
    }

    private CallbackResult onStartLive(View view) {
        // Only when isSilent is true does the panel enter the room and hand over the subtitle;
        // otherwise a toast is shown and the panel stays. In both cases the keyboard is hidden at
        // the end.
        if (activity.isSilent) {
            ((PushStreamActivity) activity).isRoomNoticeAllowed = true;
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.ENTER_ROOM));
            rootView.setVisibility(View.GONE);

            if (activity instanceof PushStreamActivity) {
                if (subtitleEnabled && !TextUtils.isEmpty(subtitleText)) {
                    // The box's margins give its position and its measured size gives its bounds,
                    // so the subtitle keeps the place and size the user left it at.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
                    int top = params.topMargin;
                    int left = params.leftMargin;

                    int floatingWindowWidth = floatingLayout.getMeasuredWidth();
                    int floatingWindowHeight = floatingLayout.getMeasuredHeight();
                    SubtitleInfo subtitleInfo = new SubtitleInfo();
                    subtitleInfo.topMargin = top;
                    subtitleInfo.leftMargin = left;
                    subtitleInfo.width = floatingWindowWidth;
                    subtitleInfo.height = floatingWindowHeight;
                    subtitleInfo.subtitle = subtitleText;
                    subtitleInfo.subtitleColor = subtitleColor;
                    subtitleInfo.subtitleSize = subtitleSize;
                    ((PushStreamActivity) activity).setSubtitleInfo(subtitleInfo);
                }
            }
        } else {
            Utils.showToast(context, StringUtils.getString(R.string.yj_start_live_view_line_215_match_1));
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return null;
    }

    private DragView.OnDragViewClickListener floatingWindowFloatingLayoutOnClickListener = new DragView.OnDragViewClickListener() {
        @Override
        public void onDragViewClick(View view) {
            // Resets the box to wrap-content, swaps the main content for the editor and mask,
            // preloads the editor with the current subtitle and puts the cursor at the end before
            // the keyboard opens.
            RelativeLayout.LayoutParams tvInputParam = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
            tvInputParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tvInputParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            floatingLayout.setLayoutParams(tvInputParam);
            chatContextLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            blackMask.setVisibility(View.VISIBLE);
            chatInput.setText(subtitleView.getText());
            chatInput.setSelection(chatInput.getText().length());
            showChatInput();
        }
    };


    private void showChatInput() {
        // The field is made focusable first so requestFocus can succeed; the keyboard opens 100 ms
        // later through a Handler bound to the calling thread's Looper, which the main thread has.
        chatInput.setFocusable(true);
        chatInput.setFocusableInTouchMode(true);
        chatInput.requestFocus();
        textStyleLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(chatInput);
            }
        }, 100);
    }

}
