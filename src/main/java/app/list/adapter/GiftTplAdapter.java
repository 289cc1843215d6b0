/*
 * Binds gift templates. The label shows the count, or the note when the count is 0 or -1. The
 * template is set as the row's tag so click handlers can read it back.
 */
package app.list.adapter;

import android.content.Context;
import android.view.View;

import com.alsania.show.bean.GiftTpls;

import java.util.List;

import adapter.BindingListAdapter;
import app.databinding.GiftViewHolder;

public class GiftTplAdapter extends BindingListAdapter<GiftTpls, GiftViewHolder> {

	public GiftTplAdapter(Context context, int resId, List<GiftTpls> datas) {
		super(context, resId, datas);
	}

	@Override
	public void bindItem(GiftViewHolder holder, GiftTpls tpl, View view,int position) {

		holder.label.setText((tpl.count== 0 || tpl.count==-1)?tpl.note:tpl.count + "");

		view.setTag(tpl);
	}
}
