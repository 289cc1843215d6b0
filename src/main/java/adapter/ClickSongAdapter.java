/*
 * Binds ClickSongInfo rows into the shared avatar_name_item layout, hiding its rank and avatar
 * columns so that only the name and the value button remain. The button carries the song id as its
 * tag, so the one listener passed in at construction serves every row and learns which song was
 * ordered from the clicked view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's songs one a row, name and singer, with an order button that hands the song's id,
 * as its tag, to the click listener.
 */
public class ClickSongAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener songClickListener;
    /**
     * setData may replace this with null; getCount treats null as zero rows.
     */
    private List<ClickSongInfo> songs = new ArrayList<>();

    /** The room and the viewer are the presenter's; every viewer sees the rows alike. */
    public ClickSongAdapter(int roomId, LoginResultInfo loginInfo, View.OnClickListener songClickListener, Context context) {
        this.context = context;
        this.songClickListener = songClickListener;
    }

    /**
     * Only the list is replaced; the rows redraw when the caller next notifies the adapter.
     */
    public void setData(List<ClickSongInfo> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public ClickSongInfo getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_name_item, parent, false);
            // Hidden only when the row is first inflated; a recycled row was inflated here too, so
            // it stays hidden.
            convertView.findViewById(R.id.tv_item_rank).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_item_avatar).setVisibility(View.GONE);
        }
        ClickSongInfo song = getItem(position);
        String singer = song.getSinger();
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(
                singer == null || singer.isEmpty() ? song.getName() : song.getName() + " - " + singer);
        TextView order = (TextView) convertView.findViewById(R.id.tv_item_value);
        order.setText(R.string.click_song);
        // The id is set again on every bind because a recycled button may still carry another
        // song's id.
        order.setTag(song.getId());
        order.setOnClickListener(songClickListener);
        return convertView;
    }
}
