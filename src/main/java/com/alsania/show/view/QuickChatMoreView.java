/*
 * Shows named groups of quick chat items as a vertical panel with a tab strip over a view pager.
 * setItems copies the given groups into this view's own list and links the tab strip to the pager
 * with that list. It then builds a new pager adapter that carries the current listener. Call
 * setListener before setItems, because an adapter built earlier keeps the old listener.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;

import app.event.NamedItemsEvent;
import app.gift.QuickChatListener;
import app.databinding.QuickChatMoreViewBinding;
import app.list.adapter.QuickChatPagerAdapter;

import java.util.ArrayList;

public class QuickChatMoreView extends LinearLayout {
  private final QuickChatMoreViewBinding binding;
  /**
   * The tab strip and the pager adapter are both handed this list. setItems clears and refills it,
   * so it is never null.
   */
  private final ArrayList<NamedItemsEvent> items = new ArrayList<>();

  private QuickChatListener listener;

  public QuickChatMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = LayoutInflater.from(context);
    binding = DataBindingUtil.inflate(inflater, R.layout.quick_chat_more_view, this, true);

    init();
  }

  private void init() {
    setOrientation(VERTICAL);
  }

  public void setItems(ArrayList<NamedItemsEvent> items) {
    this.items.clear();
    if (items != null && items.size() > 0) {
      this.items.addAll(items);
    }

    binding.tabView.setupWithViewPager(binding.viewPager, this.items);

    QuickChatPagerAdapter adapter = new QuickChatPagerAdapter(getContext(), this.items);
    adapter.setListener(listener);
    binding.viewPager.setAdapter(adapter);
  }

  public void setListener(QuickChatListener listener) {
    this.listener = listener;
  }
}
