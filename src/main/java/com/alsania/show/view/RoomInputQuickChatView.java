/*
 * A horizontal strip of quick chat phrases for the room input area, with close and action buttons,
 * hidden until data arrives. A styled boolean read in the constructor selects the mode. In send
 * mode a phrase tap sends the phrase with the current time, and the action button starts input. In
 * pick mode a phrase is passed on for picking, and the action button opens more. setData refills
 * the list the adapter was built on and shows the strip only when that list is non-empty.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.stats.BubbleManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hilive.live.R;
import com.alsania.show.adapter.RoomInputQuickChatAdapter;

import app.databinding.RoomInputQuickChatViewBinding;
import app.gift.QuickChatListener;

import java.util.ArrayList;

import shape.RoundedBackgroundFactory;

public class RoomInputQuickChatView extends LinearLayout {
  private final RoomInputQuickChatViewBinding binding;
  private final ArrayList<String> items = new ArrayList<>();
  private final boolean sendOnClick;
  private final boolean isCompact = false;
  private final int bgColor = Color.parseColor("#e6ffffff");
  private final int textColor = Color.parseColor("#333333");
  private BaseQuickAdapter adapter;
  private QuickChatListener listener;

  public RoomInputQuickChatView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Index 0 of the V1 styleable sets the mode; when the attribute is absent the view stays in
    // pick mode.
    TypedArray adrArr = context.obtainStyledAttributes(attrs, com.valsatia.ui.R.styleable.V1);
    sendOnClick = adrArr.getBoolean(0, false);
    adrArr.recycle();

    LayoutInflater inflater = LayoutInflater.from(context);
    binding = DataBindingUtil.inflate(inflater, R.layout.room_intput_quick_chat_view, this, true);

    initViews();
  }

  private void setupRecyclerView() {
    adapter = new RoomInputQuickChatAdapter(R.layout.room_input_quick_chat_item, items, bgColor, textColor);
    adapter.setOnItemClickListener(this::onItemClick);

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    binding.recyclerView.setAdapter(adapter);
  }

  private void initViews() {
    // Half the button's layout height is used as the corner radius, which gives pill-shaped
    // buttons.
    binding.closeView.setBackground(RoundedBackgroundFactory.create(bgColor, binding.closeView.getLayoutParams().height / 2));
    binding.closeView.setImageResource(R.drawable.room_input_quick_chat_close_icon_dark_mode);
    binding.closeView.setOnClickListener(this::onCloseClick);

    binding.actionView.setBackground(RoundedBackgroundFactory.create(bgColor, binding.actionView.getLayoutParams().height / 2));
    binding.actionView.setTextColor(textColor);
    binding.actionView.setOnClickListener(this::onActionClick);

    // In send mode the close button is hidden.
    if (sendOnClick) {
      binding.closeView.setVisibility(GONE);
    }

    setupRecyclerView();

    setVisibility(GONE);
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (listener != null) {
      if (sendOnClick) {
        // The timestamp is the tap time in milliseconds since the epoch.
        listener.onSendMessage(items.get(position), System.currentTimeMillis());
      } else {
        // Pick mode passes false as the second argument, while RoomInputQuickChatMoreView passes
        // true for its taps.
        listener.onQuickChatClick(items.get(position), false);
      }
    }
  }

  private void onCloseClick(View view) {
    setVisibility(GONE);
    BubbleManager.dismiss();
  }

  /**
   * The action button calls onStartInput in send mode and onMoreClick in pick mode.
   */
  private void onActionClick(View view) {
    if (listener != null) {
      if (sendOnClick) {
        listener.onStartInput();
      } else {
        listener.onMoreClick();
      }
    }
  }

  public void setData(ArrayList<String> items) {
    this.items.clear();
    if (items != null && items.size() > 0) {
      this.items.addAll(items);
      setVisibility(VISIBLE);
    } else {
      setVisibility(GONE);
    }

    // The adapter is notified in both branches, so an empty list also clears any rows shown
    // before.
    adapter.notifyDataSetChanged();
  }

  public void setListener(QuickChatListener listener) {
    this.listener = listener;
  }
}
