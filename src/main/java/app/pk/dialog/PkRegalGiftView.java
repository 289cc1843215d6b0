/*
 * Empty-state prompt shown above the PK contribution list. It can offer a button that opens the
 * gift panel. A click records a statistic, posts a request on the default EventBus to pull up the
 * gift panel, and then calls the owner's listener. The owner uses that listener to close its
 * dialog.
 */
package app.pk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;

import app.databinding.SingleViewBinding;

import app.live.request.RoomRequest;

import app.util2.VisibilityUtil;

import app.statistics.PkStatistics;

import org.greenrobot.eventbus.EventBus;

public class PkRegalGiftView extends LinearLayout {
	private final SingleViewBinding binding;
	private final int roomId;
	private final int sessionId;
	private final int giftId;
	private View.OnClickListener sendGiftListener;
	
	public PkRegalGiftView(Context context, boolean showGiftButton, int roomId, int sessionId, int giftId) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		this.roomId = roomId;
		this.sessionId = sessionId;
		this.giftId = giftId;
		LayoutInflater inflater = LayoutInflater.from(context);
		binding = DataBindingUtil.inflate(inflater, R.layout.pk_regals_dialog_empty_view, this, true);
		// When showGiftButton is false the button is hidden, so the click path never runs.
		binding.contentView.setVisibility(VisibilityUtil.toVisibility(showGiftButton));
		binding.contentView.setOnClickListener(this::onGiftButtonClick);
	}
	
	private void onGiftButtonClick(View view) {
		PkStatistics.trackGiftButtonClick(giftId, roomId, sessionId);
		EventBus.getDefault()
				.post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT));
		
		// The owner's listener runs last, after the event has been posted.
		if (sendGiftListener != null) {
			sendGiftListener.onClick(view);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PkStatistics.trackEmptyViewShow(giftId, roomId, sessionId);
	}
	
	public void setOnSendGiftBtnClickListener(View.OnClickListener listener) {
		sendGiftListener = listener;
	}
}
