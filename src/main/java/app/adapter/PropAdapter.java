/*
 * Fills one grid page of the prop shop with ShowProp entries, showing a picture, the name, an
 * optional remaining-time label and a discounted price. Each row gets a PropClickListener that
 * hands its prop to the PropShopDialog through openMotoring. PropPagerAdapter creates one instance
 * per page, with that page's slice of props.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropShopDialog;

import java.util.List;

import app.util.ImageLoader2;

public class PropAdapter extends BaseAdapter {

    private Context context;
    private List<ShowProp> props;
    private PropShopDialog listener;
    private LayoutInflater inflater;

    public PropAdapter(PropShopDialog listener, Context context, List<ShowProp> props) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PropViewHolder propViewHolder;
        if (convertView == null) {
            propViewHolder = new PropViewHolder();
            // Inflated with a null root, so the grid's layout params are not applied to the cell's
            // root.
            convertView = inflater.inflate(R.layout.item_buy_motoring, null);
            propViewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_motoring_pic);
            propViewHolder.priceType = (ImageView) convertView.findViewById(R.id.iv_motoring_price_type);
            propViewHolder.days = (TextView) convertView.findViewById(R.id.tv_motoring_days);
            propViewHolder.name = (TextView) convertView.findViewById(R.id.tv_motoring_name);
            propViewHolder.price = (TextView) convertView.findViewById(R.id.tv_motoring_price);
            convertView.setTag(propViewHolder);
        } else {
            propViewHolder = (PropViewHolder) convertView.getTag();
        }
        ShowProp prop = props.get(position);
        ImageLoader2.loadImage(prop.pic_url, propViewHolder.pic);
        // String concatenation turns a null name into the text "null" instead of throwing.
        propViewHolder.name.setText("" + prop.name);
        // Overwritten below by the discounted price in both branches.
        propViewHolder.price.setText("" + prop.price);
        // A non-empty remain string is shown in the days label and also switches the price shown
        // to renew_price.
        if (!TextUtils.isEmpty(prop.remain)) {
            propViewHolder.days.setVisibility(View.VISIBLE);
            propViewHolder.days.setText("" + prop.remain);
            propViewHolder.days.setBackgroundResource(R.drawable.icon_ward_surplus_days);
        } else {
            propViewHolder.days.setVisibility(View.GONE);
        }
        propViewHolder.priceType.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(prop.remain)) {
            // Integer math truncates: a renew_price of 199 at discount 85 gives 16915 / 100 = 169,
            // and discount 100 keeps the full price.
            int price = prop.renew_price * prop.discount / 100;
            propViewHolder.price.setText("" + price);
        } else {
            // Same formula on the base price; for example, price 300 at discount 80 gives 240.
            int price = prop.price * prop.discount / 100;
            propViewHolder.price.setText("" + price);
        }
        // A new listener on each bind captures this row's prop, replacing the one a recycled view
        // carried.
        convertView.setOnClickListener(new PropClickListener(prop));
        return convertView;
    }

    class PropViewHolder {
        ImageView pic;
        ImageView priceType;
        TextView days;
        TextView name;
        TextView price;
    }

    class PropClickListener implements View.OnClickListener {
        private ShowProp prop;

        public PropClickListener(ShowProp p) {
            prop = p;
        }

        @Override
        public void onClick(View v) {
            listener.openMotoring(prop);
        }
    }
}
