/*
 * Shows winners' images in a two-column grid, each image as tall as half the screen width minus a
 * 6dp gap. Tapping an image opens `ActvyPersonActivity` with the album id under "aid" and the
 * winner's uid under "fuid". The album id is set separately through `setAlbumId` and read when the
 * tap happens. `setFriends` swaps the list but does not call `notifyDataSetChanged` itself.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.activity.ActvyPersonActivity;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

import java.util.List;

public class WinnerGridAdapter extends BaseAdapter {
    private List<FriendInfo> friends;
    /**
     * Stays 0 until `setAlbumId` is called, and that value is what gets sent on a tap.
     */
    private int albumId;
    LayoutInflater inflater;
    private Context context;
    private int itemSize;

    public WinnerGridAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        // two columns, minus a 6dp gap
        itemSize = (screenWidth - DensityUtils.dpToPx(context, 6.0F)) / 2;
        // For example, a 1080 px wide screen where 6dp converts to 18 px gives (1080 - 18) / 2 =
        // 531 px.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * Only replaces the reference; the grid redraws with the new list only once the adapter is
     * notified.
     */
    public void setFriends(List<FriendInfo> friends) {
        this.friends = friends;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size is the cell count.
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the `FriendInfo` at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WinnerHolder holder = null;
        View v = convertView;
        if (v == null) {
            holder = new WinnerHolder();
            v = inflater.inflate(R.layout.activity_stopedactivity_item, null);
            holder.image = (ImageView) v
                    .findViewById(R.id.iv_stopedactivity_item);
            // The height is fixed only when a cell is inflated; recycled cells keep it through the
            // holder in the tag.
            holder.image.getLayoutParams().height = itemSize;
            v.setTag(holder);
        } else {
            holder = (WinnerHolder) v.getTag();
        }

        FriendInfo winner = friends.get(position);
        ImageLoader2.loadImage(winner.getWinnerImage(), holder.image);
        // The listener goes on the image, not the whole cell, and is replaced on each bind so it
        // carries the current winner's uid.
        holder.image.setOnClickListener(new PersonClickListener(winner
                .getUid()));
        return v;
    }

    private class WinnerHolder {
        ImageView image;
    }

    private class PersonClickListener implements View.OnClickListener {
        private int userId;

        public PersonClickListener(int userId) {
            super();
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, ActvyPersonActivity.class);
            // `albumId` is read at tap time, so a `setAlbumId` call after binding still applies.
            intent.putExtra("aid", albumId);
            intent.putExtra("fuid", userId);
            context.startActivity(intent);
        }
    }
}
