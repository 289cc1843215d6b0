/*
 * Backs a drill-down area picker list in which a level from 1 to 4 picks the list used for the row
 * count, the item and the row text: plain titles, provinces, cities or zones. Callers set the
 * level and arrow mode from outside between refreshes. Every row comes from one layout whose
 * background marks its place in a grouped block, and one arrow setting applies to all rows at
 * once.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import java.util.List;

public class AreaSelectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Chooses the backing list: 1 titles, 2 provinces, 3 cities, 4 zones; any other value shows an
	 * empty list because getCount then returns 0.
	 */
	private int level;
	private List<String> titles;
	private List<ProvinceInfo> provinces;
	private List<CityInfo> cities;
	private List<ZoneInfo> zones;
	LayoutInflater inflater;
	private int arrowMode;

	/**
	 * Only stores the level and does not call notifyDataSetChanged, so the caller refreshes the
	 * list after switching.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setArrowMode(int arrowMode) {
		this.arrowMode = arrowMode;
	}
	
	/**
	 * Keeps the given list references rather than copies, so later changes to those lists show on
	 * the next refresh; a list is only read while its level is current.
	 */
	public AreaSelectAdapter(Context context, List<String> titles, List<ProvinceInfo> provinces
			, List<CityInfo> cities, List<ZoneInfo> zones) {
		this.context = context;
		this.titles = titles;
		this.provinces = provinces;
		this.cities = cities;
		this.zones = zones;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		switch (level) {
		case 1:
			return titles.size();
		case 2:
			return provinces.size();
		case 3:
			return cities.size();
		case 4:
			return zones.size();

		default:
			break;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// For a level outside 1 to 4 this placeholder Object is returned rather than null.
		Object obj = new Object();
		switch (level) {
		case 1:
			obj = titles.get(position);
			break;
		case 2:
			obj = provinces.get(position);
			break;
		case 3:
			obj = cities.get(position);
			break;
		case 4:
			obj = zones.get(position);
			break;

		default:
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaViewHolder holder;
		View view = convertView;
		if (null == view) {
			holder = new AreaViewHolder();
			view = inflater.inflate(R.layout.profile_select_tab_item, parent, false);
			holder.titleView = (TextView) view.findViewById(R.id.tv_profile_select_title);
			holder.arrowView = (ImageView) view.findViewById(R.id.iv_profile_select_next);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_select_item);
			view.setTag(holder);
		} else {
			holder = (AreaViewHolder) view.getTag();
		}
		//0：箭头可见；1：箭头隐藏
		if(0 == arrowMode){
			holder.arrowView.setVisibility(View.VISIBLE);
		}else if(1 == arrowMode){
			holder.arrowView.setVisibility(View.GONE);
		}
		
		// Picks the grouped-list piece: a lone row gets the full rounded drawable, otherwise the
		// first row gets the top piece, the last the bottom and the rest the middle, so 3 rows
		// read top, middle, bottom.
		if (position == 0) {
			if (this.getCount() == 1) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.setting_list_item_bg);
			} else {
				holder.itemLayout
						.setBackgroundResource(R.drawable.setting_list_item_top_bg);
			}
		} else if (position == this.getCount()-1) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.setting_list_item_bottom_bg);
		} else {
			holder.itemLayout
					.setBackgroundResource(R.drawable.setting_list_item_middle_bg);
		}
		switch (level) {
		case 1:
			holder.titleView.setText(titles.get(position));
			break;
		case 2:
			holder.titleView.setText(provinces.get(position).getProName());
			break;
		case 3:
			holder.titleView.setText(cities.get(position).getCityName());
			break;
		case 4:
			holder.titleView.setText(zones.get(position).getZoneName());
			break;

		default:
			break;
		}
		
		return view;
	}
	
	private class AreaViewHolder {
		TextView titleView;
		ImageView arrowView;
		RelativeLayout itemLayout;
	}

}
