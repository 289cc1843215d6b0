/*
 * Shows one user's short-video works as a vertical pager in which a single shared VideoView moves
 * into whichever page is selected and plays it. The first list comes from the launching intent,
 * and more pages are fetched from the works endpoint as the user nears the end. Taps on a page's
 * avatar, follow, praise, comment, share, more and delete views go through one click listener.
 * That listener calls the server, updates the shown WorkInfo and its holder, and posts EventBus
 * events; the activity also subscribes to VideoEvent so follow and praise changes made elsewhere
 * reach its list. showWork sets currentWork, currentHolder and currentPosition, and the click
 * handlers and tracking calls read that state.
 */
package com.alsania.shortvideo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import app.net2.ApiUrls;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.ShareData;
import com.alsania.shortvideo.adapter.HchVerticalViewPager;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.VideoAdapter;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.comment.ShortVideoCommentManager;

import app.util2.AppPrefs;
import app.util2.NumberFormatter;
import app.util2.StatusBarHelper;

import app.event.VideoEvent;
import event.WorkOperationEvent;

import app.network.HttpClient;

import app.event.RoomEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.playback.PlayStats;

import app.util.ShareUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Lifecycle order: onCreate reads the intent extras, builds the views through initView and then
 * registers with EventBus; onDestroy posts one closing WorkOperationEvent and unregisters.
 */
public class WorksDetailActivity extends BaseActivity {
    private Context context;
    protected VideoView videoView;
    private TikTokController videoController;
    private ShortVideoCommentManager commentPanel;
    private HchVerticalViewPager viewPager;
    private VideoAdapter pagerAdapter;
    /**
     * Index of the work last shown by showWork; deleteWork removes the item at this index, and the
     * closing view event carries it.
     */
    private int currentPosition;
    /**
     * Offset sent as start for the next works request. It begins at the size of the intent list
     * and is replaced by the response's hasNext value when that is above zero.
     */
    private int nextStart;
    /**
     * Owner whose works are paged, read from the uid extra. It is compared with the logged-in id
     * to set isOwnWork and is placed in the works URL.
     */
    private int userId;
    private ArrayList<WorkInfo> workList;
    private int initialPosition;
    /**
     * Whether loadMoreWorks may fetch again; it starts from the hasMore extra and is then set by
     * each successful response.
     */
    private boolean hasMore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a works request is in flight, so onPageSelected does not start a second one.
     */
    private boolean loading = false;
    private final int pageSize = 10;
    /**
     * Work and holder of the page showWork last bound. Click handlers, sharing and tracking read
     * them, so they must be set before any of those run.
     */
    private WorkInfo currentWork;
    private VideoAdapter.VideoViewHolder currentHolder;
    private BottomDialog deleteDialog;
    private BottomDialog toppingDialog;
    private WorksDetailHandler handler;
    private WorksClickListener clickListener;
    private boolean fromCard;
    private boolean fromOtherCard;
    /**
     * Position last passed to a successful showWork. onPageSelected skips positions equal to it,
     * and the preload calls use it as their anchor.
     */
    private int currentIndex;
    private PlayStats playStats;
    private boolean hasPlayedOnce = false;
    /**
     * Behavior codes sent as behaviorCode by recordBehavior: watch on entering a live room, follow
     * after a follow succeeds, share when the share dialog opens.
     */
    public int ACTION_WATCH = 1;
    public int ACTION_FOLLOW = 2;
    public int ACTION_SHARE = 3;
    /**
     * doShare replaces this only for share places 2 and 22; for any other place the last value is
     * passed on unchanged.
     */
    private LoginDelegate shareHelper;
    /**
     * Set in onCreate before initView runs, because initPager passes it to the VideoAdapter
     * constructor.
     */
    private boolean isOwnWork = false;
    /**
     * Set after a successful top or untop; onDestroy then posts event 6 instead of the view event.
     */
    private boolean worksChanged = false;

    /**
     * Each outcome closes the progress dialog and sends a code to handler, whose handleMessage
     * maps 1004, 1005 and 1006 to the fail, success and cancel toasts.
     */
    private final StatusListener shareListener = new StatusListener() {
        @Override
        public void onCancel(int status) {
            Utils.dismissProgress(context);
            handler.sendEmptyMessage(1006);
        }

        @Override
        public void onError(int status) {
            Utils.dismissProgress(context);
            handler.sendEmptyMessage(1004);
        }

        @Override
        public void onSuccess(int status) {
            Utils.dismissProgress(context);
            handler.sendEmptyMessage(1005);
        }
    };

    /**
     * Posted by loadMoreWorks after each successful page; kind 4 carries -1 for both rid and
     * resource type.
     */
    private void postPlayEvent() {
        EventBus.getDefault().post(new WorkOperationEvent(4, -1, -1));
    }

    private void postPraiseEvent(WorkInfo work) {
        // Takes the praised work, which need not be the current one by the time the answer comes.
        EventBus.getDefault().post(new WorkOperationEvent(2, work.getRid(), work.getResourceType()));
    }

    /**
     * Sent from onDestroy when no topping change happened. It reports the last shown work and its
     * position, and sends nothing if showWork never found a page.
     */
    private void postViewEvent() {
        if (currentWork != null) {
            EventBus.getDefault().post(new WorkOperationEvent(5, currentWork.getRid(), currentWork.getResourceType(), currentPosition));
        }
    }

    private void postUnpraiseEvent(WorkInfo work) {
        EventBus.getDefault().post(new WorkOperationEvent(3, work.getRid(), work.getResourceType()));
    }

    /**
     * Called only from onDestroy, when worksChanged is true.
     */
    private void postUnfollowEvent() {
        EventBus.getDefault().post(new WorkOperationEvent(6, -1, -1));
    }

    private void addWorks(WorkData workData) {
        pagerAdapter.appendWorks(workData.getWorks());
    }

    /**
     * Builds the share data from the current work's nickname, rid and thumbnail, so it shares
     * whichever page is shown when the dialog button is pressed.
     */
    private void shareTo(int type) {
        ShareData data = ShareUtil.buildVideoShareData(context,
                currentWork.getNickName(), currentWork.getRid(), currentWork.getThumbUrl());
        doShare(data, type);
    }

    /**
     * Only the share_wx and share_wxf buttons act, mapping to share places 2 and 22; every other
     * view id in the dialog is ignored.
     */
    private void showShareDialog() {
        ShareUtil.showVideoShareDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_wx:
                        shareTo(2);
                        break;
                    case R.id.share_wxf:
                        shareTo(22);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A new BottomDialog is built on each call and stored in deleteDialog, which deleteWork and
     * toggleTop dismiss once the server answers.
     */
    private void showDeleteDialog() {
        deleteDialog = new BottomDialog();
        View view = View.inflate(this, R.layout.work_detail_detail_delete_confirm_dialog_layout, null);
        view.findViewById(R.id.work_detail_delete_confirm_dialog_delete).setOnClickListener(new View.OnClickListener() {
            //删除作品的弹窗
            @Override
            public void onClick(View v) {
                deleteWork();
            }
        });
        view.findViewById(R.id.work_detail_delete_confirm_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            //取消删除
            @Override
            public void onClick(View v) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismissIfShowing();
                }
            }
        });
        deleteDialog.createDialogWithSize(this, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * The label and the action both read currentWork's top status at that moment. Status 1 shows
     * the untop text and a click calls toggleTop(true); any other value shows the top text and
     * calls toggleTop(false).
     */
    private void showMoreDialog() {
        toppingDialog = new BottomDialog();
        View view = View.inflate(this, R.layout.work_detail_detail_topping_delete_dialog_layout, null);
        view.findViewById(R.id.work_detail_delete).setOnClickListener(new View.OnClickListener() {
            //显示删除弹窗
            @Override
            public void onClick(View v) {
                if (toppingDialog != null && toppingDialog.isShowing()) {
                    toppingDialog.dismissIfShowing();
                }
                // The more sheet is closed first, so only the delete confirmation stays open.
                showDeleteDialog();
            }
        });
        TextView toppingDialogText = view.findViewById(R.id.work_detail_topping);
        toppingDialogText.setText(getString(currentWork.getTopStatus() == 1 ? R.string.untop_str : R.string.top_piece_str));
        toppingDialogText.setOnClickListener(new View.OnClickListener() {
            //置顶或取消置顶
            @Override
            public void onClick(View v) {
                toggleTop(currentWork.getTopStatus() == 1);
                if (toppingDialog != null && toppingDialog.isShowing()) {
                    toppingDialog.dismissIfShowing();
                }
            }
        });
        toppingDialog.createDialogWithSize(this, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Looks for the pager child whose holder.position equals position; if that page is not
     * attached, nothing changes. For a match it rebinds the click listeners and refreshes the
     * holder. It then moves the shared VideoView out of its old page and, for resource type 1,
     * into this one and starts playback.
     */
    @SuppressLint("SetTextI18n")
    private void showWork(int position) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) viewPager.getChildAt(i).getTag();
            // Each child's tag is expected to be a VideoViewHolder; the loop stops at the first
            // match.
            if (holder.position != position) continue;
            this.currentHolder = holder;
            currentWork = pagerAdapter.getWork(position);
            currentPosition = position;
            holder.avatarView.setOnClickListener(clickListener);
            holder.followView.setOnClickListener(clickListener);
            holder.praiseView.setOnClickListener(clickListener);
            holder.commentView.setOnClickListener(clickListener);
            holder.commentCountView.setOnClickListener(clickListener);
            holder.deleteView.setOnClickListener(clickListener);
            holder.moreView.setOnClickListener(clickListener);
            holder.shareView.setOnClickListener(clickListener);
            // The live layout listeners are attached only for works with live status 1; for other
            // works those views keep whatever listener they had before.
            if (currentWork.getLiveStatus() == 1) {
                currentHolder.livingLayout.setOnClickListener(clickListener);
                currentHolder.littleLivingView.setOnClickListener(clickListener);
            }
            // Rebinds the holder from currentWork, so counts and follow state changed by events
            // while the page was off screen are shown.
            refreshCurrentWork();
            // Release and detach must come before the re-add below, because one VideoView instance
            // serves every page and a view can have only one parent.
            videoView.release();
            Utils.removeViewFromParent(videoView);
            videoController.bindView(holder.coverView, true);
            // Only resource type 1 gets a player. For other types the video view stays released
            // and detached, so nothing plays on that page.
            if (currentWork.getResourceType() == 1) {
                holder.coverView.setVideoUrl(pagerAdapter.getWorks().get(position).getVideoUrl());
                // The cover keeps the raw URL, while the player gets the URL passed through
                // playStats.getPlayUrl.
                videoView.setUrl(playStats.getPlayUrl(pagerAdapter.getWorks().get(position).getVideoUrl()));
                holder.playerContainer.addView(videoView, 0);
                videoView.start();
                PageType pageType = PageType.ShortVideoPageWorks;
                if (fromCard) {
                    pageType = PageType.ShortVideoPageTellYou;
                }
                EventTracker.track(AnalyticsEventBuilder.create()
                        .withCategoryName(ModuleType.ShortVideo.name())
                        .withPage(pageType)
                        .withAction(TrackAction.ShortVideoView)
                        .withType(TrackType.Play)
                        .addParam("roomId", currentWork.getRoomid())
                        .addParam("rid", currentWork.getRid())
                        .addParam("uid", currentWork.getUid())
                        .addParam("resourceType", currentWork.getResourceType())
                        .getEvent());
            }
            // currentIndex changes only when a matching page was found, so a failed lookup leaves
            // onPageSelected free to retry the same position.
            currentIndex = position;
            break;
        }
    }

    /**
     * cancel true sends operateCode 6 and false sends 5, with the current work's rid. The answer
     * is applied to currentWork as it stands when the response arrives.
     */
    private void toggleTop(final boolean cancel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operateCode", cancel ? 6 : 5);
        params.put("videoId", currentWork.getRid());
        String url = String.format("v2/users/video/operate");
        HttpClient.post(url, params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code == 0) {
                    Utils.showToast(getResources().getString(cancel ? R.string.works_topping_cancle : R.string.works_topping_done));
                    worksChanged = true;
                    // New status is the inverse of cancel: cancel true gives 1 ^ 1 = 0 (no longer
                    // on top), cancel false gives 0 ^ 1 = 1.
                    currentWork.setTopStatus((cancel ? 1 : 0) ^ 1);
                } else Utils.showToast(message);
                if (deleteDialog != null) {
                    deleteDialog.dismissIfShowing();
                }
            }
        });
    }

    private void trackComment() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Comment)
                .withType(TrackType.Click)
                .addParam("resourceType", currentWork.getResourceType())
                .getEvent());
    }

    /**
     * type is 2 when the entry came from the rl_anchor_living view, and 1 for the avatar or the
     * small live badge.
     */
    private void trackEnterRoom(int type) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName(ModuleType.ShortVideo.name())
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.EnterRoom)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("rid", currentWork.getRid())
                .addParam("type", type)
                .addParam("resourceType", currentWork.getResourceType())
                .getEvent());
    }

    /**
     * Nothing is tracked when the activity was opened with fromOtherCard; otherwise the page is
     * the TellYou page when fromCard is set.
     */
    private void trackFollow() {
        if (!fromOtherCard) {
            PageType pageType = PageType.ShortVideoPage;
            if (fromCard) {
                pageType = PageType.ShortVideoPageTellYou;
            }
            EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategory(ModuleType.ShortVideo)
                    .withPage(pageType)
                    .withAction(TrackAction.Follow)
                    .withType(TrackType.Click)
                    .addParam("roomId", currentWork.getRoomid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("uid", currentWork.getUid())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
        }
    }

    private void trackUserProfile() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName(ModuleType.ShortVideo.name())
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.UserProfile)
                .withType(TrackType.Click)
                .addParam("uid", currentWork.getUid())
                .addParam("rid", currentWork.getRid())
                .addParam("uid", currentWork.getUid())
                .addParam("resourceType", currentWork.getResourceType())
                .getEvent());
    }

    /**
     * type is 1 after a praise and 2 after one is removed. The tracked ids come from currentWork
     * at the moment of the response.
     */
    private void trackPraise(int type) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Praise)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("rid", currentWork.getRid())
                .addParam("type", type)
                .addParam("uid", currentWork.getUid())
                .addParam("resourceType", currentWork.getResourceType())
                .getEvent());
    }

    private void trackShare() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Share)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("rid", currentWork.getRid())
                .addParam("uid", currentWork.getUid())
                .addParam("resourceType", currentWork.getResourceType())
                .getEvent());
    }

    /**
     * Does nothing until showWork has set both holder and work; onResume also calls it.
     */
    private void refreshCurrentWork() {
        if (pagerAdapter != null && currentHolder != null && currentWork != null) {
            pagerAdapter.bindWork(currentHolder, currentWork);
        }
    }

    /**
     * Sends operateCode 4 with the rid wrapped in a JSON array under videoIds. On success the
     * delete event is posted first, while currentWork still names the removed work, and only then
     * is the item removed.
     */
    private void deleteWork() {
        HashMap<String, Object> params = new HashMap<>();
        JSONArray array = new JSONArray();
        params.put("operateCode", 4);
        array.put(currentWork.getRid());
        params.put("videoIds", array);
        String url = String.format("v2/users/video/operate");
        HttpClient.post(url, params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code == 0) {
                    postDeleteEvent();
                    int position = currentPosition;
                    pagerAdapter.removeWork(position);
                    // After removal the same index holds the next work; if the last item was
                    // removed, the previous one is shown. Example: with 5 works, removing index 4
                    // leaves 4 works, 4 is not below 4, so showWork(3) runs. Removing the only
                    // work empties the list and finishes the activity.
                    if (pagerAdapter.getWorks().size() > 0) {
                        if (currentPosition < pagerAdapter.getWorks().size()) {
                            showWork(currentPosition);
                        } else {
                            showWork(currentPosition - 1);
                        }
                    } else {
                        finish();
                    }
                    Utils.showToast(getString(R.string.delete_success));
                } else
                    Utils.showToast(message);
                if (deleteDialog != null) {
                    deleteDialog.dismissIfShowing();
                }
            }
        });
    }

    /**
     * Requests 6 works from nextStart for userId. loading is cleared whatever the code, but
     * hasMore and nextStart change only on success, so a failed page can be asked for again on the
     * next page change.
     */
    private void loadMoreWorks() {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("start", nextStart);
        params.put("count", 6);
        String url = String.format(Locale.US, "v2/users/video/users/%d/works", userId);
        HttpClient.get(url, params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code == 0) {
                    postPlayEvent();
                    WorkData workData = response.parse(WorkData.class);
                    addWorks(workData);
                    // A hasNext above zero serves as both the flag and the next start offset; zero
                    // or below ends paging.
                    if (workData.getHasNext() > 0) {
                        nextStart = workData.getHasNext();
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                loading = false;
            }
        });
    }

    /**
     * The panel is built into rl_comment once; the comment click handler then resets its fields
     * for each work before loading.
     */
    private void initCommentPanel() {
        commentPanel = new ShortVideoCommentManager(this);
        commentPanel.createView((ViewGroup) findViewById(R.id.rl_comment));
        commentPanel.initView();
    }

    /**
     * One looping VideoView with a TikTokController is made here, and showWork reuses it for every
     * page; both state listener callbacks are empty.
     */
    private void initVideoView() {
        videoView = new VideoView(this);
        videoView.setLooping(true);
        videoView.setScreenScaleType(7);
        videoController = new TikTokController(this);
        videoView.setVideoController(videoController);
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }
        });
    }

    /**
     * The adapter works directly on the intent list. setCurrentItem runs before the page listener
     * is attached, so no onPageSelected fires for the first page; initView posts showWork for it
     * instead.
     */
    private void initPager() {
        pagerAdapter = new VideoAdapter(isOwnWork, fromCard);
        pagerAdapter.setWorks(workList);
        viewPager = findViewById(R.id.works_detail_pager);
        // Keeps up to four pages on each side attached, so showWork can find the selected page
        // among the pager's children.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setCurrentItem(initialPosition);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int dragStartPage;
            private boolean movingForward;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // dragStartPage is taken when a drag begins. It is the reference for the direction
                // flag and for the flip tracking below.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragStartPage = viewPager.getCurrentItem();
                }
                // Preloading around currentIndex runs only while the pager is idle, and is paused
                // while dragging or settling.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    playStats.resumePreload(currentIndex, movingForward);
                } else {
                    playStats.pausePreload(currentIndex, movingForward);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // ViewPager reports position as the leftmost visible page. Going back from page 5
                // gives position 4, so movingForward becomes true; going on gives 5, which equals
                // dragStartPage and is skipped.
                if (position == dragStartPage) return;
                movingForward = position < dragStartPage;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Starts a load when the selected page is within the last three or the list holds
                // fewer than three. Example: with 10 works, selecting index 7 triggers it because
                // 7 >= 10 - 3.
                if (position >= pagerAdapter.getCount() - 3 || pagerAdapter.getCount() < 3) {
                    if (!loading && hasMore)
                        loadMoreWorks();
                }
                // Skips the page already shown, including the first page that initView displayed.
                if (position == currentIndex) return;
                showWork(position);
                // An index above dragStartPage is tracked as FlipUp; otherwise it is tracked as
                // FlipDown.
                if (position > dragStartPage) {
                    EventTracker.track(AnalyticsEventBuilder.create()
                            .withCategoryName(ModuleType.ShortVideo.name())
                            .withPage(PageType.ShortVideoPage)
                            .withAction(TrackAction.ShortVideoView)
                            .withType(TrackType.FlipUp)
                            .addParam("roomId", currentWork.getRoomid())
                            .addParam("rid", currentWork.getRid())
                            .addParam("resourceType", currentWork.getResourceType())
                            .getEvent());
                } else {
                    EventTracker.track(AnalyticsEventBuilder.create()
                            .withCategoryName(ModuleType.ShortVideo.name())
                            .withPage(PageType.ShortVideoPage)
                            .withAction(TrackAction.ShortVideoView)
                            .withType(TrackType.FlipDown)
                            .addParam("roomId", currentWork.getRoomid())
                            .addParam("rid", currentWork.getRid())
                            .addParam("resourceType", currentWork.getResourceType())
                            .getEvent());
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Created in initView on the main thread, so the messages sent by shareListener are handled
     * there; codes other than the three listed are ignored.
     */
    private static class WorksDetailHandler extends Handler {
        WeakReference<WorksDetailActivity> activityRef;

        WorksDetailHandler(WorksDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004:
                    Utils.showToast(Utils.getString(R.string.share_fail));
                    break;
                case 1005:
                    Utils.showToast(Utils.getString(R.string.share_success));
                    break;
                case 1006:
                    Utils.showToast(Utils.getString(R.string.share_cancel));
                    break;
            }
        }
    }

    /**
     * Posts the given behavior code with the current work's rid, room id and resource type; only a
     * nonzero response code is reported, as a toast.
     */
    private void recordBehavior(int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("behaviorCode", action);
        params.put("videoId", currentWork.getRid());
        params.put("roomId", currentWork.getRoomid());
        params.put("resourceType", currentWork.getResourceType());
        HttpClient.post("v2/users/video/record/behavior", params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code != 0) {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Reads currentWork, so deleteWork calls it before removing the item.
     */
    private void postDeleteEvent() {
        EventBus.getDefault().post(new WorkOperationEvent(1, currentWork.getRid(), currentWork.getResourceType()));
    }

    /**
     * A null shareData does nothing. For places 2 and 22 a new LoginDelegate of type 2 is made,
     * and the share stops silently if isAvailable returns false.
     */
    public void doShare(ShareData shareData, int sharePlace) {
        if (shareData != null) {
            // 2 and 22 are the WeChat targets; they need the WeChat client
            if (sharePlace == 2 || sharePlace == 22) {
                shareHelper = new LoginDelegate(2, this);
                if (!shareHelper.isAvailable(this)) {
                    return;
                }
            }
            // The result comes back through shareListener, which turns it into a handler message.
            app.util2.ShareUtil.share(shareData, shareHelper, sharePlace, 100003, shareListener);
        }
    }

    /**
     * Releases the shared player whenever the activity finishes, including through the back button
     * and after the last work is deleted.
     */
    @Override
    public void finish() {
        super.finish();
        videoView.release();
    }

    /**
     * One instance handles every button bound by showWork. It dispatches on view id, acts on
     * currentWork and currentHolder, and drops clicks for which Utils.isFastClick returns true.
     */
    class WorksClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.iv_anchor_little_living:
                case R.id.iv_avatar:
                case R.id.rl_anchor_living://进入直播间
                    // A live work whose owner is not the logged-in user opens its room; in every
                    // other case these views open the owner's card page.
                    if (currentWork.getLiveStatus() == 1 && currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) {
                        recordBehavior(ACTION_WATCH);
                        RoomEntryHelper.enterRoom(context, currentWork.getRoomid(), RoomEntryHelper.EntryType.UNKNOWN.getCode());
                        if (v.getId() == R.id.rl_anchor_living) {
                            trackEnterRoom(2);
                        } else {
                            trackEnterRoom(1);
                        }
                    } else {
                        // When this call returns true the click ends here; the same check guards
                        // every branch below except entering a live room.
                        if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                            return;
                        }
                        Intent intent = new Intent(context, CardActivity.class);
                        intent.putExtra("id", currentWork.getUid());
                        startActivity(intent);
                        trackUserProfile();
                    }
                    break;
                case R.id.tv_comment_no:
                case R.id.v_comment://评论
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    // The panel keeps state from the previous work, so page start, load-more,
                    // highlight, input text, hide flag and top comment id are all reset before
                    // this work's comments load.
                    commentPanel.titleView.setText(getString(R.string.comment_num, currentWork.getCommentCount()));
                    commentPanel.pageStart = 0;
                    commentPanel.refreshLayout.setEnableLoadMore(true);
                    commentPanel.commentAdapter.setHighlightPosition(currentWork.getUid());
                    commentPanel.work = currentWork;
                    commentPanel.videoHolder = currentHolder;
                    commentPanel.inputEdit.setText("");
                    commentPanel.animatingHide = false;
                    commentPanel.topCommentId = 0;
                    commentPanel.loadComments();
                    trackComment();
                    break;
                case R.id.v_setting_more://跳转更多
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    showMoreDialog();
                    break;
                case R.id.v_zan_no: {//点赞或取消点赞
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    // Work and holder are captured now, so the response updates the page that was
                    // tapped even if currentWork has moved on. liked true sends operateCode 4;
                    // false sends 1.
                    final boolean liked = currentWork.getHasPraised() == 1;
                    int rid = currentWork.getRid();
                    final WorkInfo praiseWork = currentWork;
                    final VideoAdapter.VideoViewHolder praiseHolder = currentHolder;
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("operateCode", liked ? 4 : 1);
                    params.put("typeCode", 1);
                    params.put("videoId", rid);
                    String url = String.format("v2/users/video/praise/operate");
                    HttpClient.post(url, params).enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, ApiResponse response) {
                            if (code == 0) {
                                if (liked) {
                                    praiseWork.setHasPraised(0);
                                    postUnpraiseEvent(praiseWork);
                                    // The count is adjusted locally by one rather than read from
                                    // the response.
                                    praiseWork.setPraiseCount(praiseWork.getPraiseCount() - 1);
                                    praiseHolder.praiseView.setBackgroundResource(R.drawable.icon_video_praise);
                                    trackPraise(2);
                                } else {
                                    praiseWork.setHasPraised(1);
                                    postPraiseEvent(praiseWork);
                                    praiseWork.setPraiseCount(praiseWork.getPraiseCount() + 1);
                                    praiseHolder.praiseView.setBackgroundResource(R.drawable.icon_video_praised);
                                    trackPraise(1);
                                }
                                praiseHolder.praiseCountText.setText(NumberFormatter.format(praiseWork.getPraiseCount(), StringUtils.getString(R.string.card_user_sucess_prasie)));
                                // Type 3 also reaches onReceiveEventBusMsg here, which copies the
                                // same count and flag to every list entry with this rid.
                                EventBus.getDefault().post(new VideoEvent(3, praiseWork.getRid(), praiseWork.getPraiseCount(), praiseWork.getHasPraised()));
                            } else
                                Utils.showToast(message);
                        }
                    });
                    break;
                }
                case R.id.v_share://分享
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    showShareDialog();
                    recordBehavior(ACTION_SHARE);
                    trackShare();
                    break;
                case R.id.v_delete://删除
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    showDeleteDialog();
                    break;
                case R.id.v_follow: {//关注
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    // Work and holder are captured as for praise. The request body is empty and
                    // the target uid goes into the path.
                    final WorkInfo followWork = currentWork;
                    final VideoAdapter.VideoViewHolder followHolder = currentHolder;
                    HashMap<String, Object> params = new HashMap<>();
                    String url_follow = String.format(ApiUrls.USER_FOLLOWING_PATH, currentWork.getUid());
                    HttpClient.post(url_follow, params).enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, ApiResponse response) {
                            if (code == 0) {
                                recordBehavior(ACTION_FOLLOW);
                                followWork.setFollowStatus(1);
                                // The RoomEvent payload carries userId, the owner from the intent,
                                // while the VideoEvent below carries the work's uid.
                                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.RELATION_CHANGE_STATE, new RoomEvent.RoomEventPayload(1, userId)));
                                followHolder.followView.setVisibility(View.GONE);
                                followHolder.followedView.setVisibility(View.VISIBLE);
                                Utils.showToast(getString(R.string.follow_success));
                                // onReceiveEventBusMsg handles type 2 by marking every work by
                                // this uid as followed.
                                EventBus.getDefault().post(new VideoEvent(2, followWork.getUid(), 1));
                                trackFollow();
                            } else
                                Utils.showToast(message);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Order matters: initPager creates the adapter, initVideoView makes the player, and playStats
     * and handler are set before the delayed showWork, which reads playStats.
     */
    protected void initView() {
        context = this;
        clickListener = new WorksClickListener();
        findViewById(R.id.works_detail_title_back).setOnClickListener(v -> onBackClick(v));
        initPager();
        initVideoView();
        initCommentPanel();
        playStats = PlayStats.getInstance(this);
        handler = new WorksDetailHandler(this);
        // The first page is shown 200 ms later, giving the pager time to add the child views that
        // showWork searches.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWork(initialPosition);
            }
        }, 200);
    }

    /**
     * Runs on the main thread. Type 1 only sets hasPlayedOnce. Type 2 sets the follow status on
     * every work by uid, and type 3 sets praise count and flag on every work with rid. Only the
     * list changes; a holder shows the new values the next time showWork binds that page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(VideoEvent msg) {
        if (msg.type == 1) {
            hasPlayedOnce = true;
            return;
        }
        if (msg.type == 2) {
            int uid = msg.uid;
            int follow = msg.followStatus;
            if(pagerAdapter != null) {
                for (int i = 0; i < pagerAdapter.getWorks().size(); i++) {
                    if (pagerAdapter.getWorks().get(i).getUid() == uid) {
                        pagerAdapter.getWorks().get(i).setFollowStatus(follow);
                    }
                }
            }
        } else if (msg.type == 3) {
            int rid = msg.rid;
            int praiseCount = msg.praiseCount;
            int hasPraised = msg.hasPraised;
            if(pagerAdapter != null) {
                for (int i = 0; i < pagerAdapter.getWorks().size(); i++) {
                    if (pagerAdapter.getWorks().get(i).getRid() == rid) {
                        pagerAdapter.getWorks().get(i).setPraiseCount(praiseCount);
                        pagerAdapter.getWorks().get(i).setHasPraised(hasPraised);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.works_detail_layout);
        StatusBarHelper.setLightMode(this, true);
        StatusBarHelper.setTransparent(this, null);
        Intent intent = getIntent();
        // Later paging setup runs only when workList is not null.
        workList = getIntent().getParcelableArrayListExtra("workList");
        initialPosition = getIntent().getIntExtra("initialPosition", 0);
        userId = getIntent().getIntExtra("uid", 0);
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        fromCard = getIntent().getBooleanExtra("fromCard", false);
        fromOtherCard = getIntent().getBooleanExtra("fromOtherCard", false);
        // A missing uid extra gives 0, which is compared with the logged-in user's id like any
        // other value.
        if (userId == AppPrefs.getLoginInfo().getUserId()) {
            isOwnWork = true;
        }
        initView();
        EventBus.getDefault().register(this);
        if (workList != null) {
            // Paging continues from the end of the list handed in. If the user opens on its last
            // item and more exist, the next page is requested at once, because onPageSelected does
            // not fire for the initial page.
            nextStart = workList.size();
            if (initialPosition == workList.size() - 1 && hasMore) {
                loadMoreWorks();
            }
        }
    }

    /**
     * Posts exactly one closing event, then unregisters, drops all preload tasks and clears
     * mainHandler's queue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worksChanged) {
            postUnfollowEvent();
        } else {
            postViewEvent();
        }
        EventBus.getDefault().unregister(this);
        playStats.removeAllPreloadTask();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the shared player only for resource type 1 and rebinds the holder so changes made
     * while away are shown. Before showWork has run, currentWork is null and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentWork != null) {
            if (currentWork.getResourceType() == 1) {
                videoView.start();
                refreshCurrentWork();
            }
        }
    }

    /**
     * Pauses the shared player; onResume starts it again for video works.
     */
    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }

}
