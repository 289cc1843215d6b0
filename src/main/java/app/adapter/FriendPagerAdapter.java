/*
 * Supplies a pager with one EmojiFragment per title, each built from its page position and the
 * shared EmojiActionListener. The titles list here only sets the page count. FragmentPagerAdapter
 * calls getItem only when it holds no fragment for a position.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listener.EmojiActionListener;
import cylelix.EmojiFragment;

import java.util.List;

public class FriendPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<String> titles;
    private EmojiActionListener provider;

    public FriendPagerAdapter(FragmentManager fm, List<String> titles, EmojiActionListener provider) {
        super(fm);
        this.titles = titles;
        this.provider = provider;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return EmojiFragment.newInstance(position, provider);
    }

}
