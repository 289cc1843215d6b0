/*
 * Shows the user's public-message bubbles. show loads the list for the logged-in user, and
 * openDialog opens the bubble dialog over that same list. A tap then sends a change request, and
 * its answer updates statuses in the shared list before redrawing the dialog. In the answers
 * handled here, status 2 marks the bubble worn and 1 one owned but not worn.
 */
package app.gift;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.hilive.live.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import app.cylara.ui.PublicBubbleDialog;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.AppPrefs;

/**
 * The room's public-message bubbles: loads the user's bubbles and shows them in the bubble
 * dialog, where a tap wears a bubble or takes it off, as on the bubble screen.
 */
public class PublicMsgPopup {

    private final AudioShowActivity activity;
    private final ArrayList<PublicBubbleBean> bubbles = new ArrayList<>();
    /**
     * Set while the dialog is open and cleared when it is dismissed, so an answer that arrives
     * later skips the redraw.
     */
    private PublicBubbleDialog dialog;

    public PublicMsgPopup(AudioShowActivity activity) {
        this.activity = activity;
    }

    /** Loads the bubbles, then opens the dialog; a failed load opens nothing. */
    public void show() {
        // The list path takes the logged-in user's id.
        String url = String.format(Locale.US, "v2/users/bubble/list/%d", AppPrefs.loadLoginInfo(activity).getUserId());
        BaseHttpRequest request = new BaseHttpRequest(BaseHttpRequest.convertUrl(url, 1), new RequestParams(),
                new ResponseParser(1), activity);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Anything but a JSON object whose statuscode is 0 opens nothing; a missing
                // statuscode reads as -1.
                if (!(result instanceof JSONObject) || ((JSONObject) result).optInt("statuscode", -1) != 0) {
                    return;
                }
                JSONObject data = ((JSONObject) result).optJSONObject("data");
                JSONArray entities = data == null ? null : data.optJSONArray("entities");
                // The list is replaced, not appended to, so showing again does not double the
                // bubbles.
                bubbles.clear();
                for (int i = 0; entities != null && i < entities.length(); i++) {
                    bubbles.add(PublicBubbleBean.fromJson(entities.optJSONObject(i)));
                }
                openDialog();
            }
        });
    }

    private void openDialog() {
        // An answer that arrives after the activity has started finishing opens no dialog.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new PublicBubbleDialog(activity, bubbles);
        dialog.setListener(new PublicBubbleDialog.BubbleListener() {
            @Override
            public void onDismiss() {
                dialog = null;
            }

            // The bubble adapter hands on (bubble type, position, prop id).
            @Override
            public void onItemSelected(int bubbleType, int position, int adminPropId) {
                // Type 1 is sent with status 0 and type 2 with status 1. For example, type 2 at
                // position 3 asks for status 1 and, on success, sets bubble 3 to status 1.
                if (bubbleType == 1) {
                    changeBubbleStatus(adminPropId, 0, position);
                } else if (bubbleType == 2) {
                    changeBubbleStatus(adminPropId, 1, position);
                } else {
                    // Any other type counts as a bubble not obtained: only a toast is shown and no
                    // request goes out.
                    Utils.showShortToast(AppConstants.getBubbleNotObtainedMessage());
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "public_msg_bubble");
    }

    /** Status 1 takes the bubble off; any other wears it, and the one worn before comes off. */
    private void changeBubbleStatus(int adminPropId, final int status, final int position) {
        RequestParams params = new RequestParams();
        params.putInt("adminPropId", adminPropId);
        params.putInt("status", status);
        BaseHttpRequest request = new BaseHttpRequest(ApiConfig.getInstance().getUrl("v2/users/bubble/change"),
                params, new ResponseParser(1), activity);
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (!(result instanceof JSONObject)) {
                    return;
                }
                JSONObject obj = (JSONObject) result;
                // A failed change shows the server's message and leaves every status as it was.
                if (obj.optInt("statuscode") != 0) {
                    Utils.showShortToast(obj.optString(ApiUrls.MESSAGE_KEY));
                    return;
                }
                if (status == 1) {
                    // position indexes the same list the dialog was built with, so the tapped
                    // bubble is updated in place.
                    bubbles.get(position).setStatus(1);
                    Utils.showShortToast(activity.getString(R.string.public_bubble_off_success));
                } else {
                    // Only one bubble stays worn: each one at status 2 drops to 1 before the
                    // tapped one becomes 2. For example, statuses [2,1,1] with position 2 become
                    // [1,1,2].
                    for (PublicBubbleBean bubble : bubbles) {
                        if (bubble.getStatus() == 2) {
                            bubble.setStatus(1);
                        }
                    }
                    bubbles.get(position).setStatus(2);
                    Utils.showShortToast(activity.getString(R.string.public_bubble_wear_success));
                }
                // The redraw is skipped when the dialog was dismissed before the answer came.
                if (dialog != null) {
                    dialog.refreshBubbles();
                }
            }
        });
    }
}
