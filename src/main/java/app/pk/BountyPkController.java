package app.pk;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.alsania.ui.show.AudioShowActivity;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import app.databinding.RoomBountyPkLayoutBinding;

/**
 * The bounty PK over the room (packet 234 of product 76051). While one runs (dataJson status 1)
 * its container shows the opponent and the reward, with the seconds left (restTime) counted down;
 * any other status, or the time running out, ends it and hides the container.
 */
public class BountyPkController {
    private final RelativeLayout container;
    private final RoomBountyPkLayoutBinding binding;
    private CountDownTimer countDownTimer;

    public BountyPkController(AudioShowActivity activity, RelativeLayout container) {
        this.container = container;
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_bounty_pk_layout, container, true);
        container.setVisibility(View.GONE);
    }

    public void onBountyMessage(JSONObject json) {
        JSONObject data;
        try {
            data = new JSONObject(json.optString("dataJson"));
        } catch (JSONException e) {
            return;
        }
        if (data.optInt("status") != 1) {
            destroy();
            return;
        }
        binding.tvBountyTitle.setText(StringUtils.getString(R.string.pk_bounty_title, data.optString("nickname"), data.optLong("bounty")));
        startCountdown(data.optInt("restTime"));
        container.setVisibility(View.VISIBLE);
    }

    private void startCountdown(int seconds) {
        cancelCountdown();
        showTime(seconds);
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                destroy();
            }
        };
        countDownTimer.start();
    }

    private void showTime(int seconds) {
        binding.tvBountyTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /** The bounty PK is over: no countdown, nothing shown. */
    public void destroy() {
        cancelCountdown();
        container.setVisibility(View.GONE);
    }
}
