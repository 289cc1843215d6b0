/*
 * Fills one page's gift grid from a list of GiftBeans. getView inflates the shared gift cell
 * layout only when no recycled view is given, hiding its remain and price fields, then binds the
 * picture, name and count on every call. The cell's container is tagged with its gift and wired to
 * the one listener passed in, so a single listener serves every cell of the page.
 */
package app.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.show.bean.GiftBean;
import com.hilive.live.R;

import java.util.List;

import app.cylara.ui.StampDialog;
import app.util.ImageLoader2;

/**
 * One page of the stamp dialog's gift grid: each cell the gift's picture, name and count, its
 * container carrying the gift as its tag to the dialog's gift click listener.
 */
public class StampGiftAdapter extends BaseAdapter {

    private final List<GiftBean> gifts;
    private final Context context;
    private final StampDialog.GiftItemClickListener listener;

    public StampGiftAdapter(List<GiftBean> gifts, Context context, StampDialog.GiftItemClickListener listener) {
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than a crash; getItem has no such check and
        // relies on positions staying below this count.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both fields are hidden only at inflation: a recycled view already has them gone, and
        // nothing below shows them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.show_gift_item, parent, false);
            convertView.findViewById(R.id.tv_prop_item_remain).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_gift_item_price).setVisibility(View.GONE);
        }
        GiftBean gift = getItem(position);
        ImageLoader2.loadImage(gift.getPic_url(), (ImageView) convertView.findViewById(R.id.iv_gift_item));
        ((TextView) convertView.findViewById(R.id.tv_gift_item_name)).setText(gift.getName());
        TextView count = (TextView) convertView.findViewById(R.id.tv_show_gift_count);
        // A count of zero or below hides the badge; the text is still set, so a recycled cell
        // never keeps another gift's number.
        count.setVisibility(gift.getGiftNum() > 0 ? View.VISIBLE : View.GONE);
        count.setText(String.valueOf(gift.getGiftNum()));
        View container = convertView.findViewById(R.id.ll_show_gift);
        // Tag and listener are set on every bind, not at inflation, because a recycled container
        // would otherwise still carry the previous gift.
        container.setTag(gift);
        container.setOnClickListener(listener);
        return convertView;
    }
}
