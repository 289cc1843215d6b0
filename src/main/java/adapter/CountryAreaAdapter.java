/*
 * Lists CountryAreaInfo rows in the shared avatar_name_item layout, using the rank column as an
 * index-letter header and the value column for the dialling code. A row shows its letter only when
 * a linear search for that letter returns this row's own position, so each letter heads one block
 * only if the rows are sorted by letter. The same search serves a side index, since
 * getPositionForLetter gives the row to scroll to.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.CountryAreaInfo;

import java.util.List;

/**
 * Countries and areas one a row, name and dialling code, with the letter of the index shown over
 * the first row of each letter.
 */
public class CountryAreaAdapter extends BaseAdapter {

    private final Context context;
    private final List<CountryAreaInfo> areas;

    public CountryAreaAdapter(Context context, List<CountryAreaInfo> areas) {
        this.context = context;
        this.areas = areas;
    }

    /** The first row under the letter, or -1 when none is. */
    public int getPositionForLetter(String letter) {
        // A linear scan from the top, so the first match wins and each call costs up to one pass
        // over the list; getView calls it once for every bound row.
        for (int i = 0; i < areas.size(); i++) {
            if (letter.equals(areas.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_name_item, parent, false);
            convertView.findViewById(R.id.iv_item_avatar).setVisibility(View.GONE);
        }
        CountryAreaInfo area = areas.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_item_rank);
        String sortLetters = area.getSortLetters();
        // Example: with the letters A, A, B, the rows at 0 and 2 show their letter and row 1 does
        // not. A null letter shows nothing.
        boolean first = sortLetters != null && getPositionForLetter(sortLetters) == position;
        // INVISIBLE rather than GONE keeps the column's width, so the names stay aligned.
        letter.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
        letter.setText(sortLetters);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(area.getAreaName());
        ((TextView) convertView.findViewById(R.id.tv_item_value)).setText("+" + area.getArea());
        return convertView;
    }
}
