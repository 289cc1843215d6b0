/*
 * Pages through photos, building a PhotoFragment for each page from the Bundle given at
 * construction.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.domain.PhotoInfo;
import app.live.fragment.PhotoFragment;

import java.util.List;

public class PhotoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private List<PhotoInfo> photos;
    private Bundle args;
    public PhotoPagerAdapter(FragmentManager fm, List<PhotoInfo> photos, Bundle args) {
        super(fm);
        this.photos = photos;
        this.args = args;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return (photos == null ? 0 : photos.size());
    }

    @Override
    public Fragment getItem(int position) {
        // Writes this page's photo and index into that same Bundle before each fragment is built.
        args.putSerializable("photo", photos.get(position));
        args.putInt("index", position);
        return PhotoFragment.newInstance(args);
    }
}
