/*
 * A GridView that neither intercepts nor handles any touch whose y falls within a top band as tall
 * as the gift tab dimension. Both methods return false there, so those events are left to other
 * views. Touches below the band get normal grid handling.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;

/**
 * 重写该类防止子元素滑动事件传递至父元素的礼物tab
 */
public class RoomGiftGridView extends GridView {
  /**
   * Read once from the application resources when the class loads. It is compared with the event y
   * in pixels.
   */
  private static final int giftTabHeight = (int) ShowSelfApp.getContext().getResources().getDimension(R.dimen.room_gift_tab_height);

  public RoomGiftGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean intercept = false;
    if (event.getY() <= giftTabHeight) {
      intercept = false;
    } else {
      intercept = super.onInterceptTouchEvent(event);
    }

    return intercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consume = false;
    if (event.getY() <= giftTabHeight) {
      consume = false;
    } else {
      consume = super.onTouchEvent(event);
    }

    return consume;
  }
}
