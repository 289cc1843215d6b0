/*
 * Plays the first work of a list passed in the launching intent in a looping player, with an
 * overlay for the author, praise, comments, follow, share and live-room entry. onCreate calls
 * init, which reads the intent extras, then initView binds the overlay, initPlayer sets up the
 * player, and loadFirstVideo fills the overlay from the first WorkInfo. That WorkInfo becomes
 * currentWork, the state that every click handler and network callback reads and updates. Share
 * outcomes go from shareListener to a Handler that shows a toast. Lifecycle callbacks pause,
 * resume and release the player.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.bus.EventDispatcher;
import app.comment.ShortVideoCommentManager;
import app.net2.ApiUrls;
import app.event.VideoEvent;
import app.util.ImageLoader2;
import app.network.HttpClient;
import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;
import target.LoadTarget;
import app.util2.AppPrefs;
import app.util2.NumberFormatter;
import app.util2.ShareUtil;
import app.util2.StatusBarHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.hilive.live.R;
import com.alsania.domain.ShareData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.TikTokView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import transition.ResourceTransition;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class MyVideoPlayActivity extends BaseActivity {
    public View followView;
    public ImageView avatarImage;
    public ImageView followedImage;
    public ImageView thumbImage;
    public FrameLayout container;
    public TextView nicknameText;
    public TextView contentText;
    public View zanView;
    public LottieAnimationView zanAnimation;
    public View commentView;
    public View shareView;
    public TextView zanCountText;
    public TextView commentCountText;
    public View coverView;
    public ImageView anchorLittleImage;
    public RelativeLayout anchorLivingLayout;
    public LottieAnimationView livingAnimation;
    /**
     * Codes sent as behaviorCode by recordBehavior: 1 when entering the author's live room from
     * this page, 2 after a successful follow, 3 when the share dialog is opened.
     */
    public int behaviorProfile = 1, behaviorFollow = 2, behaviorShare = 3;
    public ShortVideoCommentManager commentPanel;
    private ArrayList<WorkInfo> workslist;
    public TikTokView tikTokView;
    private VideoView videoView;
    private RelativeLayout commentLayout;
    private TikTokController controller;
    /**
     * Comment id from the intent, handed to the panel as topCommentId on the first
     * bindCommentPanel call and then reset to 0, so later openings of the panel do not carry it.
     */
    private int commentId = 0;
    /**
     * Display status from the intent; any value other than 2 makes initView hide the praise,
     * comment and share controls.
     */
    private int status = 0;
    /**
     * Set only in loadFirstVideo. Every click listener is attached inside the same non-empty-list
     * branch, so the handlers never run while this is still null.
     */
    private WorkInfo currentWork;


    /**
     * Created in doShare only for platform codes 2 and 22. For other codes, whatever value is
     * already here (null at first) is passed to ShareUtil.share.
     */
    private LoginDelegate shareHelper;
    private ActionClickListener clickListener;
    /**
     * Built in init before any share can start, so shareListener always has a handler to post to.
     */
    private MyVideoPlayActivity.ShareResultHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tik_tok);
        StatusBarHelper.setLightMode(this, true);
        StatusBarHelper.setTransparent(this, null);
        // The layout must be set before init, because init and its helpers look views up by id.
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        // May be null or empty when the extra is absent; loadFirstVideo checks for both and then
        // shows nothing.
        workslist = getIntent().getParcelableArrayListExtra("videoLists");
        messageHandler = new ShareResultHandler(this);
        status = getIntent().getIntExtra("status", 0);
        commentId = getIntent().getIntExtra("commentId", 0);
        Button leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });
        // Order matters. initView reads status, set just above, and creates clickListener.
        // initPlayer creates videoView and controller. loadFirstVideo needs all of these.
        initView();
        initPlayer();
        loadFirstVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        commentView = findViewById(R.id.v_comment);
        shareView = findViewById(R.id.v_share);
        zanView = findViewById(R.id.v_zan_no);
        zanAnimation = findViewById(R.id.lav_zan);
        zanCountText = findViewById(R.id.tv_zan_no);
        commentCountText = findViewById(R.id.tv_comment_no);
        followView = findViewById(R.id.v_follow);
        avatarImage = findViewById(R.id.iv_avatar);
        followedImage = findViewById(R.id.tv_has_followed);
        tikTokView = findViewById(R.id.tiktok_View);
        thumbImage = (ImageView) tikTokView.findViewById(R.id.iv_thumb);
        container = findViewById(R.id.container);
        nicknameText = findViewById(R.id.tv_nickname);
        contentText = findViewById(R.id.tv_content);
        coverView = findViewById(R.id.v_cover);
        anchorLittleImage = findViewById(R.id.iv_anchor_little_living);
        anchorLivingLayout = findViewById(R.id.rl_anchor_living);
        livingAnimation = findViewById(R.id.la_living);
        clickListener = new ActionClickListener();
        // Hidden controls can still reappear: loadFirstVideo later sets shareView visible for
        // resourceType 1, whatever the status.
        if (status != 2) {
            zanView.setVisibility(View.GONE);
            zanCountText.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        }
        // The live badges start hidden; updateVideoInfo shows them only for a live work by another
        // user.
        anchorLittleImage.setVisibility(View.GONE);
        anchorLivingLayout.setVisibility(View.GONE);
        commentLayout = findViewById(R.id.rl_comment);
        // The panel builds its views into rl_comment once here; bindCommentPanel resets its fields
        // each time comments are opened.
        commentPanel = new ShortVideoCommentManager(this);
        commentPanel.createView(commentLayout);
        commentPanel.initView();
    }

    private void initPlayer() {
        videoView = findViewById(R.id.video_view);
        videoView.setLooping(true);
        videoView.setScreenScaleType(7);
        controller = new TikTokController(this);
        videoView.setVideoController(controller);

        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
            }

            @Override
            public void onPlayerStateChanged(int state) {
            }
        });
    }

    private void loadFirstVideo() {
        if (workslist != null && workslist.size() > 0) {
            currentWork = workslist.get(0);
            ImageLoader2.loadCircleImage(this, currentWork.getAvatar(), avatarImage);
            // Loads the cover as a bitmap so its size can be read before it is shown in the
            // thumbnail view.
            Glide.with(this)
                    .asBitmap()
                    .load(currentWork.getThumbUrl())
                    .into(new LoadTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, ResourceTransition<? super Bitmap> transition) {
                            // Scales the thumbnail to the full screen width and keeps its aspect
                            // ratio. For a 1080-pixel screen and a 720x1280 bitmap, height =
                            // 1080*1280/720 = 1920. Multiplying before dividing keeps integer
                            // precision.
                            int w = resource.getWidth();
                            int h = resource.getHeight();
                            // The cast requires the thumbnail's parent to be a RelativeLayout,
                            // which the CENTER_VERTICAL rule also depends on.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
                            params.width = Utils.getScreenWidth();
                            params.height = (Utils.getScreenWidth() * h) / w;
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            thumbImage.setLayoutParams(params);
                            thumbImage.setImageBitmap(resource);
                        }
                    });
            // Nickname is shown with an @ prefix and truncated to 8, the text to 30. Empty text
            // uses INVISIBLE rather than GONE, so the view keeps its space.
            nicknameText.setText("@" + NumberFormatter.truncate(currentWork.getNickName(), 8));
            contentText.setText(NumberFormatter.truncate(currentWork.getText(), 30));
            contentText.setVisibility(StringUtils.isEmpty(currentWork.getText()) ? View.INVISIBLE : View.VISIBLE);
            updateVideoInfo(currentWork);
            avatarImage.setOnClickListener(clickListener);
            followView.setOnClickListener(clickListener);
            zanView.setOnClickListener(clickListener);
            commentView.setOnClickListener(clickListener);
            commentCountText.setOnClickListener(clickListener);
            // Share is offered only for works with resourceType 1.
            shareView.setVisibility(currentWork.getResourceType() == 1 ? View.VISIBLE : View.GONE);
            shareView.setOnClickListener(clickListener);

            videoView.setUrl(currentWork.getVideoUrl());
            // The overlay view is registered with the controller before playback starts, so it
            // receives the player's state changes from the first frame.
            controller.addControlComponent(tikTokView, true);
            videoView.start();
            // When the page was opened for a specific comment, the comment panel opens by itself
            // 500 ms later, posted through the comment count view.
            if (commentId != 0) {
                commentCountText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindCommentPanel();
                    }
                }, 500);
            }
        }
    }

    /**
     * Refreshes counts, the praise icon, the follow controls and the live badges from a WorkInfo.
     * For the user's own work, both follow views are hidden. Otherwise followStatus 1 shows the
     * followed marker and any other value shows the follow button.
     */
    public void updateVideoInfo(WorkInfo currentWork) {
        zanCountText.setText(NumberFormatter.formatCount(currentWork.getPraiseCount(), StringUtils.getString(R.string.include_card_user_info_text_3)));
        commentCountText.setText(NumberFormatter.formatCount(currentWork.getCommentCount(), StringUtils.getString(R.string.tiktok2_adapter_line_232_match_1)));
        zanView.setBackgroundResource(currentWork.getHasPraised() == 1 ? R.drawable.icon_video_praised : R.drawable.icon_video_praise);
        if (currentWork.getUid() == AppPrefs.getLoginInfo().getUserId()) {
            followView.setVisibility(View.GONE);
            followedImage.setVisibility(View.GONE);
        } else {
            if (currentWork.getFollowStatus() == 1) {
                followView.setVisibility(View.GONE);
                followedImage.setVisibility(View.VISIBLE);
            } else {
                followView.setVisibility(View.VISIBLE);
                followedImage.setVisibility(View.GONE);
            }
        }

        // Live badges and their click handlers appear only when the author is live and is not the
        // logged-in user. In every other case the badges are hidden and a running animation is
        // cancelled.
        if (currentWork.getLiveStatus() == 1 && currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) {
            anchorLivingLayout.setVisibility(View.VISIBLE);
            anchorLittleImage.setVisibility(View.VISIBLE);
            anchorLivingLayout.setOnClickListener(clickListener);
            anchorLittleImage.setOnClickListener(clickListener);
            livingAnimation.setAnimation("lottie/room_living.json");
            livingAnimation.playAnimation();
        } else {
            anchorLivingLayout.setVisibility(View.GONE);
            anchorLittleImage.setVisibility(View.GONE);
            if (livingAnimation.isAnimating()) {
                livingAnimation.cancelAnimation();
            }
        }
    }

    /**
     * Back first closes the comment input through resetInput when the panel is visible, and only
     * finishes the page when it is not. Either way the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentPanel.isCommentVisible()) {
                commentPanel.resetInput();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player pauses while the page is off screen and restarts in onResume.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources once the page is destroyed.
        videoView.release();
    }

    /**
     * Handles every overlay tap and branches on the view id. isFastClick drops rapid repeated taps
     * before any work is done.
     */
    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_anchor_little_living:
                case R.id.iv_avatar:
                case R.id.rl_anchor_living:
                    // For a live author who is not the current user, every avatar or badge tap
                    // enters the room. It records behavior 1 and tracks type 2 for the large
                    // living layout or type 1 for the avatar and small badge.
                    if (currentWork.getLiveStatus() == 1
                            && currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) { // 进入直播间
                        RoomEntryHelper.enterRoom(MyVideoPlayActivity.this, currentWork.getRoomid(), RoomEntryHelper.EntryType.SHORT_VIDEO_PAGE.getCode());
                        recordBehavior(behaviorProfile);
                        if (v.getId() == R.id.rl_anchor_living) {
                            trackEnterRoom(2);
                        } else {
                            trackEnterRoom(1);
                        }

                        return;
                    } else {
                        // When this login check returns true, the tap stops here. Otherwise the
                        // author's card opens with the uid passed as "id".
                        if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) return;
                        Intent intent = new Intent(MyVideoPlayActivity.this, CardActivity.class);
                        intent.putExtra("id", currentWork.getUid());
                        startActivity(intent);
                        trackProfileClick();
                    }
                    break;
                case R.id.v_follow:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) return;
                    HashMap<String, Object> map = new HashMap<>();
                    // On success the follow is stored in currentWork, the follow button swaps for
                    // the followed marker, and a VideoEvent is posted so other listeners on the
                    // bus can update. A failure shows the server message.
                    HttpClient.request(String.format(ApiUrls.USER_FOLLOWING_PATH, currentWork.getUid()),
                            map).execute(new ResponseCallback() {
                        @Override
                        public void onResponse(int errorCode, String msg, ApiResponse response) {
                            if (errorCode == 0) {
                                recordBehavior(behaviorFollow);
                                currentWork.setFollowStatus(1);
                                followView.setVisibility(View.GONE);
                                followedImage.setVisibility(View.VISIBLE);
                                Utils.showToast(getString(R.string.follow_success));
                                EventDispatcher.getDefault().post(new VideoEvent(2, currentWork.getUid(), 1));
                            } else {
                                Utils.showToast(msg);
                            }
                        }
                    });
                    break;
                case R.id.v_zan_no:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) return;
                    // Both values are captured at tap time, and the request toggles praise:
                    // operateCode 4 when already praised, 1 otherwise. For example, with
                    // hasPraised 1 and count 10, code 4 is sent, and on success hasPraised becomes
                    // 0, the count 9, and frames 19 to 25 play. Praising instead adds 1 and plays
                    // frames 0 to 18.
                    final boolean wasPraised = currentWork.getHasPraised() == 1 ? true : false;
                    final int videoId = currentWork.getRid();
                    map = new HashMap<>();
                    int operateCode = wasPraised ? 4 : 1;
                    map.put("operateCode", operateCode);
                    map.put("typeCode", 1);
                    map.put("videoId", videoId);
                    HttpClient.request("v2/users/video/praise/operate", map).execute(new ResponseCallback() {
                        @Override
                        public void onResponse(int errorCode, String msg, ApiResponse response) {
                            if (errorCode == 0) {
                                zanAnimation.setVisibility(View.VISIBLE);
                                if (wasPraised) {
                                    currentWork.setHasPraised(0);
                                    currentWork.setPraiseCount(currentWork.getPraiseCount() - 1);
                                    zanView.setBackgroundResource(R.drawable.icon_video_praise);
                                    zanAnimation.setAnimation("lottie/dianzan.json");
                                    // 切割动画帧
                                    zanAnimation.setMinAndMaxFrame(19, 25);
                                    zanAnimation.playAnimation();
                                } else {
                                    currentWork.setHasPraised(1);
                                    currentWork.setPraiseCount(currentWork.getPraiseCount() + 1);
                                    zanView.setBackgroundResource(R.drawable.icon_video_praised);
                                    zanAnimation.setAnimation("lottie/dianzan.json");
                                    zanAnimation.setMinAndMaxFrame(0, 18);
                                    zanAnimation.playAnimation();
                                }
                                zanCountText.setText(NumberFormatter.formatCount(currentWork.getPraiseCount(), StringUtils.getString(R.string.include_card_user_info_text_3)));
                                // Broadcasts the new praise count and state for this work id, so
                                // other screens on the bus can sync.
                                EventDispatcher.getDefault()
                                        .post(new VideoEvent(3, currentWork.getRid(), currentWork.getPraiseCount(), currentWork.getHasPraised()));
                            } else {
                                Utils.showToast(msg);
                            }
                        }
                    });
                    break;
                case R.id.v_comment:
                case R.id.tv_comment_no:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) return;
                    trackCommentClick();
                    bindCommentPanel();
                    break;
                // Behavior 3 and the share tracking fire when the dialog opens, not when a share
                // completes.
                case R.id.v_share:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) return;
                    showShareDialog();
                    recordBehavior(behaviorShare);
                    trackShareClick();
                    break;

            }
        }
    }

    /**
     * Resets the shared comment panel for currentWork before loading. It shows a negative comment
     * count as 0, restarts paging at 0, re-enables load-more, highlights by the author's uid,
     * clears the input and wires the count view so the panel can update it.
     */
    private void bindCommentPanel() {
        commentPanel.titleView.setText(getString(R.string.comment_num, currentWork.getCommentCount() < 0 ? 0 : currentWork.getCommentCount()));
        commentPanel.pageStart = 0;
        commentPanel.refreshLayout.setEnableLoadMore(true);
        commentPanel.commentAdapter.setHighlightPosition(currentWork.getUid());
        commentPanel.work = currentWork;
        commentPanel.countView = commentCountText;
        commentPanel.inputEdit.setText("");
        commentPanel.animatingHide = false;
        commentPanel.topCommentId = commentId;
        commentPanel.loadComments();
        // Clearing here ensures the pinned comment id applies to the first load only.
        commentId = 0;
    }

    /**
     * Reports a user action for the current video and room; only a failed response is shown, as a
     * toast.
     */
    private void recordBehavior(final int behaviorType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("behaviorCode", behaviorType);
        params.put("videoId", currentWork.getRid());
        params.put("roomId", currentWork.getRoomid());
        HttpClient.request("v2/users/video/record/behavior", params)
                .execute(new ResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, String msg, ApiResponse response) {
                        if (errorCode != 0) {
                            Utils.showToast(msg);
                        }
                    }
                });
    }

    private void showShareDialog() {
        app.util.ShareUtil.showVideoShareDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps each dialog button to a platform code: share_wx to 2 and share_wxf to 22.
                // Other ids do nothing.
                switch (view.getId()) {
                    case R.id.share_wx:
                        shareToPlatform(2);
                        break;
                    case R.id.share_wxf:
                        shareToPlatform(22);
                        break;
                }
            }
        });
    }

    /**
     * Tracks a room entry; type is 2 from the large living layout and 1 from the avatar or small
     * badge.
     */
    private void trackEnterRoom(int type) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.EnterRoom)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .addParam("type", type)
                .getEvent());
    }

    private void trackProfileClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.UserProfile)
                .withType(TrackType.Click)
                .addParam("uid", currentWork.getUid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
    }

    private void trackShareClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Share)
                .withType(TrackType.Click)
                .getEvent());
    }

    private void trackCommentClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Comment)
                .withType(TrackType.Click)
                .getEvent());
    }

    /**
     * Builds the share payload from the author's nickname, work id and avatar, then hands it to
     * doShare.
     */
    private void shareToPlatform(int platformCode) {
        ShareData shareData = app.util.ShareUtil.buildVideoShareData(this, currentWork.getNickName(), currentWork.getRid(), currentWork.getAvatar());
        doShare(shareData, platformCode);
    }



    /**
     * A null shareData does nothing. For codes 2 and 22, a fresh LoginDelegate is made, and the
     * share is abandoned when isAvailable reports false.
     */
    public void doShare(ShareData shareData, int platformCode) {
        if (shareData != null) {
            if (platformCode==2||platformCode==22){
                /**获取微信权限*/
                shareHelper = new LoginDelegate(2, this);
                if (!shareHelper.isAvailable(this)){
                    return;
                }
            }

            ShareUtil.share(
                    shareData,
                    shareHelper,
                    platformCode,
                    100003,
                    shareListener);
        }
    }

    // Results are posted to the handler: 1004 failed, 1005 succeeded, 1006 cancelled
    private final StatusListener shareListener = new StatusListener() {
        @Override
        public void onCancel(int platform) {
            // The loading indicator is dismissed before the result is posted, so the toast does
            // not appear over it.
            Utils.dismissLoading(MyVideoPlayActivity.this);
            messageHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onError(int platform) {
            Utils.dismissLoading(MyVideoPlayActivity.this);
            messageHandler.sendEmptyMessage(1004);
        }

        @Override
        public void onSuccess(int platform) {
            Utils.dismissLoading(MyVideoPlayActivity.this);
            messageHandler.sendEmptyMessage(1005);
        }
    };

    /**
     * Declared static with a WeakReference, so a pending message holds no strong reference to the
     * activity. Its no-argument Handler constructor binds it to the Looper of the thread running
     * init, which is the main thread from onCreate.
     */
    private static class ShareResultHandler extends Handler {
        WeakReference<MyVideoPlayActivity> activityRef;

        ShareResultHandler(MyVideoPlayActivity activity) {
            this.activityRef = new WeakReference<MyVideoPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Turns each result code from shareListener into its toast; unknown codes are ignored.
            switch (msg.what) {
                case 1006:
                    Utils.showToast(StringUtils.getString(R.string.share_cancel));
                    break;
                case 1004:
                    Utils.showToast(StringUtils.getString(R.string.share_failed));
                    break;
                case 1005:
                    Utils.showToast(StringUtils.getString(R.string.share_success));
                    break;
            }

        }
    }
}
