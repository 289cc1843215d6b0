/*
 * Gives a fragment pager exactly two pages, the two fragments supplied to the constructor, and
 * returns null for any other position.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TwoFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	Fragment firstFragment;
	Fragment secondFragment;
	
	public TwoFragmentPagerAdapter(FragmentManager fm,Fragment firstFragment,Fragment secondFragment) {
		super(fm);
		this.firstFragment=firstFragment;
		this.secondFragment=secondFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 and 1 map to the first and second fragment; any other position falls through
		// to null.
		switch (position) {
		case 0:
			return firstFragment;
		case 1:
			return secondFragment;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
