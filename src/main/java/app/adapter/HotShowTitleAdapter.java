/*
 * Feeds a category title strip that scrolls as if endless. getCount reports Integer.MAX_VALUE for
 * any non-empty list, and getItem and getView both map a position onto the list with a modulo.
 * Every title cell gets a fixed width, computed once in the constructor from the screen width.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.Hotshowmain;

import java.util.ArrayList;

public class HotShowTitleAdapter extends BaseAdapter {

    private ArrayList<Hotshowmain> categories;
    private LayoutInflater inflater;
    private int itemWidth;
    public HotShowTitleAdapter(ArrayList<Hotshowmain> categories, Context context) {
        super();
        this.categories = categories;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Up to three categories get a third of the screen width each, and more get a quarter. On
        // a 1080-pixel screen, 2 categories give 360 px cells and 6 give 270 px. The list must be
        // non-null, since size() is called here.
        if (categories.size() <=3) {
            itemWidth = wm.getDefaultDisplay().getWidth() / 3;
        }else {
            itemWidth = wm.getDefaultDisplay().getWidth() / 4;
        }

    }

    @Override
    public int getCount() {
        // An empty list reports zero rows, so the modulo by categories.size() is never reached
        // with a zero divisor.
        return categories.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Hotshowmain getItem(int position) {
        // For 3 categories, position 7 maps to index 1.
        int index = position % categories.size();
        return categories.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TitleViewHolder();
            convertView = inflater.inflate(R.layout.title_item, null);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            // The width is applied only when a cell is inflated. Recycled cells keep it, which is
            // consistent because itemWidth never changes after construction.
            viewHolder.rootLayout.getLayoutParams().width = itemWidth;
            viewHolder.titleText = (TextView) convertView.findViewById(com.sobot.chat.R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }
        if(categories.size() ==0){
           return null;
        }
        Hotshowmain category = categories.get(position % categories.size());
        viewHolder.titleText.setText(category.getCategory_name());
        return convertView;
    }

    private class TitleViewHolder {
        RelativeLayout rootLayout;
        TextView titleText;
    }

}
