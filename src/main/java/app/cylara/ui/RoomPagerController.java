/*
 * Drives a vertical pager of live rooms, where swiping previews the next or previous room and
 * settling on it makes that room the active one. rooms backs the adapter: the first page gets
 * playContainer and the shared roomContainer overlay, and requestRecommendRooms appends one
 * fetched room for the next swipe. During a drag, onPageScrolled records scrollPosition and
 * previewPosition, then applyScrollSync attaches a muted player to the previewed page, swapping
 * between two inflated play containers, while the page transformer caches pages by view id. When
 * scrolling goes idle on a page other than activePosition, the old page's player is reset and
 * switchToRoom moves roomContainer there, trims later rooms and enters the room. switchRoom
 * handles switches made by other means, and the remaining public methods act on the player under
 * roomContainer.
 */
package app.cylara.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import poster.PosterCleaner;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.net2.ApiConfig;

import org.json.JSONObject;

import app.adapter.RoomPagerAdapter;

import app.util2.AppPrefs;
import app.util2.StatusBarHelper;

public class RoomPagerController {
    private final PullStreamActivity activity;
    private final RoomPagerListener listener;
    private VerticalViewPager verticalPager;
    private RelativeLayout roomContainer;
    private View playContainer;
    private View extraContainer;
    private CustomViewPager horizontalPager;
    private RoomPagerAdapter roomAdapter;
    /**
     * The same list the adapter reads, so every change here is followed by notifyDataSetChanged;
     * the index is the page position.
     */
    private final List<RoomVerticalVewPagerBean> rooms = new ArrayList<>();
    private int scrollTarget;
    /**
     * The last position onPageScrolled reported while the room was ready.
     */
    private int scrollPosition;
    private boolean reloadingRooms = false;
    /**
     * True when extraContainer, not playContainer, holds the latest preview player.
     */
    private boolean extraInUse;
    /**
     * Set by switchRoom when a room is switched to without a swipe. switchToRoom then keeps
     * roomContainer visible and paging unlocked, and does not enter the room again.
     */
    private boolean skipLeaveRoom = false;
    /**
     * Set by switchToRoom when a swipe enters a room. switchRoom then reuses the player already in
     * place and clears both flags.
     */
    private boolean backSwitching;
    private boolean forwardSwitching;
    /**
     * Either "" or "_", appended to the room id to form the player key.
     */
    private String playerKeySuffix = "";
    /**
     * Pages seen by the page transformer, keyed by view id. releasePlayer sets it to null, and
     * every cache step checks for that.
     */
    private LinkedHashMap<Integer, ViewGroup> pageCache = new LinkedHashMap<>();
    /**
     * The page that received the latest preview container; an idle switch moves roomContainer
     * there.
     */
    private ViewGroup playContainerParent;
    /**
     * The page that settled at offset 0 on a position other than the active one; it is cleared at
     * idle.
     */
    private ViewGroup settledPage;
    /**
     * Set when the dragged page settles fully in place. applyScrollSync and the idle handler clear
     * it.
     */
    private boolean prepareSwitch = false;
    private boolean previewAttached = false;
    /**
     * Pixel offset from the last scroll callback; a value other than 0 at idle means the pager
     * stopped between pages.
     */
    private int pageOffsetX = 0;
    /**
     * -1 means no drag direction is recorded yet; 1 previews the next page, 0 the page above.
     * previewPosition is always scrollPosition + scrollOffset.
     */
    private int scrollOffset = -1;
    private int previewPosition = -1;

    public RoomPagerController(PullStreamActivity activity, RoomPagerListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private void setupPager() {
        // The first page is the room the activity was opened with.
        rooms.add(new RoomVerticalVewPagerBean(activity.getRoomId(), activity.getBigAvatarUrl(),
                activity.roomInfo.getMedia_url_app(), activity.roomInfo.isVerticalPlayer(),
                activity.roomInfo.isCylaRa()));

        // The adapter calls attachFirstRoom with the first page's view.
        roomAdapter = new RoomPagerAdapter(activity, rooms, roomView -> attachFirstRoom(roomView));

        verticalPager.setAdapter(roomAdapter);
        verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Until the room is ready, a drag of 200 px or more snaps back to activePosition.
                // Once ready, runPageSync replays it: to position + 1 when dragging up from the
                // active page, or to position when dragging down.
                if (!activity.isRoomReady()) {
                    if (positionOffsetPixels >= 200) {
                        if (position == activePosition) {
                            verticalPager.setCurrentItem(position, true);
                        } else if (activePosition > position) {
                            verticalPager.setCurrentItem(activePosition, true);
                        }
                        activity.runWhenReady(() -> runPageSync(position));
                    }
                    return;
                }
                scrollPosition = position;
                pageOffsetX = positionOffsetPixels;
                // The scrollOffset == -1 check starts only one preview per drag; it resets to -1
                // when scrolling goes idle. Example: activePosition 2 and dragging up reports
                // position 2, so previewPosition is 3. Dragging down reports position 1, so
                // previewPosition is 1.
                if (scrollPosition == activePosition && pageOffsetX > 0 && scrollOffset == -1) {
                    scrollOffset = 1;
                    previewPosition = scrollPosition + scrollOffset;
                    scheduleScrollSync();
                } else if (activePosition > scrollPosition && pageOffsetX > 0 && scrollOffset == -1) {
                    scrollOffset = 0;
                    previewPosition = scrollPosition + scrollOffset;
                    scheduleScrollSync();
                }
            }

            private void runPageSync(int position) {
                if (position == activePosition) {
                    verticalPager.setCurrentItem(position + 1, true);
                } else if (activePosition > position) {
                    verticalPager.setCurrentItem(position, true);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (!activity.isRoomReady()) return;
                    // Stopped part-way, so the pager is pushed on to the page that is being
                    // previewed.
                    if (pageOffsetX != 0) {
                        verticalPager.setCurrentItem(previewPosition, true);
                        return;
                    }
                    // Settled on a page other than the active one. If it is not the previewed
                    // page, the pager is sent there; otherwise the old page's player is removed
                    // and roomContainer moves onto the preview's page.
                    if (prepareSwitch && scrollPosition != activePosition) {
                        if (scrollPosition != previewPosition) {
                            verticalPager.setCurrentItem(previewPosition, true);
                            return;
                        }
                        if (pageCache != null && pageCache.size() > 0 && previewAttached) {
                            ViewGroup pageView = pageCache.get(activePosition);
                            RoomPlayerView player = pageView.findViewById(R.id.room_player_view);
                            View playBg = pageView.findViewById(R.id.room_player_container);
                            if (playBg != null) {
                                pageView.removeView(playBg);
                                player.reset();
                            }
                            previewAttached = false;
                            detachView(roomContainer);
                            switchToRoom(playContainerParent);
                        }
                    } else if (pageCache != null && pageCache.size() > 0 && scrollOffset != -1) {
                        ViewGroup pageView = pageCache.get(previewPosition);
                        RoomPlayerView player = pageView.findViewById(R.id.room_player_view);
                        View playBg = pageView.findViewById(R.id.room_player_container);
                        if (playBg != null) {
                            pageView.removeView(playBg);
                            player.reset();
                        }
                    }
                    // Per-drag state is reset so the next drag can start a new preview.
                    prepareSwitch = false;
                    settledPage = null;
                    scrollOffset = -1;
                    previewAttached = false;
                }
            }
        });

        // The transformer runs for each visible page on every scroll frame; it caches pages and
        // detects when a page settles.
        verticalPager.setPageTransformer(false, (page, position) -> onPageViewUpdated(page, position));
    }

    private void initViews() {
        verticalPager = (VerticalViewPager) activity.findViewById(R.id.vertical_view_pager);
        // Inflated with no parent, so its layout params are set explicitly below.
        roomContainer = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_room_container, null);
        playContainer = LayoutInflater.from(activity).inflate(R.layout.view_room_play_container, null);

        RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        roomContainer.setLayoutParams(matchParams);
        setupPager();
        skipLeaveRoom = false;
    }

    /**
     * Returns the player inside the page that holds roomContainer. If that page has none, a play
     * container is added just beneath roomContainer, above the page's cover. Returns null while
     * roomContainer is detached.
     */
    private RoomPlayerView currentPlayerView() {
        if (roomContainer == null) return null;
        ViewGroup parent = (ViewGroup) roomContainer.getParent();
        if (parent == null) return null;

        RoomPlayerView roomPlayerView = parent.findViewById(R.id.room_player_view);
        if (roomPlayerView == null) {
            if (extraContainer == null) {
                extraContainer = LayoutInflater.from(activity).inflate(R.layout.view_room_play_container, null);
            }
            // Uses whichever container is free: playContainer if extraContainer is already on a
            // page, else extraContainer.
            View container = extraContainer.getParent() != null ? playContainer : extraContainer;

            if (extraContainer.getParent() != null && playContainer.getParent() != null) {
                ((ViewGroup) playContainer.getParent()).removeView(playContainer);
            }
            // Adding at roomContainer's index places the player just beneath it in drawing order.
            parent.addView(container, parent.indexOfChild(roomContainer));
            roomPlayerView = container.findViewById(R.id.room_player_view);
        }
        return roomPlayerView;
    }

    /**
     * Makes the settled page the active room and trims every room after it. roomContainer stays
     * invisible and paging is locked until showRoomContainer and setScrollLocked are called, but
     * for a room switched to in place (skipLeaveRoom), which the activity entered, maybe already.
     */
    private void switchToRoom(ViewGroup parent) {
        // Added last, so the overlay draws above the page's player.
        parent.addView(roomContainer);
        if (!skipLeaveRoom) {
            roomContainer.setVisibility(View.INVISIBLE);
            verticalPager.setNoScroll(true);
        }
        int targetRoomId;
        String avatar;
        int scrollDirection;

        // Both directions drop every room after scrollPosition. Example: 5 rooms, active 3, scroll
        // back to 2 removes indices 4 and 3, leaving 3 rooms with 2 active.
        if (scrollPosition < activePosition) {
            RoomVerticalVewPagerBean item = rooms.get(scrollPosition);
            for (int i = rooms.size() - 1; i > scrollPosition; i--) {
                rooms.remove(i);
            }
            roomAdapter.notifyDataSetChanged();
            backSwitching = true;
            targetRoomId = item.getRoomId();
            avatar = item.getAvatar();
            scrollDirection = RoomEntryHelper.EntryType.ROOM_SCROLL_BACKWARD.getCode();
            PosterCleaner.removePoster(activity.getRoomId(), targetRoomId);
        } else {
            forwardSwitching = true;
            listener.onScrollForward();
            RoomVerticalVewPagerBean item = rooms.get(scrollPosition);
            targetRoomId = item.getRoomId();
            avatar = item.getAvatar();
            scrollDirection = RoomEntryHelper.EntryType.ROOM_SCROLL_FORWARD.getCode();
            // Forward, the list is trimmed only when rooms lie beyond the new page; for example,
            // scrollPosition 3 with 5 rooms removes index 4.
            if (rooms.size() > scrollPosition + 1) {
                for (int i = rooms.size() - 1; i > scrollPosition; i--) {
                    rooms.remove(i);
                }
                roomAdapter.notifyDataSetChanged();
            }
            PosterCleaner.preparePoster(activity.getRoomId(), targetRoomId);
        }

        // Updated before entering the room, so later callbacks compare against the new page.
        activePosition = scrollPosition;
        if (!skipLeaveRoom) {
            RoomEntryHelper.enterRoomWithOptions(
                    activity, targetRoomId, avatar, null,
                    scrollDirection, true, true
            );
        } else {
            // A room switched to in place is entered already: the next switch is no swipe's.
            backSwitching = false;
            forwardSwitching = false;
        }
        skipLeaveRoom = false;
    }

    private void attachFirstRoom(ViewGroup parent) {
        // The player is added first so that roomContainer lies on top of it.
        parent.addView(playContainer);
        parent.addView(roomContainer);

        RoomPlayerView playerView = playContainer.findViewById(R.id.room_player_view);
        playerView.landscape = activity.roomInfo.isVerticalPlayer();
        playerView.audioMode = activity.roomInfo.isCylaRa();
        bindPlayer(playerView, activity.roomInfo.getMedia_url_app(), activity.getRoomId(),
                activity.roomInfo.getLive_status(), false);
        // The first room's player starts with a top margin of 0 and the empty key suffix.
        setContainerTopMargin(0);
        previewAttached = false;
        playerKeySuffix = "";
    }

    private void onPageViewUpdated(View page, float position) {
        // Does nothing until the room is ready and has at least one entry.
        if (rooms.size() == 0 || !activity.isRoomReady()) return;

        ViewGroup pageView = (ViewGroup) page;
        // Adds a new id, or replaces the cached view when a different view shows up under an id
        // already cached.
        if (pageCache == null || pageCache.containsKey(pageView.getId())) {
            if (pageCache != null && pageCache.containsKey(pageView.getId())) {
                if (pageCache.get(pageView.getId()) != pageView) {
                    pageCache.put(pageView.getId(), pageView);
                }
            }
        } else {
            pageCache.put(pageView.getId(), pageView);
        }

        // Position 0 means this page is fully in place.
        if (pageView.getId() == scrollPosition && position == 0 && activePosition != scrollPosition) {
            prepareSwitch = true;
            settledPage = pageView;
        } else if (pageView.getId() == scrollPosition && activePosition != scrollPosition && reloadingRooms && rooms.size() == 1) {
            detachView(roomContainer);
            switchToRoom(pageView);
        }
    }

    private void scheduleScrollSync() {
        // applyScrollSync runs 5 ms later on the pager's looper, outside the current scroll
        // callback.
        verticalPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyScrollSync();
            }
        }, 5L);
    }

    /**
     * Attaches a muted preview player for rooms[previewPosition] on its page. It needs more cached
     * pages and rooms than previewPosition; for example, previewPosition 3 needs at least 4 of each.
     * Otherwise nothing is attached.
     */
    private void applyScrollSync() {
        // Both flags change even when no player ends up attached.
        previewAttached = true;
        prepareSwitch = false;
        // It needs more cached pages and more rooms than previewPosition, and a direction recorded
        // for this drag.
        if (scrollOffset != -1 && pageCache != null && pageCache.size() > previewPosition) {
            if (rooms.size() > previewPosition) {
                if (extraContainer == null) {
                    extraContainer = LayoutInflater.from(activity).inflate(R.layout.view_room_play_container, null);
                }
                if (extraContainer.getParent() != null && playContainer.getParent() != null) {
                    if (extraInUse) {
                        ((ViewGroup) playContainer.getParent()).removeView(playContainer);
                    } else {
                        ((ViewGroup) extraContainer.getParent()).removeView(playContainer);
                    }
                }
                ViewGroup pageView = pageCache.get(previewPosition);
                View sourceContainer;
                // extraInUse records which of the two containers now carries the preview.
                if (extraContainer.getParent() != null) {
                    sourceContainer = playContainer;
                    extraInUse = false;
                } else {
                    sourceContainer = extraContainer;
                    extraInUse = true;
                }
                // Set even when the page is missing from the cache, in which case no container is
                // added.
                playContainerParent = pageView;
                if (pageView != null) {
                    if (sourceContainer.getParent() != null) {
                        ((ViewGroup) sourceContainer.getParent()).removeView(sourceContainer);
                    }
                    pageView.addView(sourceContainer);
                }
                RoomPlayerView playerView = (RoomPlayerView) sourceContainer.findViewById(R.id.room_player_view);
                playerView.landscape = rooms.get(previewPosition).isVerticalPlayer();
                playerView.audioMode = rooms.get(previewPosition).isCylaRa();
                playerView.showPlayer();
                // Previews are bound muted with live status 1.
                bindPlayer(playerView, rooms.get(previewPosition).getMediaUrlApp(),
                        rooms.get(previewPosition).getRoomId(), 1, true);
            }
        }
    }

    private void detachView(@Nullable View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void addRoomAndRefresh(int roomId, String avatar) {
        // Removes an earlier copy of roomId before scrollPosition, drops every room after it, then
        // appends. Example: rooms A,B,C,D, scrollPosition 2, roomId A gives B,C,D with base 1,
        // then B,C, then B,C,new, and the pager scrolls to 2.
        int baseIndex = scrollPosition;
        if (rooms.size() > 1) {
            for (int i = 0; i < baseIndex; i++) {
                if (rooms.get(i).getRoomId() == roomId) {
                    rooms.remove(i);
                    baseIndex -= 1;
                    break;
                }
            }
        }
        if (rooms.size() - 1 > baseIndex) {
            rooms.remove(baseIndex + 1);
            if (rooms.size() - 1 > baseIndex) {
                for (int i = rooms.size() - 1; i > baseIndex; i--) {
                    rooms.remove(i);
                }
            }
        }
        // When reloading, the list restarts from the new room alone.
        if (reloadingRooms) {
            scrollPosition = 0;
            rooms.clear();
        }
        // The appended entry takes its media URL and flags from activity.roomInfo.
        rooms.add(new RoomVerticalVewPagerBean(roomId, avatar, activity.roomInfo.getMedia_url_app(),
                activity.roomInfo.isVerticalPlayer(), activity.roomInfo.isCylaRa()));
        roomAdapter.notifyDataSetChanged();
        verticalPager.setCurrentItem(rooms.size() - 1, true);
        reloadingRooms = false;
    }

    private void bindPlayer(RoomPlayerView playerView, String playUrl, int roomId,
                            int liveStatus, boolean mute) {
        // Toggle the key suffix so a preview of the current room gets a key distinct from the live player
        if (previewAttached && activity.getRoomId() == roomId) {
            // Example: tag "1234" sets the suffix to "_", giving key "1234_"; a tag that contains
            // "_" sets it back to "".
            if (getPlayerTag().contains("_")) {
                playerKeySuffix = "";
            } else {
                playerKeySuffix = "_";
            }
        }
        // The key is a string concatenation, for example 1234 + "_" = "1234_".
        playerView.setRoomInfo(playUrl, roomId + playerKeySuffix, roomId, liveStatus);

        if (mute) {
            playerView.setPlayVolume(0);
        } else {
            playerView.setPlayVolume(100);
        }
    }

    public void expandPlayer(@Nullable RoomPlayerView playerView) {
        if (playerView != null) {
            adjustPlayerHeight(playerView, true, false);
        } else {
            RoomPlayerView current = currentPlayerView();
            if (current != null) {
                adjustPlayerHeight(current, true, false);
            }
        }
    }

    public String getPlayerTag() {
        RoomPlayerView playerView = currentPlayerView();
        // Returns "0" while no player is under roomContainer.
        return playerView != null ? playerView.roomKey : "0";
    }

    public CustomViewPager getHorizontalPager() {
        // Looked up on every call, and its top margin is set to the status bar height.
        horizontalPager = roomContainer.findViewById(R.id.horizontal_view_pager);
        if (horizontalPager != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) horizontalPager.getLayoutParams();
            params.topMargin = StatusBarHelper.getHeight();
        }
        return horizontalPager;
    }

    public void requestRecommendRooms() {
        // Reports loading as true. Every path of onRecommendLoaded ends in appendRoom, which
        // reports false.
        listener.onRoomListChanged(this, true);

        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);

        HashMap<Object, Object> queryMap = new HashMap<>();
        queryMap.put("uid", AppPrefs.loadLoginInfo(activity).getUserId());
        String requestUrl = ApiConfig.getInstance().buildUrl("v2/homepage/scrollUpRecommendRoom", queryMap);

        new BaseHttpRequest(requestUrl, params, parser, activity)
                .get((request, result) -> onRecommendLoaded(request, result));
    }

    public void releasePlayer() {
        RoomPlayerView playerView = currentPlayerView();
        if (playerView != null) {
            playerView.release();
        }
        if (pageCache != null && pageCache.size() > 0) {
            pageCache.clear();
            // With the cache null, previews and idle switches skip their cached-page steps from
            // then on.
            pageCache = null;
        }
    }

    public void switchRoom(int roomId, String avatar) {
        RoomPlayerView playerView;
        // A swipe already entered this room, so the player under roomContainer is reused.
        if (backSwitching || forwardSwitching) {
            skipLeaveRoom = false;
            playerView = currentPlayerView();
        } else {
            // No swipe: the room is appended as the last page, and the old page's player is reset
            // before roomContainer moves to the settled page.
            skipLeaveRoom = true;
            addRoomAndRefresh(roomId, avatar);

            if (pageCache != null && settledPage != null && pageCache.size() > 0) {
                ViewGroup current = pageCache.get(activePosition);
                RoomPlayerView oldPlayer = (RoomPlayerView) current.findViewById(R.id.room_player_view);
                View oldBg = current.findViewById(R.id.room_player_container);
                if (oldBg != null) {
                    current.removeView(oldBg);
                    oldPlayer.reset();
                }
                detachView(roomContainer);
                switchToRoom(settledPage);
            }
            // A room switched to on the page it is on (it was earlier in the pager) has no scroll
            // whose switchToRoom clears the flag: the next swipe would not enter its room.
            if (activePosition == rooms.size() - 1) {
                skipLeaveRoom = false;
            }

            playerView = currentPlayerView();
            if (playerView != null) {
                // Rebinds the player to the room the activity now holds, unmuted.
                playerView.audioMode = activity.roomInfo.isCylaRa();
                playerView.showPlayer();
                bindPlayer(playerView, activity.roomInfo.getMedia_url_app(), activity.getRoomId(),
                        activity.roomInfo.getLive_status(), false);
                previewAttached = false;
            }
        }
        setContainerTopMargin(0);

        backSwitching = false;
        forwardSwitching = false;
        if (playerView != null) {
            // Runs on both paths once the swipe flags are cleared.
            playerView.onResumeView();
        }
    }

    public void pausePlayer() {
        RoomPlayerView playerView = currentPlayerView();
        if (playerView != null) {
            playerView.pausePlayback();
        }
    }

    /** BaseActivity.stopRoomVoice calls this: the room's stream stops. */
    public void resumePlayer() {
        RoomPlayerView playerView = currentPlayerView();
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    public void stopPlayer() {
        RoomPlayerView playerView = currentPlayerView();
        if (playerView != null) {
            playerView.reloadPlayer();
        }
    }

    /**
     * Called once the enter answer has set the anchor: the player's earlier photos are dropped (a
     * swiped-to room's player has asked the room before's anchor's album, which loadingPending kept).
     */
    public void setPlayerLiveStatus(int status) {
        RoomPlayerView playerView = currentPlayerView();
        if (playerView != null) {
            playerView.reset();
            playerView.setLiveStatus(status);
        }
    }

    public void setPlayerLiveStatusAndFetchUrl(int status) {
        RoomPlayerView playerView = currentPlayerView();
        if (playerView != null) {
            playerView.setLiveStatusAndGetMediaUrl(status);
        }
    }

    public void setScrollLocked(boolean locked) {
        // The same lock that switchToRoom sets while a swiped-to room is entered.
        verticalPager.setNoScroll(locked);
    }

    public void showRoomContainer() {
        if (roomContainer != null) {
            roomContainer.setVisibility(View.VISIBLE);
        }
    }

    public void adjustPlayerHeight(RoomPlayerView playerView, boolean landscape, boolean statusBarHidden) {
        ViewParent parent = playerView.getParent();
        // Without a ViewGroup parent that has rl_scroll_view_player_container, nothing changes.
        if (parent == null || !(parent instanceof ViewGroup)) return;
        RelativeLayout container = ((ViewGroup) parent).findViewById(R.id.rl_scroll_view_player_container);
        if (container == null) return;

        // Landscape with the status bar shown uses the full screen height and a margin of 0.
        // Otherwise the container sits below StatusBarHelper's height, and the player is the
        // screen height minus Utils.getStatusBarHeight().
        if (landscape && !statusBarHidden) {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = 0;
            playerView.getLayoutParams().height = Utils.getScreenHeight();
        } else {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = StatusBarHelper.getHeight();
            playerView.getLayoutParams().height = Utils.getScreenHeight() - Utils.getStatusBarHeight();
        }
    }

    public void refreshPlayerHeight(boolean statusBarHidden, @Nullable RoomPlayerView playerView) {
        if (playerView != null) {
            // The player's own landscape flag picks the layout.
            adjustPlayerHeight(playerView, playerView.landscape, statusBarHidden);
        } else {
            RoomPlayerView current = currentPlayerView();
            if (current != null) {
                adjustPlayerHeight(current, current.landscape, statusBarHidden);
            }
        }
    }

    public void setContainerTopMargin(int marginTop) {
        // A RoomPlayerView is a RelativeLayout, and its parent supplies
        // RelativeLayout.LayoutParams.
        RelativeLayout playerView = currentPlayerView();
        if (playerView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.topMargin = marginTop;
            playerView.setLayoutParams(params);
        }
    }

    public boolean hasNextRoom() {
        // Returns false mid-drag; otherwise returns true when a room exists beyond scrollPosition.
        if (verticalPager.isDragging()) return false;
        return rooms.size() - 1 > scrollPosition;
    }

    private void onRecommendLoaded(BaseHttpRequest request, Object result) {
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            if (json.optInt("statuscode") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    boolean verticalPlayer = false;
                    String dataJson = data.optString("dataJson");
                    if (!TextUtils.isEmpty(dataJson)) {
                        // dataJson is read as comma-separated "key:value" pairs. For example,
                        // "liveMode:16/9,a:b" sets verticalPlayer to true.
                        String[] items = dataJson.split(",");
                        if (items.length > 0) {
                            HashMap<String, String> map = new HashMap<>();
                            for (String item : items) {
                                String[] kv = item.split(":");
                                if (kv.length > 1) {
                                    map.put(kv[0], kv[1]);
                                }
                            }
                            if (map.containsKey("liveMode")) {
                                String liveMode = map.get("liveMode");
                                if (!TextUtils.isEmpty(liveMode) && liveMode.contains("16/9")) {
                                    verticalPlayer = true;
                                }
                            }
                        }
                    }
                    RoomVerticalVewPagerBean item = new RoomVerticalVewPagerBean(
                            data.optInt("roomId"),
                            data.optString("bigAvatar"),
                            data.optString("media_url_app"),
                            verticalPlayer,
                            data.optInt("category", 2) == 1
                    );
                    appendRoom(item);
                    return;
                }
            }
        }
        // A result that is not JSON, a non-zero statuscode or missing data appends nothing, but
        // loading is still reported as done.
        appendRoom(null);
    }

    private void appendRoom(@Nullable RoomVerticalVewPagerBean room) {
        if (room != null) {
            rooms.add(room);
            roomAdapter.notifyDataSetChanged();
        }
        listener.onRoomListChanged(this, false);
    }

    /**
     * Page index of the room currently entered; it starts at 0, the first page.
     */
    private int activePosition;

    public interface RoomPagerListener {
        void onRoomListChanged(RoomPagerController controller, boolean loading);

        void onScrollForward();
    }
}
