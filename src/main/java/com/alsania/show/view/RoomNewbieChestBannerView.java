/*
 * A newbie chest banner inside a PullStreamActivity, whose firstPageSelected flag decides whether
 * the banner may appear. show and updateProgress display it only while that flag is false. show,
 * updateProgress, hide and the close tap each post an UPDATE_NEWBIE_CHEST_BANNER_STATE event on
 * the default EventBus saying whether the banner may show. The close tap sets the flag, so later
 * show and updateProgress calls leave the banner hidden.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.show.PullStreamActivity;

import app.databinding.MultiViewBinding;
import app.event.DataEvent;

public class RoomNewbieChestBannerView extends ConstraintLayout {
  private final MultiViewBinding binding;
  private final PullStreamActivity activity;

  public RoomNewbieChestBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The view must be inflated with a PullStreamActivity context; any other context makes this
    // cast throw ClassCastException.
    activity = (PullStreamActivity) context;

    LayoutInflater inflater = LayoutInflater.from(context);
    binding = DataBindingUtil.inflate(inflater, R.layout.room_newbie_chest_banner_view, this, true);

    initViews();
  }

  private void initViews() {
    binding.closeView.setOnClickListener(this::onBannerClick);

    setVisibility(GONE);
  }

  private void onBannerClick(View view) {
    activity.firstPageSelected = true;
    setVisibility(GONE);
    EventBus.getDefault().post(new DataEvent(DataEvent.DataEventType.UPDATE_NEWBIE_CHEST_BANNER_STATE, Boolean.FALSE));
  }

  public void hide() {
    setVisibility(GONE);
    EventBus.getDefault().post(new DataEvent(DataEvent.DataEventType.UPDATE_NEWBIE_CHEST_BANNER_STATE, Boolean.FALSE));
  }

  public void show() {
    if (!activity.firstPageSelected) {
      setVisibility(VISIBLE);
      binding.progressFill.setVisibility(GONE);
      binding.titleText.setText(StringUtils.getString(R.string.room_newbie_chest_banner_view_line_65_match_1));
      binding.timerText.setText("");
    }

    // Posts the flag's inverse even when the banner was already hidden by a close tap.
    EventBus.getDefault().post(new DataEvent(DataEvent.DataEventType.UPDATE_NEWBIE_CHEST_BANNER_STATE, !activity.firstPageSelected));
  }

  public void updateProgress(int seconds, int total) {
    if (!activity.firstPageSelected) {
      setVisibility(VISIBLE);
      binding.titleText.setText(StringUtils.getString(R.string.room_newbie_chest_banner_view_line_46_match_1) + total + StringUtils.getString(R.string.room_newbie_chest_banner_view_line_46_match_2));
      binding.timerText.setText(seconds + "S");

      final int width = binding.progressContainer.getLayoutParams().width;
      // Scales the fill to seconds/total of the container's layout width. Example: 60 of 90
      // seconds in a 300 px container gives 200 px. A total of zero throws ArithmeticException.
      int newWidth = width * seconds / total;
      binding.progressFill.getLayoutParams().width = newWidth;

      if (seconds == 0) {
        binding.progressFill.setVisibility(GONE);
      } else {
        binding.progressFill.setVisibility(VISIBLE);
      }
    }

    EventBus.getDefault().post(new DataEvent(DataEvent.DataEventType.UPDATE_NEWBIE_CHEST_BANNER_STATE, !activity.firstPageSelected));
  }

  /**
   * This listener becomes the banner button's click handler and replaces any earlier one.
   */
  public void setOnShowDialogListener(OnClickListener listener) {
    binding.bannerButton.setOnClickListener(listener);
  }
}
