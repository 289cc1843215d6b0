package com.alsania.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import app.list.adapter.EmojiPagerAdapter;
import emoji.EmojiBitmapCache;

/**
 * The chat's emoji panel: pages of 24 emojis (EmojiPagerAdapter over EmojiBitmapCache's map);
 * a tap on one gives its code to the OnEmojiClickListener.
 */
public class EmojiView extends ViewPager {

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);
    }

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        int pages = Math.max(1, (EmojiBitmapCache.emojiMap.size() + 23) / 24);
        setAdapter(new EmojiPagerAdapter(getContext(), pages, listener));
    }
}
