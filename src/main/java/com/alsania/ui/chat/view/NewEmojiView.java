/*
 * A chat-panel view that inflates the emoji layout into itself and hosts a ViewPager of emoji
 * pages, built from a list that holds one page name. Construction only prepares the pager, so
 * setupPager must be called afterwards with a FragmentManager and listener before any page
 * appears. The selected page is kept in the EmojiManager singleton: setupPager restores it and
 * onPageSelected writes each new selection back, so a later instance reopens on the same page.
 */
package com.alsania.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

import app.adapter.FriendPagerAdapter;

import app.emoji.EmojiManager;

import app.listener.EmojiActionListener;

import java.util.ArrayList;
import java.util.List;

public class NewEmojiView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager pager;
    private FriendPagerAdapter adapter;
    /**
     * Page names handed to the adapter; initView fills it with a single string resource.
     */
    private List<String> emojiNames;

    public NewEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }
    /**
     * Shared by both constructors, so the layout, the pager lookup and the name list exist before
     * setupPager runs.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context,R.layout.layout_chat_emojiview, this);
        pager = findViewById(R.id.sj_emoji_pager);
        emojiNames=new ArrayList<>();
        emojiNames.add(StringUtils.getString(R.string.new_chat_emoji_fragment_line_79_match_1));
    }


    /**
     * Must run after construction. It builds the adapter from emojiNames and the listener,
     * registers this view for page changes, then jumps to the page stored in EmojiManager.
     */
    public void setupPager(FragmentManager fragmentManager, EmojiActionListener emojiActionListener) {
        adapter = new FriendPagerAdapter(fragmentManager, emojiNames, emojiActionListener);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(EmojiManager.getInstance().getCurrentPage());
    }
    public NewEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }
    @Override
    public void onPageScrollStateChanged(int position) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        // Stores the selection in the shared EmojiManager so setupPager on a later instance can
        // restore it.
        EmojiManager.getInstance().setCurrentPage(position);
    }
}
