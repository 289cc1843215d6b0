/*
 * Lists mass entries, each drawn by an ArmyMassDataItem inflated from a layout and filled with its
 * bean and the click listener given at construction. setMasses stores the list and caches its size
 * for getCount but does not itself notify observers.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hilive.live.R;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.view.ArmyMassDataItem;

import java.util.ArrayList;

public class ArmyMassAdapter extends BaseAdapter {

	private ArrayList<ArmyMassListBean> masses;
	/**
	 * Cached by setMasses; 0 for a null or empty list.
	 */
	private int count = 0;
	private View.OnClickListener clickListener;
	private Activity activity;

	public ArmyMassAdapter(Activity activity, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
	}

	public void setMasses(ArrayList<ArmyMassListBean> masses) {
		this.masses = masses;
		if (masses != null && masses.size() > 0) {
			count = masses.size();
		} else {
			count = 0;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArmyMassListBean massListBean = masses.get(position);

		// A new view is inflated on every call and convertView is not reused; the layout's root
		// must be an ArmyMassDataItem for this cast to hold.
		ArmyMassDataItem item = (ArmyMassDataItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.army_mass_list_adapter, parent, false);

		item.setData(massListBean, clickListener);

		return item;
	}
}
