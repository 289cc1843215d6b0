/*
 * Shows a list of PhotoInfo two to a row in card_show_list_item rows. Row position p binds photos
 * 2p and 2p+1 into its left and right cells through bindCell. A null list is replaced with an
 * empty one, so the other methods need no null checks. updateData swaps the list and the praise
 * setting together and redraws.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.PhotoInfo;
import com.hilive.live.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;

/**
 * The photo list of a hot-photo category of type 1: two photos a row, each with its note, and
 * with its praise count only when the category shows display numbers.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Activity activity;
    private List<PhotoInfo> photos;
    private boolean showDisplayNum;

    public PhotoAdapter(Activity activity, List<PhotoInfo> photos, int categoryId, boolean showDisplayNum) {
        this.activity = activity;
        this.photos = photos != null ? photos : new ArrayList<>();
        this.showDisplayNum = showDisplayNum;
    }

    public void updateData(boolean showDisplayNum, List<PhotoInfo> photos, int categoryId) {
        this.showDisplayNum = showDisplayNum;
        this.photos = photos != null ? photos : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 5 photos give 3 rows, and bindCell hides the last row's right cell, index 5.
        return (photos.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // The row position itself stands for the item, since each row holds two photos.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.card_show_list_item, null);
        bindCell(view, position * 2, R.id.rl_show_item1, R.id.iv_show_image1, R.id.tv_note1, R.id.tv_parese_num1);
        bindCell(view, position * 2 + 1, R.id.rl_show_item2, R.id.iv_show_image2, R.id.tv_note2, R.id.tv_parese_num2);
        return view;
    }

    private void bindCell(View row, int index, int itemId, int imageId, int noteId, int praiseId) {
        View item = row.findViewById(itemId);
        if (index >= photos.size()) {
            // A recycled row may come with a hidden cell, so each bind sets the cell's visibility
            // again in both directions.
            item.setVisibility(View.GONE);
            return;
        }
        PhotoInfo photo = photos.get(index);
        item.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(photo.getUrl(), (ImageView) row.findViewById(imageId));
        TextView note = row.findViewById(noteId);
        // The note view is hidden when the note is empty, so a cell without a note takes no space
        // for it.
        note.setVisibility(TextUtils.isEmpty(photo.getNote()) ? View.GONE : View.VISIBLE);
        note.setText(photo.getNote());
        TextView praise = row.findViewById(praiseId);
        praise.setVisibility(showDisplayNum ? View.VISIBLE : View.GONE);
        praise.setText(String.valueOf(photo.getPraiseNum()));
    }
}
