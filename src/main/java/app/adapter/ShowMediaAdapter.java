/*
 * Displays PhotoInfo entries two per row in card_show_list_item. Each cell is a square of half the
 * screen width showing the image, note, praise and comment counts and media duration. The
 * constructor fixes the cell size, setData swaps the list and mode and refreshes, and getCount
 * rounds the row count up. getView binds the left cell from index 2*position and the right cell
 * from the next index, hiding a cell with no entry. Each visible cell gets a new
 * PhotoClickListener holding its own PhotoInfo.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.PhotoInfo;

import app.util.ImageLoader2;

import java.util.List;

public class ShowMediaAdapter extends BaseAdapter {

    private Activity activity;
    private List<PhotoInfo> photos;
    private int screenWidth;
    private int mode;

    public ShowMediaAdapter(Activity activity, List<PhotoInfo> photos, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.photos = photos;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each cell is a square of half the screen width, e.g. a 1080-pixel display gives 540 by
        // 540; both cells of every row share this one params object.
        cellParams.width = screenWidth / 2;
        cellParams.height = screenWidth / 2;

    }

    public void setData(List<PhotoInfo> photos, int mode) {
        // The list is stored by reference and the widget is refreshed, so every row is rebuilt
        // from the new list.
        this.photos = photos;
        this.mode = mode;
        notifyDataSetChanged();
    }

    // Two photos per row
    @Override
    public int getCount() {
        // Rounds up for an odd count: 7 photos give 7/2 + 1 = 4 rows, and a null list gives 0.
        int count = 0;
        if (photos != null) {
            int memberSize = photos.size();
            if (memberSize % 2 == 0) {
                count = memberSize / 2;
            } else {
                count = memberSize / 2 + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder and current-photo fields, overwritten on each getView call; after a row is bound,
     * photo refers to the last entry bound in it.
     */
    private ShowHolder holder;
    private PhotoInfo photo;
    LinearLayout.LayoutParams cellParams;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Only freshly inflated rows get the view lookups and cell params; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.card_show_list_item, null);
            holder = new ShowHolder();
            holder.itemLeft = view.findViewById(R.id.rl_show_item1);
            holder.mediaLeft = view.findViewById(R.id.ll_media_show);
            holder.imageLeft = view.findViewById(R.id.iv_show_image1);
            holder.iconLeft = view.findViewById(R.id.iv_show_icon1);
            holder.commentIconLeft = view.findViewById(R.id.iv_show_comment1);
            holder.durationLeft = view.findViewById(R.id.tv_duration1);
            holder.noteLeft = view.findViewById(R.id.tv_note1);
            holder.praiseLeft = view.findViewById(R.id.tv_parese_num1);
            holder.commentCountLeft = view.findViewById(R.id.tv_comment_num1);

            holder.itemRight = view.findViewById(R.id.rl_show_item2);
            holder.mediaRight = view.findViewById(R.id.ll_media_show2);
            holder.imageRight = view.findViewById(R.id.iv_show_image2);
            holder.durationRight = view.findViewById(R.id.tv_duration2);
            holder.iconRight = view.findViewById(R.id.iv_show_icon2);
            holder.commentIconRight = view.findViewById(R.id.iv_show_comment2);
            holder.noteRight = view.findViewById(R.id.tv_note2);
            holder.praiseRight = view.findViewById(R.id.tv_parese_num2);
            holder.commentCountRight = view.findViewById(R.id.tv_comment_num2);

            holder.itemLeft.setLayoutParams(cellParams);
            holder.itemRight.setLayoutParams(cellParams);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ShowHolder) view.getTag();
        }
        // Row position maps to indices 2*position and 2*position+1; e.g. row 3 shows photos 6 and
        // 7.
        int index = position * 2;
        if (index < photos.size()) {
            holder.itemLeft.setVisibility(View.VISIBLE);
            photo = photos.get(index);
            holder.iconLeft.setBackgroundResource(R.drawable.praise_media_button_image);
            // An empty or null note hides the note view, so a recycled cell does not keep showing
            // an earlier entry's note.
            if (!TextUtils.isEmpty(photo.getNote())) {
                holder.noteLeft.setVisibility(View.VISIBLE);
                holder.noteLeft.setText(photo.getNote());
            } else {
                holder.noteLeft.setVisibility(View.GONE);
            }
            holder.mediaLeft.setVisibility(View.VISIBLE);
            holder.praiseLeft.setText(photo.getPraiseNum() + "");
            holder.commentCountLeft.setText(photo.getCommentNum() + "");
            ImageLoader2.loadImage(photo.getUrl(), holder.imageLeft);
            holder.durationLeft.setText(photo.getMedia_duration());
            // A new listener is created on each bind so it holds this cell's photo rather than the
            // entry a recycled cell showed before.
            holder.itemLeft.setOnClickListener(new PhotoClickListener(photo));
        } else {
            holder.itemLeft.setVisibility(View.GONE);
        }
        // Moves to the right cell's index. With an odd count the last row's right index is past
        // the end, e.g. 7 photos leave index 7 on row 3 empty, and that cell is hidden.
        index++;
        if (index < photos.size()) {
            holder.itemRight.setVisibility(View.VISIBLE);
            photo = photos.get(index);
            holder.iconRight.setBackgroundResource(R.drawable.praise_media_button_image);
            if (!TextUtils.isEmpty(photo.getNote())) {
                holder.noteRight.setVisibility(View.VISIBLE);
                holder.noteRight.setText(photo.getNote());
            } else {
                holder.noteRight.setVisibility(View.GONE);
            }
            holder.mediaRight.setVisibility(View.VISIBLE);
            holder.praiseRight.setText(photo.getPraiseNum() + "");
            holder.commentCountRight.setText(photo.getCommentNum() + "");
            ImageLoader2.loadImage(photo.getUrl(), holder.imageRight);
            holder.durationRight.setText(photo.getMedia_duration());
            holder.itemRight.setOnClickListener(new PhotoClickListener(photo));
        } else {
            holder.itemRight.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Cached child views for both cells of one row, kept as the row's tag.
     */
    private class ShowHolder {
        RelativeLayout itemLeft;
        LinearLayout mediaLeft;
        ImageView imageLeft;
        ImageView iconLeft;
        ImageView commentIconLeft;
        TextView durationLeft;
        TextView praiseLeft;
        TextView commentCountLeft;
        TextView noteLeft;

        LinearLayout mediaRight;
        RelativeLayout itemRight;
        ImageView imageRight;
        TextView durationRight;
        TextView praiseRight;
        TextView commentCountRight;
        ImageView iconRight;
        ImageView commentIconRight;
        TextView noteRight;
    }

    /**
     * Holds the PhotoInfo of the cell it was attached to in getView.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private PhotoInfo photo;

        public PhotoClickListener(PhotoInfo photo) {
            this.photo = photo;
        }

        @Override
        public void onClick(View v) {

        }
    }

}
