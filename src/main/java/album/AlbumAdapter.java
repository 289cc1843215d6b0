/*
 * Lays out PhotoInfo items two per row in card_show_list_item. getView binds the left and right
 * cells from the same list through bindCell, which hides a cell whose index falls past the end.
 * The list is never null, taps go straight to the AlbumClickListener with the photo's list index,
 * and getItem returns only the row number rather than a photo.
 */
package album;

import android.content.Context;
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
import l9.AlbumClickListener;

/**
 * The album list: two photos a row (row p shows photos 2p and 2p+1), each with its note and
 * praise count; a tap hands the photo and its index to the listener.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final AlbumClickListener listener;
    private List<PhotoInfo> photos = new ArrayList<>();

    public AlbumAdapter(Context context, AlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos != null ? photos : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 5 photos give (5 + 1) / 2 = 3 rows, the last with one cell, and 0 photos give
        // no rows.
        return (photos.size() + 1) / 2;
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
        View view = convertView != null ? convertView : View.inflate(context, R.layout.card_show_list_item, null);
        bindCell(view, position * 2, R.id.rl_show_item1, R.id.iv_show_image1, R.id.tv_note1, R.id.tv_parese_num1);
        bindCell(view, position * 2 + 1, R.id.rl_show_item2, R.id.iv_show_image2, R.id.tv_note2, R.id.tv_parese_num2);
        return view;
    }

    private void bindCell(View row, final int index, int itemId, int imageId, int noteId, int praiseId) {
        View item = row.findViewById(itemId);
        // With 5 photos, row 2 binds indexes 4 and 5; index 5 is past the end, so the right cell
        // is hidden.
        if (index >= photos.size()) {
            item.setVisibility(View.GONE);
            return;
        }
        final PhotoInfo photo = photos.get(index);
        item.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(photo.getUrl(), (ImageView) row.findViewById(imageId));
        TextView note = row.findViewById(noteId);
        // The note view is hidden when the note is empty, but its text is still set, so a recycled
        // cell never shows an old note.
        note.setVisibility(TextUtils.isEmpty(photo.getNote()) ? View.GONE : View.VISIBLE);
        note.setText(photo.getNote());
        ((TextView) row.findViewById(praiseId)).setText(String.valueOf(photo.getPraiseNum()));
        // The listener is replaced on every bind and captures this bind's index and photo, so a
        // tap reports the photo the cell currently shows.
        item.setOnClickListener(v -> listener.onPhotoClick(index, photo));
    }
}
