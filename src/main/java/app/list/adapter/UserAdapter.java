/*
 * Binds each UserBean by writing its nickname into the label of the shared GiftViewHolder binding;
 * BindingListAdapter supplies the list handling.
 */
package app.list.adapter;

import android.content.Context;
import android.view.View;

import com.alsania.show.bean.UserBean;

import java.util.List;

import adapter.BindingListAdapter;
import app.databinding.GiftViewHolder;

public class UserAdapter extends BindingListAdapter<UserBean,GiftViewHolder>{

	public UserAdapter(Context context,int res, List<UserBean> datas){
		super(context,res,datas);
	}

	@Override
	public void bindItem(GiftViewHolder holder, UserBean user, View view,int position) {
		holder.label.setText(user.getNickname());
	}
}
