/*
 * Decides when to show a poster dialog in an audio room. requestPopup fetches the room's popup
 * status, looks only at the first non-null entity, and when its popupType and popupStatus are both
 * 1 calls schedulePopup. That posts a delayed show unless one is already pending or today's count
 * has reached the daily limit. showPopup records each display in AppPrefs and reuses one dialog. A
 * bus event with args[0] equal to 2 and code 1 shows the poster directly. pause and destroy cancel
 * pending shows and ignore late responses; destroy also unregisters, releases the dialog and nulls
 * handler, after which schedulePopup does nothing.
 */
package app.cylara.ui;

import android.os.Handler;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.view.KissAnchorPosterDialog;
import com.alsania.ui.show.AudioShowActivity;

import app.net2.ApiUrls;
import app.event.SimpleCodeEvent;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Locale;

public class PopupController {
    /**
     * Bound to the constructing thread's Looper; set to null by destroy(), which schedulePopup
     * takes as the signal to stop.
     */
    private Handler handler = new Handler();
    private final AudioShowActivity activity;
    /**
     * True from scheduling until the delayed show runs, so a second status response cannot queue
     * another show; pause and destroy clear it.
     */
    private boolean popupShowing;
    /**
     * Only the latest request's response is used; pause and destroy null this so late responses
     * are ignored.
     */
    private OnRequestFinishListener popupRequest;
    private KissAnchorPosterDialog popupDialog;

    public PopupController(AudioShowActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    private void resetAndShow() {
        popupShowing = false;
        showPopup();
    }

    private void showPopup() {
        AppPrefs.recordKissAnchorDialog();
        if (popupDialog == null) {
            popupDialog = new KissAnchorPosterDialog(activity);
        }
        popupDialog.showPoster();
    }

    public void requestPopup() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        // Locale.US keeps the formatting of the room id independent of the device locale.
        String url = BaseHttpRequest.convertUrl(String.format(
                Locale.US, ApiUrls.YROOM_POPUP_STATUS_PATH, activity.getRoomId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        popupRequest = new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
                JSONObject json = (JSONObject) result;
                if (popupRequest != this) return;
                if (json == null || json.optInt("status") != 0) return;

                JSONObject data = json.optJSONObject("data");
                if (data == null) return;

                JSONArray entities = data.optJSONArray("entities");
                if (entities == null) return;

                // Only the first non-null entity is examined, because break runs whether or not it
                // matched: with [null, {popupType 2}, {popupType 1, popupStatus 1}] nothing is
                // scheduled.
                for (int i = 0; i < entities.length(); i++) {
                    JSONObject entity = entities.optJSONObject(i);
                    if (entity != null) {
                        if (entity.optInt("popupType") == 1
                                && entity.optInt("popupStatus") == 1) {
                            // optInt yields 0 for a missing key: a missing delay shows almost at
                            // once, while a missing daily limit of 0 makes schedulePopup return,
                            // since any count is at least 0.
                            schedulePopup(entity.optInt("durationSecond"),
                                    entity.optInt("totalCountPerDay"));
                        }
                        break;
                    }
                }
            }
        };
        request.get(popupRequest);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        if (popupDialog != null) {
            popupDialog.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        popupShowing = false;
        popupRequest = null;
    }

    public void pause() {
        if (popupDialog != null) {
            popupDialog.closePoster();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        popupShowing = false;
        popupRequest = null;
    }

    public void schedulePopup(int delaySeconds, int totalCountPerDay) {
        if (handler == null || popupShowing) return;

        int todayCount = AppPrefs.getKissAnchorCountToday();
        if (todayCount >= totalCountPerDay) return;

        popupShowing = true;
        // The 1000L keeps the millisecond product in long arithmetic.
        handler.postDelayed(() -> resetAndShow(), delaySeconds * 1000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(SimpleCodeEvent event) {
        // args[0] must be an Integer; anything else throws on the cast.
        int clickType = (int) event.args[0];
        switch (clickType) {
            case 2:
                if (event.code == 1) {
                    // Shows directly, without the delay, the pending flag or the daily limit
                    // check.
                    showPopup();
                }
                break;
        }
    }
}
