/*
 * Shows quick chat phrases as a vertical list of rows, padded on both sides by the adapter's left
 * margin. setData asks the adapter to split the flat phrase list into rows. It stores those rows
 * in the list the adapter was built with, then notifies the adapter. A tap reads the phrase from
 * the tapped view's tag and forwards it to the listener with true.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import com.alsania.show.adapter.RoomInputQuickChatMoreAdapter;

import app.gift.QuickChatListener;

import java.util.ArrayList;

public class RoomInputQuickChatMoreView extends RecyclerView {
  private final ArrayList<ArrayList<String>> items = new ArrayList<>();
  private RoomInputQuickChatMoreAdapter adapter;
  private QuickChatListener listener;

  public RoomInputQuickChatMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  private void init() {
    final int margin = RoomInputQuickChatMoreAdapter.leftMargin;
    setPadding(margin, 0, margin, 0);

    adapter = new RoomInputQuickChatMoreAdapter(R.layout.room_input_quick_chat_more_item, items);
    adapter.setClickListener(this::onItemClick);
    setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    setAdapter(adapter);
  }

  private void onItemClick(View itemView) {
    if (listener != null) {
      // Casts the view tag to String, so each clickable item view must carry its phrase as its
      // tag.
      listener.onQuickChatClick((String) itemView.getTag(), true);
    }
  }

  public void setData(ArrayList<String> items) {
    this.items.clear();
    if (items != null && items.size() > 0) {
      this.items.addAll(adapter.splitIntoRows(items));
    }

    adapter.notifyDataSetChanged();
  }

  public void setListener(QuickChatListener listener) {
    this.listener = listener;
  }
}
