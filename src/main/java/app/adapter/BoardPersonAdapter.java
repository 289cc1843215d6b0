/*
 * Feeds a ListView with BoardPerson rows in the avatar_name_item layout. Each inflated row keeps a
 * Holder in its tag, so later binds reuse its four views instead of searching for them again.
 * setData swaps the list and redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.domain.BoardPerson;

import java.util.List;

/**
 * A board's people, one row each: place, avatar, name and board value.
 */
public class BoardPersonAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, in which case getCount is zero and no row is bound.
     */
    private List<BoardPerson> persons;

    public BoardPersonAdapter(Context context, List<BoardPerson> persons) {
        this.context = context;
        this.persons = persons;
    }

    public void setData(List<BoardPerson> persons) {
        this.persons = persons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public BoardPerson getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_name_item, parent, false);
            holder = new Holder();
            holder.rank = (TextView) convertView.findViewById(R.id.tv_item_rank);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.value = (TextView) convertView.findViewById(R.id.tv_item_value);
            // The holder is stored only when a row is inflated here, so a recycled convertView
            // handed back to this adapter carries a Holder in its tag.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BoardPerson person = getItem(position);
        // The place counts from one: position 0 shows 1 and position 9 shows 10.
        holder.rank.setText(String.valueOf(position + 1));
        ImageLoader2.loadImage(person.getAvatar(), holder.avatar);
        holder.name.setText(person.getUserName());
        holder.value.setText(String.valueOf(person.getValue()));
        return convertView;
    }

    /**
     * Caches the views of one inflated row and lives as long as that row.
     */
    private static class Holder {
        TextView rank;
        ImageView avatar;
        TextView name;
        TextView value;
    }
}
