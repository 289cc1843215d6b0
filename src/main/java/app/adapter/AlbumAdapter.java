/*
 * Supplies one image cell per photo in a user's album, for a list or grid. The photo list comes
 * from the user's album when the adapter is built, and `updateData` can later replace it together
 * with the user, photo type and minimum count; a null list shows no rows. Each cell gets a fixed
 * height of 3/7 of the display height and loads its photo with a placeholder. Tapping a cell opens
 * `PhotoScrollActivity` with the tapped index, the adapter's current photo type and minimum, the
 * user's profile fields and `userId`.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hilive.live.R;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;

import app.util.ImageLoader2;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    private ArrayList<PhotoInfo> photos;
    private ActivityUser user;
    private int userId;
    private int photoType;
    private LayoutInflater inflater;
    private Context context;
    private int minPhotos;
    /**
     * Computed once in the constructor with integer math, e.g. a 1920 px display gives 1920 * 3 /
     * 7 = 5760 / 7 = 822 px.
     */
    private int itemHeight;

    public AlbumAdapter(Context context, ActivityUser user, int userId,
            int photoType) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (user != null && user.getAlbum() != null) {
            // The cast keeps the list object that `getAlbum` returns, so the adapter reads that
            // same list; a cast that isn't an `ArrayList` throws `ClassCastException` here.
            photos = (ArrayList<PhotoInfo>) user.getAlbum();
        } else {
            photos = null;
        }
        this.user = user;
        this.userId = userId;
        this.photoType = photoType;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int dHeight = windowManager.getDefaultDisplay().getHeight();
        itemHeight = dHeight * 3 / 7;
    }

    /**
     * This is the only place `minPhotos` is set, so until the first call it stays 0 in every click
     * bundle. `notifyDataSetChanged` makes the attached view redraw its rows against the new list.
     */
    public void updateData(ArrayList<PhotoInfo> photos, ActivityUser user,
            int photoType, int minPhotos) {

        this.minPhotos = minPhotos;
        this.photoType = photoType;
        this.photos = photos;
        this.user = user;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn and `getItem` is never asked for a
        // position.
        if (photos != null) {
            return photos.size();
        }
        return 0;
    }

    @Override
    public PhotoInfo getItem(int position) {
        // Returns null when there is no list, which `getView` checks before binding.
        PhotoInfo photoInfo = null;
        if (photos != null) {
            photoInfo = photos.get(position);
        }
        return photoInfo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoHolder holder = null;
        PhotoInfo photo = getItem(position);
        View view = convertView;
        // The hidden background, the image lookup and the fixed height are applied only when a row
        // is first inflated; recycled rows keep them through the holder stored in the tag.
        if (convertView == null) {

            holder = new PhotoHolder();
            view = inflater.inflate(R.layout.ac_video_item, null, false);
            view.findViewById(R.id.iv_bg).setVisibility(View.GONE);
            holder.image = (ImageView) view.findViewById(R.id.iv_video);

            view.findViewById(R.id.layout).getLayoutParams().height = itemHeight;
            view.setTag(holder);

        } else {
            holder = (PhotoHolder) view.getTag();
        }
        // With a null photo, a recycled row keeps the image and click listener from its previous
        // binding.
        if (photo != null) {
            ImageLoader2.loadImageWithPlaceholder(photo.getUrl(),
                    holder.image, R.drawable.larg_image);
            // A new listener is attached on every bind, so it always carries this row's photo and
            // position.
            view.setOnClickListener(new PhotoClickListener(photo, position));
        }

        return view;
    }

    private class PhotoHolder {
        ImageView image;
    }

    /**
     * Only `photo` and `index` are fixed at bind time; `photoType`, `minPhotos`, `user` and
     * `userId` are read from the adapter when the tap happens, so a later `updateData` changes
     * what is sent.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private PhotoInfo photo;
        private int index;

        public PhotoClickListener(PhotoInfo photo, int index) {
            super();
            this.photo = photo;
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, PhotoScrollActivity.class);
            Bundle b = new Bundle();
            b.putInt("index", index);
            b.putInt("phototype", photoType);
            b.putInt("min_photo", minPhotos);
            // `user` must be non-null when a cell is tapped, since its profile fields are read
            // here.
            b.putString("fnickname", user.getNickname());
            b.putInt("gender", user.getGender());
            b.putString("aname", user.getAname());
            b.putString("favatar", user.getAvatar());
            b.putInt("fuid", userId);
            intent.putExtras(b);
            context.startActivity(intent);
        }

    }
}
