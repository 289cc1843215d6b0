/*
 * Shows posters in the audio room in two views, a banner and a paging poster view, and controls
 * whether they appear. requestPosters sends a RequestTask whose reply comes back through the
 * Handler to handleResponse. handleResponse splits the posters by their banner flag and hands each
 * view its share. Visibility depends on a per-user enabled flag loaded from LoginPrefs, which a
 * PosterStateEvent flips, and on forceHidden. Each visibility change sets the static posterOffset
 * and posts a RoomEvent. The constructor registers on EventBus and release unregisters, and
 * getPosterView must run before any call that shows, hides or fills the pager, because the pager's
 * views are only built there.
 */
package app.cylara.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.event.PosterStateEvent;
import app.event.RoomEvent;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.task.RequestTask;
import app.task.TaskHelper;

public class AudioPosterController {

    private final AudioShowActivity activity;
    private final ShowPosterBanner bannerView;
    private final PosterPagerView pagerView;
    private final LoginResultInfo loginInfo;
    private final LoginPrefs settings;
    private boolean enabled;
    public boolean forceHidden = false;
    /**
     * Replies from the request task arrive here; the null check drops any message handled after
     * release has set the field to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                handleResponse(msg.what, msg.obj, msg.arg1);
            }
        }
    };
    private boolean requesting;
    /**
     * Static and shared by every instance: 5dp on construction, then 38dp when posters are enabled
     * or 6dp when they are not.
     */
    public static int posterOffset;

    public AudioPosterController(AudioShowActivity host) {
        activity = host;
        bannerView = new ShowPosterBanner(activity);
        pagerView = new PosterPagerView(activity);
        loginInfo = AppPrefs.loadLoginInfo(activity);
        settings = LoginPrefs.getInstance();
        // Whether posters are shown is remembered per user id.
        enabled = settings.isPosterShown(loginInfo.getUserId());
        EventBus.getDefault().register(this);
        posterOffset = DensityUtils.dp2px(5.0F);
    }

    /**
     * args[0] is msg.what, the action id, and args[1] is msg.obj, the parsed reply map. The
     * requesting flag is cleared first, so a null reply still lets the next requestPosters go out.
     */
    private void handleResponse(Object... args) {
        requesting = false;
        TaskHelper.finishTask(activity);
        int actionId = (Integer) args[0];
        HashMap<String, Object> ret = (HashMap<String, Object>) args[1];
        if (ret == null) return;
        int code = (Integer) ret.get(ApiUrls.STATUS_CODE_KEY);
        // Only replies carrying requestPosters' action id are handled, and visibility is refreshed
        // even when the status code reports failure.
        if (actionId == 20005) {
            refreshVisibility();
            if (ApiUrls.SUCCESS_CODE == code) {
                ArrayList<ShowPosterInfo> posters = (ArrayList<ShowPosterInfo>) ret.get("posters");
                // A take_turn_time of 0 falls back to 90; the pager multiplies it by 1000, so the
                // default interval is 90000 ms.
                int swap = (int) ret.get("take_turn_time");
                if (swap == 0) {
                    swap = 90;
                }
                if (posters != null) {
                    ArrayList<ShowPosterInfo> banners = new ArrayList<>();
                    ArrayList<ShowPosterInfo> withoutBanners = new ArrayList<>();
                    for (int i = 0; i < posters.size(); i++) {
                        if (posters.get(i).getHas_banner() == 1) {
                            banners.add(posters.get(i));
                        } else {
                            withoutBanners.add(posters.get(i));
                        }
                    }
                    // Example: three posters with banner flags 1, 0 and 0 give the banner one
                    // poster and the pager two. The pager keeps its old pages when none are
                    // non-banner, but the banner is always given its list, even an empty one.
                    if (withoutBanners.size() > 0) {
                        pagerView.setPosters(withoutBanners, swap);
                    }
                    bannerView.setPosters(banners, swap);
                }
            }
        }
    }

    /**
     * forceHidden only sticks while posters are enabled; otherwise it is reset to false, so it
     * cannot block a later setVisible.
     */
    public void setForceHidden(boolean hidden) {
        if (enabled) {
            forceHidden = hidden;
            pagerView.setVisible(!forceHidden);
        } else {
            forceHidden = false;
        }
    }

    public void toggleEnabled() {
        enabled = !enabled;
        refreshVisibility();
    }

    /**
     * Queued messages are removed and the handler is cleared before unregistering, so no late
     * reply reaches handleResponse after release.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (bannerView != null)
            bannerView.release();
        EventBus.getDefault().unregister(this);
    }

    public View createBannerView(ViewGroup parent) {
        return bannerView.createView(parent);
    }

    public View getPosterView() {
        return pagerView.createView();
    }

    /**
     * The requesting flag keeps a single request in flight; handleResponse clears it.
     */
    public void requestPosters() {
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> postdata = new HashMap<>();
            postdata.put("roomid", activity.getRoomId());
            postdata.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            postdata.put("withBanner", true);
            RequestTask task = new RequestTask(20005, postdata);
            activity.addTask(task, activity, handler);
        }
    }

    public void updateTitle(String title, String ref_html) {
        bannerView.refreshWebPoster(title, ref_html);
    }

    public void setVisible(boolean visible) {
        // forceHidden keeps the pager hidden, but the banner dots still follow the requested
        // state.
        if (!forceHidden)
            pagerView.setVisible(visible);
        bannerView.setDotsVisible(visible);
    }

    public void refreshVisibility() {
        if (enabled) {
            // posterOffset is set before the event is posted, so subscribers reading it see the
            // new value.
            AudioPosterController.posterOffset = DensityUtils.dp2px(38.0F);
            setVisible(true);
        } else {
            AudioPosterController.posterOffset = DensityUtils.dp2px(6.0F);
            setVisible(false);
        }
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.POSTER_VISIBLE_CHANGE));
    }

    public void handlePosterJson(JSONObject hiddenMessage) {
        boolean hasActivePoster = hiddenMessage.optBoolean("hasGamePoster");
        // When hasGamePoster is true, the full list is fetched again; otherwise the message's
        // posters object goes straight to the banner.
        if (hasActivePoster) {
            requestPosters();
        } else {
            JSONObject posters = hiddenMessage.optJSONObject("posters");
            bannerView.updatePosters(posters);
        }
    }

    /**
     * Runs on the main thread, and only CHANGE_POSTER_STATE is acted on, by flipping the enabled
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterManagerEvent(PosterStateEvent event) {
        switch (event.getType()) {
            case CHANGE_POSTER_STATE:
                toggleEnabled();
                break;
        }
    }
}
