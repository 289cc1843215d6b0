/*
 * Shows a horizontal strip of quick chat phrases with a close button and a more button. The strip
 * stays hidden until setData receives a non-empty list. A phrase tap or a more tap goes to the
 * listener. A close tap hides the strip and records a close event. The adapter is built on the
 * view's own item list, so setData refills that list and then notifies the adapter.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import tracker.ChatEventTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hilive.live.R;
import com.alsania.show.adapter.QuickChatAdapter;

import app.databinding.QuickChatViewBinding;
import app.event.QuickChatItem;
import app.gift.QuickChatListener;

import java.util.ArrayList;

import shape.RoundedBackgroundFactory;

public class QuickChatView extends LinearLayout {
  private final QuickChatViewBinding binding;
  private final ArrayList<QuickChatItem> items = new ArrayList<>();
  private BaseQuickAdapter adapter;
  private QuickChatListener listener;

  public QuickChatView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = LayoutInflater.from(context);
    binding = DataBindingUtil.inflate(inflater, R.layout.quick_chat_view, this, true);

    initViews();
  }

  private void setupRecyclerView() {
    adapter = new QuickChatAdapter(R.layout.quick_chat_item, items);
    adapter.setOnItemClickListener(this::onItemClick);

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    binding.recyclerView.setAdapter(adapter);
  }

  private void initViews() {
    // The corner radius is half the height in the button's layout params. Example: a 40 px height
    // gives a radius of 20, which makes a pill shape.
    binding.closeView.setBackground(RoundedBackgroundFactory.create(Color.WHITE, binding.closeView.getLayoutParams().height / 2));
    binding.closeView.setOnClickListener(this::onCloseClick);

    binding.actionView.setBackground(RoundedBackgroundFactory.create(Color.WHITE, binding.actionView.getLayoutParams().height / 2));
    binding.actionView.setOnClickListener(this::onActionClick);

    setupRecyclerView();

    setVisibility(GONE);
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (listener != null) {
      // Sends the tapped phrase text to the listener's guide action, with null as the second
      // argument.
      listener.onGuideAction(items.get(position).getText(), null);
    }
  }

  private void onCloseClick(View view) {
    setVisibility(GONE);
    ChatEventTracker.trackClose();
  }

  private void onActionClick(View view) {
    if (listener != null) {
      listener.onMoreClick();
    }
  }

  public void setData(ArrayList<QuickChatItem> items, boolean hasMoreChats) {
    this.items.clear();
    if (items != null && items.size() > 0) {
      this.items.addAll(items);

      setVisibility(VISIBLE);
      // The more button shows only when hasMoreChats is true. On an empty list the whole strip
      // hides and the more button keeps its last state.
      binding.actionView.setVisibility(hasMoreChats ? VISIBLE : GONE);
    } else {
      setVisibility(GONE);
    }

    adapter.notifyDataSetChanged();
  }

  public void setListener(QuickChatListener listener) {
    this.listener = listener;
  }
}
