/*
 * Lists purchasable products, each with an image, a name and an action label whose clicks all go
 * to one listener supplied by the caller. getView stores the product type as the action view's
 * tag, which lets that shared listener tell rows apart, and it hides the divider below the final
 * row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.domain.ProductInfo;

import java.util.List;

public class GoldProductAdapter extends BaseAdapter {

	private Context context;
	private List<ProductInfo> products;
	private View.OnClickListener clickListener;

	public GoldProductAdapter(Context context, List<ProductInfo> products, View.OnClickListener clickListener) {
		this.context = context;
		this.products = products;
		this.clickListener = clickListener;
	}
	
	public void setProducts(List<ProductInfo> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == products ? 0 : products.size();
	}

	/**
	 * Nothing is exposed through getItem or getItemId; they return null and 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder productHolder = null;
		if (convertView == null) {
			productHolder = new ProductHolder();
			convertView = View.inflate(context, R.layout.getglod_item, null);
			productHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			productHolder.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			productHolder.action = (TextView) convertView
					.findViewById(R.id.tv_action);
			convertView.setTag(productHolder);
		} else {
			productHolder = (ProductHolder) convertView.getTag();
		}
		ProductInfo productInfo = products.get(position);
		ImageLoader2.loadImage(productInfo.getImage(), productHolder.image);
		productHolder.name.setText(productInfo.getName());
		productHolder.action.measure(0, 0);
		productHolder.action.setText(productInfo.getDescription());
		if (productInfo.getType() == 100) {
			productHolder.action
					.setBackgroundResource(R.drawable.vote_gold);
		} else {
			productHolder.action.setBackgroundResource(R.drawable.vote_gold);
		}
		// Overwritten on each bind, so a recycled view carries the current row's type when
		// clicked.
		productHolder.action.setTag(productInfo.getType());
		productHolder.action.setOnClickListener(clickListener);
		// Recomputed on every bind because a recycled view that once held the last row must get
		// its divider back.
		if (position==products.size()-1) {
			convertView.findViewById(R.id.iv_getgold_item_divider).setVisibility(View.GONE);
		}else {
			convertView.findViewById(R.id.iv_getgold_item_divider).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ProductHolder {
		ImageView image;
		TextView name;
		TextView action;
	}

}
