/*
 * Builds in code a bottom sheet with a title, a stats line, a matching state and one action
 * button. setMatching keeps the matching flag, the button text and a countdown in step. The
 * constructor's createPk and each tap send a start or cancel through sendOperate, whose successful
 * answer calls setMatching. refresh reloads standing and state from the server. The countdown is
 * cancelled on every state change and on dismiss.
 */
package app.pk2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.utils.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util2.DensityUtils;

/**
 * The random PK match: this room's PK grade, power and wins, and the match itself. createPk starts
 * a match as the dialog opens; a positive expire is a match already running with that many seconds
 * left. While a match runs its button cancels it, and when the time is up the room is no longer
 * matching. Each tap in the dialog goes to the given listener first.
 */
public class PkMatchDialog extends Dialog {
    /**
     * Sent as operateCode to the operate endpoint.
     */
    private static final int OP_START = 1, OP_CANCEL = 2;

    private final int roomId;
    private final View.OnClickListener clickListener;
    private final TextView statsText;
    private final TextView stateText;
    private final TextView actionText;
    /**
     * Decides what the button does next: true sends a cancel, false a start.
     */
    private boolean matching;
    private CountDownTimer countDownTimer;

    public PkMatchDialog(Context context, int roomId, int pkGrade, int pkPower, int winTimes, int expire,
                         boolean createPk, View.OnClickListener clickListener) {
        super(context, R.style.dialog_transparent);
        this.roomId = roomId;
        this.clickListener = clickListener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dp2px(context, 16);
        root.setPadding(padding, padding, padding, padding);
        TextView titleText = addText(root, 17, Color.parseColor("#333333"));
        titleText.setText(R.string.pk_match_title);
        statsText = addText(root, 13, Color.parseColor("#999999"));
        stateText = addText(root, 14, Color.parseColor("#333333"));
        actionText = addText(root, 15, Color.WHITE);
        actionText.setBackgroundColor(Color.parseColor("#ff4a61"));
        actionText.setGravity(Gravity.CENTER);
        actionText.setMinWidth(DensityUtils.dp2px(context, 160));
        actionText.setMinHeight(DensityUtils.dp2px(context, 40));
        actionText.setOnClickListener(this::onActionClick);
        setContentView(root);
        // Pins the dialog to the bottom of the screen at full width.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Without this a running timer would keep ticking, and could call setMatching, after the
        // dialog is closed.
        setOnDismissListener(dialog -> cancelCountdown());
        setStats(pkGrade, pkPower, winTimes);
        // A zero or negative expire starts in the idle state.
        setMatching(expire > 0, expire);
        if (createPk) {
            // Sent after the initial state is set, so a successful start answer then replaces it
            // with the server's expire.
            sendOperate(OP_START);
        }
    }

    private TextView addText(LinearLayout root, int sizeSp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(getContext(), 8);
        root.addView(text, params);
        return text;
    }

    /** Reloads this room's PK standing and match state, as after a PK changed them. */
    public void refresh() {
        // The answer is read straight from the JSONObject the parser returns; anything that is not
        // one, or whose status is not SUCCESS_CODE, is ignored.
        String url = BaseHttpRequest.convertUrl(ApiUrls.INVITED_DISPLAY_PATH, 1);
        new BaseHttpRequest(url, new RequestParams(), new ResponseParser(1), getContext()).get((request, result) -> {
            if (!(result instanceof JSONObject) || ((JSONObject) result).optInt(ApiUrls.STATUS_CODE_KEY) != ApiUrls.SUCCESS_CODE) {
                return;
            }
            JSONObject data = ((JSONObject) result).optJSONObject("data");
            // An answer that arrives after the dialog is dismissed changes nothing.
            if (data != null && isShowing()) {
                setStats(data.optInt("pkGrade"), data.optInt("pkPower"), data.optInt("winTimes"));
                int expire = data.optInt("expire");
                // Running only when the server's status is 0 and seconds remain; status 0 with
                // expire 0 shows the start button.
                setMatching(data.optInt("status") == 0 && expire > 0, expire);
            }
        });
    }

    private void setStats(int pkGrade, int pkPower, int winTimes) {
        statsText.setText(StringUtils.getString(R.string.pk_match_stats, pkGrade, pkPower, winTimes));
    }

    private void onActionClick(View v) {
        if (clickListener != null) {
            // The listener runs on every tap, start or cancel, before the request is sent.
            clickListener.onClick(v);
        }
        sendOperate(matching ? OP_CANCEL : OP_START);
    }

    private void sendOperate(int operateCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("operateCode", operateCode);
        // With the dialog as owner, HttpClient drops the answer once the dialog is no longer
        // showing.
        HttpClient.request("v2/ygames/pkgame/multipk/operate", params, this).execute(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                // success is read from the data object, not the top level; any other outcome shows
                // the server's message as a toast and leaves the state unchanged.
                if (code == 0 && response.optBoolean("success")) {
                    JSONObject data = response.getData();
                    // A successful start runs with the returned expire; a successful cancel goes
                    // back to idle whatever expire says.
                    setMatching(operateCode == OP_START, data == null ? 0 : data.optInt("expire"));
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /** A running match shows its seconds left on the cancel button; none shows the start button. */
    private void setMatching(boolean matching, int seconds) {
        this.matching = matching;
        // Cancels the previous timer first, so at most one countdown runs.
        cancelCountdown();
        if (!matching) {
            stateText.setVisibility(View.GONE);
            actionText.setText(R.string.pk_launching_manager_line_479_match_1);
            return;
        }
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.pk_match_matching);
        actionText.setText(R.string.negative);
        // A match with no seconds to count shows the plain negative text and stays matching until
        // a tap or refresh changes it.
        if (seconds > 0) {
            actionText.setText(StringUtils.getString(R.string.matchmaking_reset_times, seconds));
            // With 90 seconds the button shows 90 at once, then about 89, 88 on each tick, since
            // the remaining milliseconds are truncated to whole seconds; onFinish goes back to
            // idle.
            countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    actionText.setText(StringUtils.getString(R.string.matchmaking_reset_times, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    setMatching(false, 0);
                }
            };
            countDownTimer.start();
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
