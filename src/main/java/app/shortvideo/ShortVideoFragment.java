/*
 * Runs one page of a vertical short-video feed. It asks the server for pages of works, hands them
 * to a VideoAdapter shown in a vertical pager, and moves one shared VideoView into whichever page
 * is selected. The page's role comes from comparing its position argument with the parent's
 * fragment count: the last index is the followed feed, the second to last the recommended feed,
 * and any other a topic feed. That role picks the request type, the empty-state handling and the
 * analytics page. Taps on the playing page go through ActionClickListener, and EventBus VideoEvent
 * messages keep follow and praise state in step across feeds.
 */
package app.shortvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.domain.ShareData;
import com.alsania.shortvideo.adapter.HchVerticalViewPager;
import com.alsania.shortvideo.bean.TopicInfo;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.VideoAdapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import app.army.BindingFragment;
import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;
import app.util.ShareUtil;
import app.util2.AppPrefs;
import app.util2.NumberFormatter;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import app.event.VideoEvent;
import app.playback.PlayStats;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import app.net2.ApiUrls;

/**
 * setUserVisibleHint can arrive before initViews has built the pager and player. It only records
 * the flag until both exist, and later loads and playItemAt read that flag to decide whether to
 * play or pause.
 */
@SuppressLint("SetTextI18n")
public class ShortVideoFragment extends BindingFragment {
    /**
     * Passed unchanged as the flag argument of app.util2.ShareUtil.share in doShare.
     */
    private static final int SHARE_FLAG = 100003;
    /**
     * Main-looper handler whose pending callbacks and messages are all removed in onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Topic read from the "param_key" argument. When it is null, topic-tab analytics are skipped,
     * no topicId is sent with loads, and topic-tab room entry does nothing.
     */
    private TopicInfo topic;
    private TikTokController videoController;
    /**
     * Number of sibling fragments in the parent ShortVideoFragment2, or 0 for any other parent.
     * Together with position it fixes the role: position == pageCount - 1 is followed, ==
     * pageCount - 2 is recommended, anything else is topic. Example: with 3 pages, position 2 is
     * followed, 1 is recommended and 0 is topic.
     */
    private int pageCount;
    /**
     * This tab's index among its siblings, not the pager's current item; the pager listener
     * parameter and a local in playItemAt shadow this name.
     */
    private int position;
    /**
     * True while a feed request is in flight. onPageSelected skips load-more while it is set, and
     * onResponse clears it.
     */
    private boolean loading = false;
    /**
     * Sent as "count" with every feed request.
     */
    private final int pageSize = 10;
    private ShareHandler shareHandler;
    private PlayStats statsHelper;
    private TextView emptyText;
    /**
     * Pager index whose page now holds the player, set at the end of playItemAt. onPageSelected
     * returns early when the new selection equals it, and the stats helper receives it on every
     * scroll-state change.
     */
    private int currentPosition;
    private View emptyView;
    private VideoAdapter adapter;
    private LoginDelegate shareHelper;
    /**
     * Set by a type-1 VideoEvent and consumed by the next resumePlayback, which reloads from the
     * top instead of resuming.
     */
    private boolean refreshPending = false;
    private ActionClickListener clickListener;
    /**
     * Single player reused for every page; playItemAt releases it, detaches it from its old
     * container and adds it to the selected page.
     */
    protected VideoView videoView;
    private final ArrayList<WorkInfo> works = new ArrayList<>();
    private HchVerticalViewPager viewPager;
    private WorkInfo currentWork;
    /**
     * Size of a page's player container, cached after its first global layout so later pages can
     * size the player directly; 0 means not measured yet.
     */
    private int videoHeight;
    private int videoWidth;
    private Context hostContext;
    /**
     * Static, so every instance shares the callback stored by the most recent newInstance call.
     */
    private static FeedCallback callback;
    private SmartRefreshLayout refreshLayout;
    /**
     * Behavior codes that reportBehavior sends as "behaviorCode": room entry from the avatar,
     * follow, and share.
     */
    public int behaviorProfile = 1;
    public int behaviorFollow = 2;
    public int behaviorShare = 3;
    private HomeActivity homeActivity;
    /**
     * Holder of the page now playing. It is paired with currentWork, and playItemAt is the only
     * place that sets either.
     */
    private VideoAdapter.VideoViewHolder currentHolder;
    /**
     * Last value given to setUserVisibleHint. It gates start versus pause in playItemAt, playback
     * in onResume, play tracking, and the follow-count reset after a load.
     */
    private boolean visibleToUser;

    /**
     * Runs on resume or when the tab becomes visible. A pending refresh takes priority: it scrolls
     * to item 0 and reloads, and playback then restarts through the load's playItemAt(0) rather
     * than here. Otherwise it restarts the player only when the adapter has items, logs a play,
     * and rebinds the current holder so that follow or praise changes made while hidden show up.
     */
    private void resumePlayback() {
        if (refreshPending) {
            refreshPending = false;
            viewPager.setCurrentItem(0);
            loadVideos(true);
            return;
        }
        if (adapter.getCount() > 0) {
            videoView.start();
            trackPlay();
            bindCurrentHolder();
        }
    }

    /**
     * 投递播放事件
     */
    private void trackPlay() {
        // Returns before any work is selected and while the tab is hidden, so background plays are
        // not logged.
        if (currentWork == null || !visibleToUser) {
            return;
        }
        // The event shape depends on the tab. Followed sends rid, uid and resourceType under the
        // followed page, recommended sends videoId under the plain page, and topic adds topicId
        // but is dropped when topic is null.
        if (position == pageCount - 1) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName(ModuleType.ShortVideo.name())
                .withPage(PageType.ShortVideoPageFollowed)
                .withAction(TrackAction.ShortVideoView)
                .withType(TrackType.Play)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("rid", currentWork.getRid())
                .addParam("uid", currentWork.getUid())
                .addParam("resourceType", currentWork.getResourceType())
                .getEvent());
        } else if (position == pageCount - 2) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.ShortVideoView)
                .withType(TrackType.Play)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else {
            if (topic != null) {
                EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategoryName(ModuleType.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(TrackAction.ShortVideoView)
                    .withType(TrackType.Play)
                    .addParam("roomId", currentWork.getRoomid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("uid", currentWork.getUid())
                    .addParam("topicId", topic.getId())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
            }
        }
    }

    /**
     * Same three-way tab split as trackPlay but without its guard. It is reached only from the
     * share tap, whose listener playItemAt installs after setting currentWork.
     */
    private void trackShare() {
        if (position == pageCount - 1) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Share)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else if (position == pageCount - 2) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Share)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else {
            if (topic != null) {
                EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategoryName(ModuleType.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(TrackAction.Share)
                    .withType(TrackType.Click)
                    .addParam("roomId", currentWork.getRoomid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("uid", currentWork.getUid())
                    .addParam("topicId", topic.getId())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
            }
        }
    }

    /**
     * type is 1 after a like succeeds and 2 after an unlike succeeds, as passed from the praise
     * callback.
     */
    private void trackPraise(int type) {
        if (position == pageCount - 1) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Praise)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .addParam("type", type)
                .getEvent());
        } else if (position == pageCount - 2) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Praise)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .addParam("type", type)
                .getEvent());
        } else {
            if (topic != null) {
                EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategoryName(ModuleType.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(TrackAction.Praise)
                    .withType(TrackType.Click)
                    .addParam("roomId", currentWork.getRoomid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("uid", currentWork.getUid())
                    .addParam("type", type)
                    .addParam("topicId", topic.getId())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
            }
        }
    }

    /**
     * Logged after the creator's card opens; it sends uid where the other events send roomId.
     */
    private void trackUserProfile() {
        if (position == pageCount - 1) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.UserProfile)
                .withType(TrackType.Click)
                .addParam("uid", currentWork.getUid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else if (position == pageCount - 2) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.UserProfile)
                .withType(TrackType.Click)
                .addParam("uid", currentWork.getUid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else {
            if (topic != null) {
                EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategoryName(ModuleType.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(TrackAction.UserProfile)
                    .withType(TrackType.Click)
                    .addParam("uid", currentWork.getUid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("topicId", topic.getId())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
            }
        }
    }

    /**
     * Logged from the follow request's success callback, using the same tab split as the other
     * click events.
     */
    private void trackFollow() {
        if (position == pageCount - 1) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Follow)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else if (position == pageCount - 2) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.Follow)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .getEvent());
        } else {
            if (topic != null) {
                EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategoryName(ModuleType.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(TrackAction.Follow)
                    .withType(TrackType.Click)
                    .addParam("roomId", currentWork.getRoomid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("uid", currentWork.getUid())
                    .addParam("topicId", topic.getId())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
            }
        }
    }

    /**
     * Unlike the other trackers it carries no work fields and uses the plain page for every tab.
     */
    private void trackComment() {
        EventTracker.track(AnalyticsEventBuilder.create()
            .withCategory(ModuleType.ShortVideo)
            .withPage(PageType.ShortVideoPage)
            .withAction(TrackAction.Comment)
            .withType(TrackType.Click)
            .getEvent());
    }

    /**
     * type is 2 when the live banner was tapped and 1 for the avatar or the small live icon.
     */
    private void trackEnterRoom(int type) {
        if (position == pageCount - 1) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.EnterRoom)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .addParam("type", type)
                .getEvent());
        } else if (position == pageCount - 2) {
            EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(TrackAction.EnterRoom)
                .withType(TrackType.Click)
                .addParam("roomId", currentWork.getRoomid())
                .addParam("videoId", currentWork.getRid())
                .addParam("type", type)
                .getEvent());
        } else {
            if (topic != null) {
                EventTracker.track(AnalyticsEventBuilder.create()
                    .withCategoryName(ModuleType.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(TrackAction.EnterRoom)
                    .withType(TrackType.Click)
                    .addParam("roomId", currentWork.getRoomid())
                    .addParam("rid", currentWork.getRid())
                    .addParam("uid", currentWork.getUid())
                    .addParam("type", type)
                    .addParam("topicId", topic.getId())
                    .addParam("resourceType", currentWork.getResourceType())
                    .getEvent());
            }
        }
    }

    /**
     * Pushes currentWork's data into currentHolder through the adapter. It does nothing until
     * playItemAt has set both.
     */
    private void bindCurrentHolder() {
        if (adapter != null && currentHolder != null && currentWork != null) {
            adapter.bindHolder(currentHolder, currentWork);
        }
    }

    /**
     * Chooses which pull gestures the refresh layout allows at the given pager index: pull-down
     * only on the first item, and pull-up only on the last, where the footer at once reports no
     * more data. Example: with 5 items, index 0 enables refresh only, index 4 enables load-more
     * only, and index 2 disables both. With a single item, both are on.
     */
    private void updateRefreshState(int position) {
        // Single-item feed: the index is both the first and the last item, so both gestures stay
        // enabled.
        if (position == 0 && position + 1 == adapter.getCount()) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
            // A pull-up here fetches nothing; real load-more requests come from onPageSelected as
            // the user nears the end.
            refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        } else if (position == 0) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        } else if (position + 1 == adapter.getCount()) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
            // Same no-data behavior as onLoadMore, installed for the last item of a longer list.
            refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    ShortVideoFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            });
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * @param refresh true 刷新， false 加载更多
     */
    private void loadVideos(final boolean refresh) {
        // Set before the request so that page changes during the call do not start a second load.
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("count", pageSize);
        // Request type by tab: 2 for followed, 1 for recommended, 3 for topic.
        if (position == pageCount - 1) {
            params.put("type", 2);
        } else if (position == pageCount - 2) {
            params.put("type", 1);
        } else {
            params.put("type", 3);
        }
        // Only the followed tab sends the refresh flag; the other tabs send no refresh marker.
        if (position == pageCount - 1) {
            params.put("refresh", refresh);
        }
        if (topic != null) {
            params.put("topicId", topic.getId());
        }
        // String.format with no arguments returns the path unchanged.
        HttpClient.get(String.format("v2/users/video/scroll/videos"), params)
            .enqueue(new ResponseCallback() {
                @Override
                public void onResponse(int code, String msg, ApiResponse response) {
                    if (code == 0) {
                        // works is cleared on every successful response, load-more included, so it
                        // holds only the latest page. The full list lives in the adapter, which
                        // resumePlayback tests for emptiness.
                        works.clear();
                        ArrayList<WorkInfo> videos = response
                            .getList(WorkInfo.class, "videos");
                        works.addAll(videos);
                        // publishEnable is read on every success but reported to the callback only
                        // from the recommended tab.
                        int publishEnable = response.getInt("publishEnable");
                        if (position == pageCount - 2) {
                            callback.onPublishEnable(publishEnable);
                        }
                        // On the followed tab, a success while visible clears the stored
                        // follow-action count for the logged-in show id and reports 0 to the
                        // callback.
                        if (position == pageCount - 1) {
                            int followActionCount = AppPrefs
                                .getFollowActionShowId(AppPrefs
                                    .loadLoginInfo(activity).getShowid());
                            if (followActionCount > 0 && visibleToUser) {
                                AppPrefs.saveFollowActionShowId(AppPrefs
                                    .loadLoginInfo(activity).getShowid(), 0);
                                callback.onMessageCount(0);
                            }
                        }
                        // The recommended tab never shows the empty view. Other tabs swap the
                        // pager for it on an empty refresh, or an empty load-more into an empty
                        // list, and pause playback, picking the followed or topic note by tab.
                        if (position != pageCount - 2 && videos.size() == 0 && (refresh || adapter.getCount() == 0)) {
                            emptyView.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.GONE);
                            if (videoView != null) {
                                videoView.pause();
                            }
                            emptyText.setText(ShowSelfApp.getStringRes(
                                position == pageCount - 1 ? R.string.short_video_follow_null_note
                                    : R.string.short_video_topic_null_note));
                        } else {
                            emptyView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                        }
                        // A refresh with results replaces the adapter data and plays item 0. A
                        // refresh with no results leaves the old adapter data in place.
                        if (refresh) {
                            if (videos.size() > 0) {
                                adapter.setData(videos);
                                // The recommended tab plays at once. The other tabs wait 150 ms,
                                // and playItemAt(0) acts only if a pager child with position 0 is
                                // attached by then.
                                if (position == pageCount - 2) {
                                    playItemAt(0);
                                } else {
                                    viewPager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            playItemAt(0);
                                        }
                                    }, 150);
                                }
                            }
                        } else {
                            // Load-more appends the page; an empty page changes nothing.
                            if (videos.size() > 0) {
                                adapter.addData(videos);
                            }
                        }
                        // The item count may have changed, so the gestures are recomputed for the
                        // page now shown.
                        updateRefreshState(viewPager.getCurrentItem());
                    } else {
                        Utils.showToast(msg);
                    }
                    // Both finish calls run on success and on error codes alike, ending any
                    // pull-down or pull-up spinner.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    loading = false;
                }
            });
    }

    /**
     * Stores the callback in the static field and puts the tab index and topic into arguments,
     * which initViews reads back as "position" and "param_key".
     */
    public static Fragment newInstance(FeedCallback callback, int position,
                                       TopicInfo topic) {
        ShortVideoFragment.callback = callback;
        Fragment fragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("param_key", topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Host hooks: onHeaderOffset receives the refresh header offset, onMessageCount the
     * follow-action count, and onPublishEnable the recommended response's publishEnable value.
     */
    public interface FeedCallback {
        void onHeaderOffset(int offset);

        void onMessageCount(int count);

        void onPublishEnable(int count);
    }

    /**
     * Builds the single looping player and its TikTokController. With no context it returns and
     * leaves videoView null, which setUserVisibleHint checks for.
     */
    private void initVideoView() {
        if (getContext() == null) {
            return;
        }
        videoView = new VideoView(getContext());
        videoView.setLooping(true);
        videoView.setScreenScaleType(7);

        videoController = new TikTokController(getContext());
        videoView.setVideoController(videoController);
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {

            }

            @Override
            public void onPlayerStateChanged(int state) {
            }
        });
    }

    /**
     * Creates the adapter and wires the vertical pager. Its listener drives load-more, gesture
     * state, playback switching, the stats helper and the flip analytics.
     */
    private void initViewPager() {
        adapter = new VideoAdapter();
        viewPager = (HchVerticalViewPager) findView(R.id.vvp);
        // Keeps up to four pages on each side attached, so playItemAt can find nearby holders
        // among the pager's children.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(HchVerticalViewPager.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // lastPosition is the item shown when a drag starts; scrollingDown records direction
            // for the stats helper.
            private int lastPosition;
            private boolean scrollingDown;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }
                // Idle is reported once scrolling settles, and dragging or settling as scrolling,
                // both with the index that currently holds the player.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    statsHelper.onPageIdle(currentPosition, scrollingDown);
                } else {
                    statsHelper.onPageScrolling(currentPosition, scrollingDown);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Until the scrolled page index leaves the drag-start item, no direction is
                // recorded. Once it does, an index below the start is recorded as scrollingDown.
                if (position == lastPosition) {
                    return;
                }
                scrollingDown = position < lastPosition;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Loads more when the selection is within three of the end, or when fewer than 3
                // items are loaded, unless a request is already running. Example: with 10 items,
                // selecting index 7 triggers it and index 6 does not.
                if ((position >= adapter.getCount() - 3 || adapter.getCount() < 3) && !loading) {
                    loadVideos(false);
                }
                updateRefreshState(position);
                // Reselecting the page that already holds the player only updates the gestures.
                if (position == currentPosition) {
                    return;
                }
                // Runs before the flip event so the event reads the newly selected work whenever
                // its holder was found.
                playItemAt(position);

                // FlipUp when moving to a later index than at drag start, FlipDown otherwise.
                if (position > lastPosition) {
                    EventTracker.track(AnalyticsEventBuilder.create()
                        .withCategory(ModuleType.ShortVideo)
                        .withPage(PageType.ShortVideoPage)
                        .withAction(TrackAction.ShortVideoView)
                        .withType(TrackType.FlipUp)
                        .addParam("roomId", currentWork.getRoomid())
                        .addParam("videoId", currentWork.getRid())
                        .getEvent());
                } else {
                    EventTracker.track(AnalyticsEventBuilder.create()
                        .withCategory(ModuleType.ShortVideo)
                        .withPage(PageType.ShortVideoPage)
                        .withAction(TrackAction.ShortVideoView)
                        .withType(TrackType.FlipDown)
                        .addParam("roomId", currentWork.getRoomid())
                        .addParam("videoId", currentWork.getRid())
                        .getEvent());
                }
            }
        });

    }

    /**
     * Load-more handler for the single-item case: it fetches nothing and only ends the footer with
     * no-more-data.
     */
    private void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        this.refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Handles taps on the playing page's controls. playItemAt attaches it, so currentWork and
     * currentHolder describe that page. A tap that Utils.isFastClick flags is ignored.
     */
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_avatar:
                case R.id.rl_anchor_living:
                case R.id.iv_anchor_little_living:
                    // A live work that is not the user's own enters the room, with an entry type
                    // chosen by tab. Any other case opens the creator's card.
                    if (currentWork.getLiveStatus() == 1
                        && currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) {
                        reportBehavior(behaviorProfile);
                        if (position == pageCount - 2) {
                            //room from recommend
                            RoomEntryHelper.enterRoom(requireActivity(), currentWork.getRoomid(),
                                RoomEntryHelper.EntryType.SHORT_VIDEO_PAGE.getCode());
                        } else if (position == pageCount - 1) {
                            //room from following
                            RoomEntryHelper.enterRoom(requireActivity(), currentWork.getRoomid(),
                                RoomEntryHelper.EntryType.SHORT_VIDEO_FOLLOW_PAGE.getCode());
                        } else {
                            // On a topic tab without a topic, no room is entered, but the behavior
                            // report and the enter-room event still run.
                            if (topic != null) {
                                RoomEntryHelper.enterRoom(requireActivity(), currentWork.getRoomid(),
                                    RoomEntryHelper.EntryType.SHORT_TOPIC_VIDEO_PAGE.getCode() + topic.getId());
                            }
                        }
                        // The live banner is logged as type 2, and the avatar or small live icon
                        // as type 1.
                        if (v.getId() == R.id.rl_anchor_living) {
                            trackEnterRoom(2);
                        } else {
                            trackEnterRoom(1);
                        }
                    } else {
                        // The call returns true for a visitor, who cannot open the card and is
                        // stopped here.
                        boolean isVisitor = LoginListDialogActivity.startActivity(getActivity(),
                            true);
                        //visitor can not see user card
                        if (isVisitor) {
                            return;
                        }
                        Intent intent = new Intent(requireActivity(), CardActivity.class);
                        intent.putExtra("id", currentWork.getUid());
                        startActivity(intent);
                        trackUserProfile();
                    }
                    break;
                case R.id.v_follow:
                    boolean isVisitor = LoginListDialogActivity.startActivity(getActivity(),
                        true);
                    //please login
                    if (isVisitor) {
                        return;
                    }
                    // The work and holder are captured at tap time, so the response updates the
                    // page that was tapped even if the user has scrolled on.
                    final WorkInfo followWork = currentWork;
                    final VideoAdapter.VideoViewHolder followHolder = currentHolder;
                    Map<String, Object> params = new HashMap<>();
                    HttpClient
                        .post(String.format(ApiUrls.USER_FOLLOWING_PATH, currentWork.getUid()),
                            params)
                        .enqueue(new ResponseCallback() {
                            @Override
                            public void onResponse(int code, String msg, ApiResponse response) {
                                if (code == 0) {
                                    reportBehavior(behaviorFollow);
                                    followWork.setFollowStatus(1);
                                    followHolder.followButton.setVisibility(View.GONE);
                                    followHolder.followedView.setVisibility(View.VISIBLE);
                                    Utils.showToast(getString(R.string.follow_success));
                                    // VideoEvent type 2 makes every registered feed, this one
                                    // included, set the follow status on all works by that uid.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new VideoEvent(2,
                                        followWork.getUid(), 1));
                                    trackFollow();
                                } else {
                                    Utils.showToast(msg);
                                }
                            }
                        });
                    break;
                case R.id.v_comment:
                case R.id.tv_comment_no:
                    boolean isVisitor2 = LoginListDialogActivity.startActivity(getActivity(),
                        true);
                    //please login
                    if (isVisitor2) {
                        return;
                    }
                    // The comment popup belongs to HomeActivity and is reset field by field for
                    // this work before loadComments runs; a negative comment count shows as 0.
                    homeActivity.commentPopup.titleView.setText(
                        StringUtils.getString(R.string.comment_num,
                            currentWork.getCommentCount() < 0 ? 0
                                : currentWork.getCommentCount()));
                    homeActivity.commentPopup.pageStart = 0;
                    homeActivity.commentPopup.refreshLayout.setEnableLoadMore(true);
                    homeActivity.commentPopup.commentAdapter.setHighlightPosition(currentWork.getUid());
                    homeActivity.commentPopup.work = currentWork;
                    homeActivity.commentPopup.videoHolder = currentHolder;
                    homeActivity.commentPopup.inputEdit.setText("");
                    homeActivity.commentPopup.animatingHide = false;
                    homeActivity.commentPopup.topCommentId = 0L;
                    homeActivity.commentPopup.loadComments();
                    trackComment();
                    break;
                case R.id.v_zan_no:
                    boolean isVisitor4 = LoginListDialogActivity.startActivity(getActivity(),
                        true);
                    //please login
                    if (isVisitor4) {
                        return;
                    }
                    // operateCode 4 is sent when the work is already praised and 1 when it is not.
                    // Local state and the icon flip only after the server reports success.
                    final boolean liked = currentWork.getHasPraised() == 1;
                    int rid = currentWork.getRid();
                    final WorkInfo praiseWork = currentWork;
                    final VideoAdapter.VideoViewHolder praiseHolder = currentHolder;
                    Map<String, Object> params3 = new HashMap<>();
                    params3.put("operateCode", liked ? 4 : 1);
                    params3.put("typeCode", 1);
                    params3.put("videoId", rid);
                    HttpClient
                        .post(String.format("v2/users/video/praise/operate"), params3)
                        .enqueue(new ResponseCallback() {
                            @Override
                            public void onResponse(int code, String msg, ApiResponse response) {
                                if (code == 0) {
                                    // The work and holder captured at tap time are updated, so a
                                    // response arriving after a scroll still changes the tapped
                                    // page.
                                    praiseHolder.praiseLottie.setVisibility(View.VISIBLE);
                                    if (liked) {
                                        praiseWork.setHasPraised(0);
                                        praiseWork.setPraiseCount(
                                            praiseWork.getPraiseCount() - 1);
                                        praiseHolder.praiseIcon
                                            .setBackgroundResource(R.drawable.icon_video_praise);
                                        praiseHolder.praiseLottie.setAnimation(
                                            "lottie/dianzan.json");
                                        praiseHolder.praiseLottie
                                            .setMinAndMaxFrame(19, 25);
                                        praiseHolder.praiseLottie.playAnimation();
                                        trackPraise(2);
                                    } else {
                                        praiseWork.setHasPraised(1);
                                        praiseWork.setPraiseCount(praiseWork.getPraiseCount()
                                            + 1);
                                        praiseHolder.praiseIcon
                                            .setBackgroundResource(R.drawable.icon_video_praised);
                                        praiseHolder.praiseLottie.setAnimation(
                                            "lottie/dianzan.json");
                                        praiseHolder.praiseLottie.setMinAndMaxFrame(0,
                                            18);
                                        praiseHolder.praiseLottie.playAnimation();
                                        trackPraise(1);
                                    }
                                    // Count text comes from NumberFormatter with the praise suffix
                                    // string, after the count has been adjusted by one.
                                    praiseHolder.praiseCountView.setText(NumberFormatter.format(
                                        praiseWork.getPraiseCount(),
                                        StringUtils.getString(R.string.card_user_sucess_prasie)));
                                    // VideoEvent type 3 carries rid, the new count and the praised
                                    // flag so every feed updates the same video.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new VideoEvent(3,
                                        praiseWork.getRid(), praiseWork.getPraiseCount(),
                                        praiseWork.getHasPraised()));
                                } else {
                                    Utils.showToast(msg);
                                }
                            }
                        });
                    break;
                case R.id.v_share:
                    boolean isVisitor5 = LoginListDialogActivity.startActivity(getActivity(),
                        true);
                    //please login
                    if (isVisitor5) {
                        return;
                    }
                    // The share dialog opens first; the behavior report and the share event follow
                    // without waiting for the share result.
                    showShareDialog();
                    reportBehavior(behaviorShare);
                    trackShare();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records a behavior code for currentWork on the server. Only a failure is shown to the user,
     * as a toast of the server message.
     */
    private void reportBehavior(int behaviorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("behaviorCode", behaviorCode);
        params.put("videoId", currentWork.getRid());
        params.put("roomId", currentWork.getRoomid());
        params.put("resourceType", currentWork.getResourceType());
        HttpClient
            .post("v2/users/video/record/behavior", params)
            .enqueue(new ResponseCallback() {
                @Override
                public void onResponse(int code, String msg, ApiResponse response) {
                    if (code != 0) {
                        Utils.showToast(msg);
                    }
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment even while
        // its view is gone or hidden.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Releases the stats helper and then the player when the fragment is destroyed.
        statsHelper.release();
        videoView.release();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread. Type 1 marks a pending refresh, 2 sets follow status by uid, 3
     * sets praise count and flag by video id, 4 reloads the followed tab, 5 reports the stored
     * follow-action count while the followed tab is hidden, and 7 resets a visible feed. Other
     * types are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(VideoEvent event) {
        switch (event.type) {
            case 1:
                refreshPending = true;
                break;
            case 2:
                int uid = event.uid;
                int status = event.followStatus;
                if (adapter != null) {
                    // Only the WorkInfo objects change here; the playing holder shows the new
                    // state after its next bind.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (((WorkInfo) adapter.getData().get(i)).getUid() == uid) {
                            ((WorkInfo) adapter.getData().get(i)).setFollowStatus(status);
                        }
                    }
                }
                break;
            case 3:
                int videoId = event.videoId;
                int praiseCount = event.praiseCount;
                int status1 = event.hasPraised;
                if (adapter != null) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (((WorkInfo) adapter.getData().get(i)).getRid() == videoId) {
                            ((WorkInfo) adapter.getData().get(i)).setPraiseCount(
                                praiseCount);
                            ((WorkInfo) adapter.getData().get(i)).setHasPraised(status1);
                        }
                    }
                }
                break;
            case 4:
                if (position == pageCount - 1) {
                    // Scrolls to the top before the reload, so the refresh starts playback at item
                    // 0.
                    viewPager.setCurrentItem(0);
                    loadVideos(true);
                }
                break;
            case 5:
                // Only a hidden followed tab reports the stored count; a visible one clears it
                // after each load.
                if (position == pageCount - 1 && !visibleToUser) {
                    int followActionCount = AppPrefs.getFollowActionShowId(
                        AppPrefs.loadLoginInfo(activity).getShowid());
                    callback.onMessageCount(followActionCount);
                }
                break;
            case 7:
                // Only the visible feed resets, so one event refreshes just the page the user is
                // looking at.
                if (visibleToUser) {
                    resetFeed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab's onResume leaves its player paused.
        if (visibleToUser) {
            resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is paused whenever the fragment stops, whatever its visibility.
        videoView.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        if (viewPager == null || videoView == null) {
            return;
        }
        if (isVisibleToUser) {
            resumePlayback();
        } else {
            videoView.pause();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reads arguments, builds the refresh layout, pager and player, then schedules the first load:
     * at once on the recommended tab and after 1500 ms on others. pageCount must be set before the
     * tab checks, and statsHelper before any load reaches playItemAt.
     */
    @Override
    protected void initViews() {
        Bundle args = getArguments();
        position = args.getInt("position");
        topic = args.getParcelable("param_key");
        hostContext = getActivity();
        emptyView = findView(R.id.view_empty);
        emptyText = (TextView) findView(R.id.tv_empty_video);
        clickListener = new ActionClickListener();

        refreshLayout = (SmartRefreshLayout) findView(R.id.rcRefreshLayout);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(hostContext).setTextSizeTitle(20.0F));
        header.setOffsetCallBack(new DefaultPullToRefreshHeader.OffsetCallback() {
            @Override
            public void onOffset(int offset) {
                ShortVideoFragment.callback.onHeaderOffset(offset);
            }

        });
        // With any other parent, pageCount stays 0, and no non-negative position matches the
        // followed or recommended checks.
        if (getParentFragment() instanceof ShortVideoFragment2) {
            pageCount = ((ShortVideoFragment2) getParentFragment()).fragments.size();
        }
        refreshLayout.setPrimaryColorsId(R.color.black);
        // The host must be a HomeActivity; the comment popup used by the comment tap and at the
        // end of this method lives there.
        homeActivity = (HomeActivity) hostContext;
        initViewPager();
        initVideoView();

        // Load-more starts off; updateRefreshState turns it on only for the last item.
        refreshLayout.setEnableLoadMore(false);
        // Pull-down reloads from the first page; the pull-up callback here does nothing.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadVideos(true);
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            }
        });
        // Created before the first load, because playItemAt uses it to build the play URL.
        statsHelper = PlayStats.create(getContext());
        if (position == pageCount - 2) {
            loadVideos(true);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVideos(true);
                }
            }, 1500);
        }

        viewPager.setCurrentItem(0);
        shareHandler = new ShareHandler(this);
        // Clears the comment popup's input when this page's views are built.
        homeActivity.commentPopup.resetInput();
    }

    /**
     * Scrolls to the top when there is data, then autoRefresh triggers the onRefresh listener,
     * which reloads page one.
     */
    private void resetFeed() {
        if (!adapter.getData().isEmpty()) {
            viewPager.setCurrentItem(0);
        }
        refreshLayout.autoRefresh();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_recommend, null);
    }

    @Override
    public void onReady() {

    }

    /**
     * Builds share data from currentWork's nickname, rid and thumbnail, and shares to the given
     * platform code.
     */
    private void shareWeChat(int type) {
        ShareData shareData = ShareUtil.buildVideoShareData(hostContext, currentWork.getNickName(),
            currentWork.getRid(), currentWork.getThumbUrl());
        doShare(shareData, type);

    }

    /**
     * Button share_wx maps to platform 2 and share_wxf to 22; any other id does nothing.
     */
    private void showShareDialog() {
        ShareUtil.showVideoShareDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_wx:
                        shareWeChat(2);
                        break;
                    case R.id.share_wxf:
                        shareWeChat(22);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void playItemAt(int positionNeed) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            VideoAdapter.VideoViewHolder viewHolder
                = (VideoAdapter.VideoViewHolder) viewPager
                .getChildAt(i).getTag();
            int position = viewHolder.position;

            if (position != positionNeed) {
                continue;
            }
            /**
             * 先找到被点击的这一项 wrapper,
             * 释放视频播放器，
             * 然后移除原来的母体，
             */
            currentHolder = viewHolder;
            currentWork = adapter.getItem(positionNeed);
            viewHolder.avatarView.setOnClickListener(clickListener);
            viewHolder.followButton.setOnClickListener(clickListener);
            viewHolder.praiseIcon.setOnClickListener(clickListener);
            viewHolder.shareButton.setOnClickListener(clickListener);
            viewHolder.livingView.setOnClickListener(clickListener);
            viewHolder.commentButton.setOnClickListener(clickListener);
            // The live badges get listeners only when the work is live; otherwise their taps are
            // not handled here.
            if (currentWork.getLiveStatus() == 1) {
                currentHolder.littleLivingIcon.setOnClickListener(clickListener);
                currentHolder.anchorAvatarView.setOnClickListener(clickListener);
            }
            bindCurrentHolder();
            // The player is released and detached before reuse, because addView throws if the
            // child still has a parent.
            videoView.release();
            Utils.removeFromParent(videoView);
            //设置视频地址
            videoView.setUrl(statsHelper.buildPlayUrl(((WorkInfo) adapter.getData().get(positionNeed))
                .getVideoUrl()));
            //给条目视图设置视频地址
            viewHolder.videoItemView.setVideoUrl(((WorkInfo) adapter.getData().get(positionNeed)).getVideoUrl());
            // Binds the controller to the selected item's view so its overlay follows the page now
            // playing.
            videoController.bindView(viewHolder.videoItemView, true);
            // Index 0 places the player beneath the container's other children, which are drawn on
            // top of it.
            viewHolder.playerContainer.addView(videoView, 0);
            //播放之前将VideoView添加到一个FrameLayout里面
            FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams) videoView
                .getLayoutParams();
            // Centers the player inside its container.
            layoutParams.gravity = Gravity.CENTER;
            // After the first measure the cached size is used. The first time, it waits for the
            // container's layout, copies its size into the layout params and the cache, and
            // removes the listener so it runs once.
            if (videoHeight != 0) {
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
                adapter.setItemHeight(videoHeight);
            } else {
                viewHolder.playerContainer.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int videoWidth = viewHolder.playerContainer.getWidth();
                                int videoHeight = viewHolder.playerContainer.getHeight();
                                layoutParams.width = videoWidth;
                                layoutParams.height = videoHeight;
                                ShortVideoFragment.this.videoWidth = videoWidth;
                                ShortVideoFragment.this.videoHeight = videoHeight;
                                adapter.setItemHeight(ShortVideoFragment.this.videoHeight);
                                viewHolder.playerContainer
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            }
                        });
            }
            // A hidden tab loads the new URL but stays paused until it becomes visible.
            if (visibleToUser) {
                videoView.start();
            } else {
                videoView.pause();
            }
            // Set last, so onPageSelected treats this index as the page already playing.
            currentPosition = positionNeed;
            trackPlay();
            break;
        }
    }

    /**
     * Created in initViews on the main thread, so it handles messages on the main looper. Message
     * 1005 shows the success toast, 1004 the failure toast and 1006 the cancel toast; any other
     * value is ignored.
     */
    private static class ShareHandler extends Handler {
        WeakReference<ShortVideoFragment> activityRef;

        ShareHandler(ShortVideoFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1005:
                    Utils.showToastRes(R.string.share_success);
                    break;
                case 1004:
                    Utils.showToastRes(R.string.share_fail);
                    break;
                case 1006:
                    Utils.showToastRes(R.string.share_cancel);
                    break;
                default:
            }
        }
    }

    /**
     * Each outcome dismisses the loading indicator, then posts the matching message to
     * shareHandler, so the toast runs on that handler's looper whatever thread the share library
     * calls back on.
     */
    private final StatusListener shareCallback = new StatusListener() {
        @Override
        public void onError(int platform) {
            Utils.dismissLoading(hostContext);
            shareHandler.sendEmptyMessage(1004);
        }

        @Override
        public void onCancel(int platform) {
            Utils.dismissLoading(hostContext);
            shareHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onSuccess(int platform) {
            Utils.dismissLoading(hostContext);
            shareHandler.sendEmptyMessage(1005);
        }
    };

    /**
     * Null share data is ignored. For platform codes 2 and 22 a new LoginDelegate is created, and
     * the share stops if it reports unavailable. For any other code, shareHelper keeps whatever it
     * held before.
     */
    public void doShare(ShareData shareData, int platform) {
        if (shareData != null) {
            /* 判断是不是微信 */
            if (platform == 2
                || platform == 22)
            /* 判断微信是否可用 */ {
                shareHelper = new LoginDelegate(2, getActivity());
                if (!shareHelper.isAvailable(getContext())) {
                    return;
                }
            }
            app.util2.ShareUtil.share(shareData, shareHelper, platform, SHARE_FLAG, shareCallback);
        }
    }
}
