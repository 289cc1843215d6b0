package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.domain.PhotoInfo;

import app.util.ImageLoader2;

import java.util.List;

/**
 * The hot photos in rows of showDisplayNum square pictures across the screen (the photo
 * category of HotPhotoFragment). The list is held, not copied.
 */
public class PhotoAdapter extends BaseAdapter {

    private final Activity activity;
    private List<PhotoInfo> photos;
    private int categoryId;
    private int perRow;

    public PhotoAdapter(Activity activity, List<PhotoInfo> photos, int categoryId, int showDisplayNum) {
        this.activity = activity;
        this.photos = photos;
        this.categoryId = categoryId;
        this.perRow = Math.max(1, showDisplayNum);
    }

    /** Replaces the row size, the list and the category together, then redraws. */
    public void updateData(int showDisplayNum, List<PhotoInfo> photos, int categoryId) {
        this.perRow = Math.max(1, showDisplayNum);
        this.photos = photos;
        this.categoryId = categoryId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : (photos.size() + perRow - 1) / perRow;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == perRow
                ? (LinearLayout) convertView : newRow();
        for (int i = 0; i < perRow; i++) {
            ImageView cell = (ImageView) row.getChildAt(i);
            int index = position * perRow + i;
            if (index < photos.size()) {
                cell.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(photos.get(index).getUrl(), cell);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        int size = activity.getResources().getDisplayMetrics().widthPixels / perRow;
        for (int i = 0; i < perRow; i++) {
            ImageView cell = new ImageView(activity);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cell, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }
}
