/*
 * One chest cell in a newbie chest dialog inside an AudioShowActivity. It shows a locked chest
 * with a countdown bar, an empty opened chest, or the gift the chest held. setIndex picks the icon
 * and background from the cell's position, and setModel and setParentView supply the controller
 * and the parent. setData redraws the cell from the chest status and remembers whether an opening
 * animation was already pending. Taps open a status 1 chest through the controller.
 * updateCountdown grows the gradient bar only for the matching locked chest.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.databinding.ChestItemBinding;
import app.event.RoomEvent;
import app.gift.ChestController;
import app.util.ImageLoader2;
import app.util2.ColorUtil;

import stats.ChestStatsHelper;

import shape.RoundedBackgroundFactory;

public class RoomNewbieDialogChestItem extends RelativeLayout {
  private final AudioShowActivity activity;
  private final ChestItemBinding binding;
  /**
   * One icon per position, 0 to 4. setIndex indexes this array directly, so any other index
   * throws.
   */
  private final int[] chestIcons = new int[] {
      R.drawable.room_newbie_chest_dialog_chest_icon_first,
      R.drawable.room_newbie_chest_dialog_chest_icon_second,
      R.drawable.room_newbie_chest_dialog_chest_icon_third,
      R.drawable.room_newbie_chest_dialog_chest_icon_fourth,
      R.drawable.room_newbie_chest_dialog_chest_icon_fifth,
  };
  private ChestController controller;
  private NewbieChestView parentView;
  private int index;
  private NewbieChestBean chestData;

  public RoomNewbieDialogChestItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    activity = (AudioShowActivity) context;

    LayoutInflater inflater = LayoutInflater.from(context);
    binding = DataBindingUtil.inflate(inflater, R.layout.room_newbie_dialog_chest_item, this, true);

    binding.itemBackground.setOnClickListener(this::onChestClick);
    // Both bars use half the background bar's layout height as their corner radius.
    binding.progressBackground.setBackground(RoundedBackgroundFactory.createFromHex("#BFBFBF", binding.progressBackground.getLayoutParams().height / 2));

    GradientDrawable drawable = new GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        new int[] { ColorUtil.safeParseColor("#B47DFF"), ColorUtil.safeParseColor("#FF3FCE") }
    );
    drawable.setCornerRadius(binding.progressBackground.getLayoutParams().height / 2);
    binding.progressForeground.setBackground(drawable);
  }

  /**
   * Status 0 shows a toast only when a current chest exists and this chest comes after it in
   * display order. Status 1 opens the chest. Any other status does nothing.
   */
  private void onChestClick(View view) {
    if (controller == null || chestData == null) {
      return;
    }

    int chestStatus = chestData.getChestStatus();
    switch (chestStatus) {
      case 0: {
        if (controller.getCurrentChest() == null || chestData.getDisplayOrder() <= controller.getCurrentChest().getDisplayOrder()) {
          return;
        }
        Utils.showToast(StringUtils.getString(R.string.room_newbie_dialog_chest_item_line_59_match_1));
        break;
      }
      case 1: {
        openChest();
        break;
      }
    }
  }

  private void showGift() {
    binding.giftImage.setVisibility(VISIBLE);
    ImageLoader2.loadImage(chestData.getChestGiftPic(), binding.giftImage);

    binding.priceText.setVisibility(VISIBLE);
    binding.priceUnitText.setVisibility(VISIBLE);
    binding.priceText.setText("" + chestData.getChestGiftPrice());

    String giftNameColor = index == 4 ? "#bd86e3" : "#bbbcbe";
    binding.giftNameText.setTextColor(Color.parseColor(giftNameColor));
    binding.giftNameText.setText(chestData.getChestGiftName() + chestData.getChestGiftNum());

    binding.chestImage.setVisibility(GONE);
    binding.progressBackground.setVisibility(GONE);
    binding.progressForeground.setVisibility(GONE);
    binding.timerText.setText("");

    // Requires setParentView to have been called first.
    parentView.showTip(index);
  }

  private void showEmpty() {
    binding.giftImage.setVisibility(GONE);
    binding.priceText.setVisibility(GONE);
    binding.priceUnitText.setVisibility(GONE);

    binding.giftNameText.setTextColor(Color.parseColor("#333333"));
    binding.giftNameText.setText(StringUtils.getString(R.string.room_newbie_dialog_chest_item_line_169_match_1));

    binding.chestImage.setVisibility(VISIBLE);
    binding.progressBackground.setVisibility(GONE);
    binding.progressForeground.setVisibility(GONE);
    binding.timerText.setText("");
  }

  private CharSequence getLastChestDesc() {
    return Html.fromHtml(StringUtils.getString(R.string.room_newbie_dialog_chest_item_line_159_match_1));
  }

  /**
   * Fills the bar in proportion to elapsed time out of 90 seconds, and never narrower than the bar
   * height. Example: a 300 px measured width with 30 seconds left gives 300*60/90 = 200 px. Before
   * the background is measured its width reads 0, so the bar stays at the minimum.
   */
  private void updateCountdownWidth(int seconds) {
    final int maxSeconds = 90;

    ViewGroup.LayoutParams lp = binding.progressForeground.getLayoutParams();
    lp.width = Math.max(binding.progressBackground.getMeasuredWidth() * (maxSeconds - seconds) / maxSeconds, binding.progressBackground.getLayoutParams().height);
    binding.progressForeground.setLayoutParams(lp);
  }

  /**
   * 宝箱开箱
   */
  public void openChest() {
    ChestStatsHelper.reportOpen(chestData, activity.getRoomId());
    // Reports the open first, then asks the controller to open the chest. Both chestData and
    // controller must already be set.
    controller.sendOpenChest(chestData.getRoomId(), chestData.getChestId(), 2);
  }

  public void updateCountdown(int chestId, int countdown) {
    // Every cell can receive every tick. Only a locked cell whose chest id matches, with a
    // non-negative count, changes.
    if (chestData == null || chestData.getChestId() != chestId || chestData.getChestStatus() != 0 || countdown < 0) {
      return;
    }

    binding.timerText.setText(countdown + "s");
    updateCountdownWidth(countdown);
  }

  public void setData(NewbieChestBean data) {
    if (data == null) {
      return;
    }

    // True when the data held before this call was still flagged for the animation. This stops a
    // second setData during that time from starting the animation again.
    boolean isOpening = true;
    if (chestData != null && chestData.isShowAnim()) {
      isOpening = true;
    } else {
      isOpening = false;
    }
    chestData = data;

    int chestStatus = data.getChestStatus();
    switch (chestStatus) {
      case 0: {
        binding.giftImage.setVisibility(GONE);
        binding.priceText.setVisibility(GONE);
        binding.priceUnitText.setVisibility(GONE);
        binding.chestImage.setVisibility(VISIBLE);

        // A locked chest with seconds left shows the countdown bar. With no seconds left it shows
        // text instead, which differs for the last cell.
        if (data.getSeconds() > 0) {
          binding.progressBackground.setVisibility(VISIBLE);
          binding.progressForeground.setVisibility(VISIBLE);

          binding.giftNameText.setText("");
          binding.timerText.setText(data.getSeconds() + "s");
          updateCountdownWidth(data.getSeconds());
        } else {
          binding.progressBackground.setVisibility(GONE);
          binding.progressForeground.setVisibility(GONE);
          binding.timerText.setText("");

          if (index == 4) {
            binding.giftNameText.setTextColor(Color.parseColor("#333333"));
            binding.giftNameText.setText(getLastChestDesc());
          } else {
            binding.giftNameText.setTextColor(Color.parseColor("#bbbcbe"));
            binding.giftNameText.setText(StringUtils.getString(R.string.room_newbie_dialog_chest_item_line_126_match_1));
          }
        }
        break;
      }
      case 1: {
        showEmpty();
        break;
      }
      // 显示礼物
      case 2: {
        // A status 2 chest flagged for animation first shows as empty. The animation callback
        // clears the flag and shows the gift. For chest type 1 it also posts a SHOW_GIFT_TIP event
        // with the bubble text.
        if (!data.isShowAnim()) {
          showGift();
        } else {
          showEmpty();

          if (!isOpening) {
            // The callback reads chestData when it runs, so a later setData changes which chest it
            // updates.
            NewbieChestView2.show(activity, chestData, () -> {
              chestData.setShowAnim(false);
              showGift();

              if (chestData.getChestType() == 1) {
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_GIFT_TIP, new RoomEvent.RoomEventPayload(chestData.getBubbleDesc())));
              }
            });
          }
        }
        break;
      }
    }
  }

  /**
   * setData and showGift read index to style the last cell, so set it before data arrives.
   */
  public void setIndex(int index) {
    this.index = index;
    binding.chestImage.setImageResource(chestIcons[index]);
    binding.itemBackground.setBackgroundResource(this.index == 4 ? R.drawable.room_bg_newbie_chest_last : R.drawable.room_bg_newbie_chest_others);
  }

  public void setModel(ChestController controller) {
    this.controller = controller;
  }

  public void setParentView(NewbieChestView parentView) {
    this.parentView = parentView;
  }
}
