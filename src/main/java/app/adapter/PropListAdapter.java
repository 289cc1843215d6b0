/*
 * Shows the props offered for purchase in a PropShopDialog, one row per ShowProp. getView reuses
 * row views through a holder and fills them in. It shows the remaining days when present, greys
 * the row for props with remain_other and computes the displayed price from the discount. A tap on
 * a row hands its prop back to the dialog through confirmBuy.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropShopDialog;

import java.util.List;

public class PropListAdapter extends BaseAdapter {

    private Context context;
    private List<ShowProp> props;
    private LayoutInflater inflater;
    /**
     * The dialog that owns this list; each row's PropClickListener calls confirmBuy on it.
     */
    private PropShopDialog propSelectListener;

    public PropListAdapter(PropShopDialog listener, Context context, List<ShowProp> props) {
        propSelectListener = listener;
        this.context = context;
        this.props = props;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder holder;
        // Row views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // the findViewById calls.
        if (convertView == null) {
            holder = new PropViewHolder();
            convertView = inflater.inflate(R.layout.item_buy_beautifulnum, null);

            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_motoring_pic);
            holder.beautifulNumView = (ImageView) convertView.findViewById(R.id.tv_buied_beautinum);
            holder.priceTypeView = (ImageView) convertView.findViewById(R.id.iv_motoring_price_type);
            holder.remainDaysView = (TextView) convertView.findViewById(R.id.tv_motoring_days);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_motoring_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_motoring_price);
            holder.costPriceView = (TextView) convertView.findViewById(R.id.tv_beautifulnum_cost_price);
            holder.costPrice2View = (TextView) convertView.findViewById(R.id.tv_beautifulnum_cost_price2);
            holder.daysView = (TextView) convertView.findViewById(R.id.tv_beautifulnum_days);
            holder.days1View = (TextView) convertView.findViewById(R.id.tv_beautifulnum_days1);
            holder.days3View = (TextView) convertView.findViewById(R.id.tv_beautifulnum_days3);
            convertView.setTag(holder);
        } else {
            holder = (PropViewHolder) convertView.getTag();
        }
        ShowProp prop = props.get(position);
        // Concatenating with an empty string makes setText receive text rather than an int, which
        // TextView would treat as a resource id.
        holder.nameView.setText("" + prop.name);
        holder.priceView.setText("" + prop.price);
        holder.costPriceView.setText("" + prop.price);
        holder.daysView.setText("" + prop.duration);
        // An empty or null remain hides the remaining-days badge. A non-empty one also selects
        // renew_price as the base of the discounted price below.
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.remainDaysView.setVisibility(View.VISIBLE);
            holder.remainDaysView.setText("" + prop.remain);
            holder.remainDaysView.setBackgroundResource(R.drawable.icon_ward_surplus_days);
        } else {
            holder.remainDaysView.setVisibility(View.GONE);
        }
        // A non-empty remain_other greys the row text and shows the marker image; any other prop
        // has them cleared.
        if (!TextUtils.isEmpty(prop.remain_other)) {
            holder.nameView.setTextColor(Color.parseColor("#999999"));
            holder.pictureView.setBackgroundResource(R.drawable.beautiful_num_buy_other);
            holder.beautifulNumView.setVisibility(View.VISIBLE);
            holder.daysView.setTextColor(Color.parseColor("#999999"));
            holder.days1View.setTextColor(Color.parseColor("#999999"));
            holder.days3View.setTextColor(Color.parseColor("#999999"));
            holder.costPriceView.setTextColor(Color.parseColor("#999999"));
            holder.costPrice2View.setTextColor(Color.parseColor("#999999"));
        } else {
            // A recycled row may come from a remain_other prop: the price view is never greyed,
            // so its colours are the row's own.
            holder.nameView.setTextColor(holder.priceView.getTextColors());
            holder.pictureView.setBackgroundResource(0);
            holder.beautifulNumView.setVisibility(View.GONE);
            holder.daysView.setTextColor(holder.priceView.getTextColors());
            holder.days1View.setTextColor(holder.priceView.getTextColors());
            holder.days3View.setTextColor(holder.priceView.getTextColors());
            holder.costPriceView.setTextColor(holder.priceView.getTextColors());
            holder.costPrice2View.setTextColor(holder.priceView.getTextColors());
        }
        // Made visible first so that a recycled row hidden by a previous 100-discount prop is
        // restored.
        holder.priceTypeView.setVisibility(View.VISIBLE);
        // discount is a percentage. At 100 the price type icon is hidden and the plain price
        // shown. Otherwise the base (renew_price when remain is set, price otherwise) is scaled
        // with integer division; for example, price 99 and discount 85 give 99*85/100 = 8415/100 =
        // 84.
        if (prop.discount == 100) {
            holder.priceTypeView.setVisibility(View.INVISIBLE);
            holder.priceView.setText("" + prop.price);
        } else if (!TextUtils.isEmpty(prop.remain)) {
            int discount = prop.renew_price * prop.discount / 100;
            holder.priceView.setText("" + discount);
        } else {
            int discount = prop.price * prop.discount / 100;
            holder.priceView.setText("" + discount);
        }

        // A new listener is attached on every bind, so a recycled row always buys the prop it
        // currently shows.
        convertView.setOnClickListener(new PropClickListener(prop));

        return convertView;
    }

    class PropClickListener implements OnClickListener {

        private ShowProp prop;

        public PropClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            // Passes the selected prop to the owning dialog, which carries out the purchase
            // confirmation.
            propSelectListener.confirmBuy(prop);
        }

    }

    class PropViewHolder {
        ImageView pictureView;
        ImageView beautifulNumView;
        ImageView priceTypeView;
        TextView remainDaysView;
        TextView nameView;
        TextView priceView;
        TextView costPriceView;
        TextView costPrice2View;
        TextView daysView;
        TextView days1View;
        TextView days3View;
    }

}
