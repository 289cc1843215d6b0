/*
 * Builds one card per VIP level. Each card has config-driven images and text, a grid of privilege
 * icons, an expandable list of privilege descriptions and two purchase buttons. A card is built
 * once and kept in cachedViews, and later getView calls return the stored view without rebinding.
 * The header click handlers share expandedPanel and expandedArrow to collapse the previously
 * opened card's list when another is opened. A purchase button queues a RequestTask through the
 * hosting activity and shows a progress dialog; release drops the list and the cache.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VPerm;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.config.ConfigManager;
import app.util.ImageLoader2;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**贵族规格的Adapter*/
public class VipBoardAdapter extends BaseAdapter {
	
	/**
	 * Supplies level-specific values, read as getVipConfig(level, index).
	 */
	private ConfigManager vipHelper;
	private List<VIPDetial> vipList;
	/**
	 * Built cards in creation order, looked up by position in getView.
	 */
	public List<View> cachedViews = new ArrayList<View>();
	private BaseActivity activity;
	/**
	 * Optional; when set, purchase requests are queued with it.
	 */
	private Handler handler;
	
	/**
	 * Privilege list and arrow of the card tapped last, shared by all cards.
	 */
	private View expandedPanel;
	private ImageView expandedArrow;
	
	public VipBoardAdapter(BaseActivity activity, List<VIPDetial> vipList, Handler handler) {
		this.activity = activity;
		this.vipList = vipList;
		this.vipHelper = ConfigManager.getInstance();
		this.handler = handler;
	}
	
	/**
	 * Afterwards getCount returns 0 and cachedViews is null.
	 */
	public void release() {
		vipList = null;
		if (cachedViews != null) {
			cachedViews.clear();
			cachedViews = null;
		}
	}
	
	public void purchaseProduct(int pid, String productName) {
		// The request parameters hold only the product id.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("product_id", pid);
		// Uses the addTask overload that takes the handler when one was given, and the plain one
		// otherwise.
		if(handler!=null){
			activity.addTask(new RequestTask(10080, map), activity, handler);
		}else
			activity.addTask(new RequestTask(10080, map), activity);
		// Shown right after queuing, without waiting for the response.
		Utils.showProgressDialog(activity);
	}
	
	@Override
	public int getCount() {
		return vipList == null ? 0 : vipList.size();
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

		// A card built before is returned as is, and convertView is ignored, since every card
		// keeps its own inflated layout and children.
		if (cachedViews.size() > position)
			return cachedViews.get(position);
		
		convertView = View.inflate(activity, R.layout.vip_board_item, null);
		
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_vip);
		
		TextView contentDescText = (TextView) convertView.findViewById(R.id.tv_vip_content_desc);
		TextView contentDescText1 = (TextView) convertView.findViewById(R.id.tv_vip_content_desc1);
		ImageView titleImage = (ImageView) convertView.findViewById(R.id.iv_vip_title_bg);
		ImageView contentBtnImage = (ImageView) convertView.findViewById(R.id.iv_vip_content_btn_bg);
		ImageView vipIconImage = (ImageView) convertView.findViewById(R.id.iv_vip_content_vip1_icon);
		final GridView vipGridview = (GridView) convertView.findViewById(R.id.gv_vip_content_vip);
		ImageView buyImage1 = (ImageView) convertView.findViewById(R.id.iv_vip_btn_left);
		TextView buyText1 = (TextView) convertView.findViewById(R.id.tv_vip_btn_left);
		ImageView buyImage2 = (ImageView) convertView.findViewById(R.id.iv_vip_btn_right);
		TextView buyText2 = (TextView) convertView.findViewById(R.id.tv_vip_btn_right);
		LinearLayout privilegeLayout = (LinearLayout) convertView.findViewById(R.id.ll_vip_privilege);
		
		final VIPDetial detial = vipList.get(position);
		// The entry's VIP level keys every getVipConfig lookup on this card.
		int pos = detial.getVip();
		
		ImageLoader2.loadImage(vipHelper.getVipConfig(pos, 0), vipIconImage);
		ImageLoader2.loadImage(vipHelper.getVipConfig(pos, 2), titleImage);
		contentDescText.setText(vipHelper.getVipConfig(pos, 4));
		contentDescText1.setText(vipHelper.getVipConfig(pos, 1));
		vipGridview.setVisibility(View.VISIBLE);
		vipGridview.setAdapter(new PrivilegeIconAdapter(vipList.get(position)));
		
		// Final alias so the header click handler can reach the arrow image.
		final ImageView iconImage = contentBtnImage;
		
		// A detached copy of the grid's icon cell, used only to measure one icon row's height once
		// the first privilege image arrives.
		@SuppressLint("InflateParams") 
		final FrameLayout vipPrivilegeIconLayout = (FrameLayout) View.inflate(activity, R.layout.vip_privilege_icon, null);
		final ImageView privilegeIconImage = (ImageView) vipPrivilegeIconLayout.findViewById(R.id.iv_vip_privilege_icon1);
		ImageLoader2.BitmapLoadCallback callback = new ImageLoader2.BitmapLoadCallback() {

			@Override
			public void onBitmapLoaded(String url, Bitmap bm) {
				// Both branches size the grid the same way; only a loaded bitmap is placed in the
				// cell first. The height is one measured row, or two when there are more than 7
				// privileges: a 60-pixel cell with 9 privileges gives a 120-pixel grid.
				if (bm != null) {
					privilegeIconImage.setImageBitmap(bm);
					vipPrivilegeIconLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					int height = vipPrivilegeIconLayout.getMeasuredHeight();
					ViewGroup.LayoutParams params = vipGridview.getLayoutParams();
					if (detial.getPerms().size() > 7) {
						params.height = height * 2;
					} else {
						params.height = height;
					}
					vipGridview.setLayoutParams(params);
				} else {
					vipPrivilegeIconLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					int height = vipPrivilegeIconLayout.getMeasuredHeight();
					ViewGroup.LayoutParams params = vipGridview.getLayoutParams();
					if (detial.getPerms().size() > 7) {
						params.height = height * 2;
					} else {
						params.height = height;
					}
					vipGridview.setLayoutParams(params);
				}
			}
			
		};
		// Reads the first privilege, so each entry needs at least one; the callback then sets the
		// grid height.
		ImageLoader2.loadBitmap(detial.getPerms().get(0).getP_image(), privilegeIconImage, callback);

		// Each privilege adds one icon-and-text row to the expandable list. The card is freshly
		// inflated, so rows are not added twice.
		for (int i = 0; i < detial.getPerms().size(); i++) {
			@SuppressLint("InflateParams") View privilegeView = View.inflate(activity, R.layout.vip_privilege_item, null);
			ImageView privilegeImage = (ImageView) privilegeView.findViewById(R.id.iv_vip_privilege_icon);
			TextView privilegeText = (TextView) privilegeView.findViewById(R.id.tv_vip_privilege_desc);
			
			ImageLoader2.loadImage(detial.getPerms().get(i).getP_image(), privilegeImage);
			privilegeText.setText(detial.getPerms().get(i).getP_des());
			
			privilegeLayout.addView(privilegeView);
		}
		
		// Both buttons use the image at config index 3. Their texts and product ids come from
		// products 0 and 1, so each entry needs at least two products.
		ImageLoader2.loadImage(vipHelper.getVipConfig(detial.getVip(), 3), buyImage1);
		buyText1.setText(detial.getProducts().get(0).getName());
		ImageLoader2.loadImage(vipHelper.getVipConfig(detial.getVip(), 3), buyImage2);
		buyText2.setText(detial.getProducts().get(1).getName());
		
		buyText1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				purchaseProduct(detial.getProducts().get(0).getProductid(), detial.getProducts().get(0).getName());
			}
		});
		
		buyText2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				purchaseProduct(detial.getProducts().get(1).getProductid(), detial.getProducts().get(1).getName());
			}
		});
		
		final LinearLayout layout1 = privilegeLayout;
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// If a different card's list was tapped last, it is collapsed and its arrow reset
				// before this card becomes the shared one.
				if((expandedPanel != null && expandedArrow != null) && !expandedPanel.equals(layout1)) {
					expandedPanel.setVisibility(View.GONE);
					expandedArrow.setImageResource(R.drawable.menublackarrow);
				}
				
				expandedPanel = layout1;
				expandedArrow = iconImage;
				
				// isShown also requires visible ancestors, so the toggle follows what is actually
				// on screen.
				if(layout1.isShown()) {
					layout1.setVisibility(View.GONE);
					iconImage.setImageResource(R.drawable.menublackarrow);
				} else {
					layout1.setVisibility(View.VISIBLE);
					iconImage.setImageResource(R.drawable.menublackarrowtobottom);
				}
			}
		});
		
		cachedViews.add(convertView);
		
		return convertView;
	}

	/**特权图标的Adapter*/
	private class PrivilegeIconAdapter extends BaseAdapter {
		
		/**
		 * The privileges of one entry, read once at construction; null counts as empty.
		 */
		List<VPerm> perms;
		
		public PrivilegeIconAdapter(VIPDetial detial) {
			this.perms = detial.getPerms();
		}
		
		@Override
		public int getCount() {
			return perms == null ? 0 : perms.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PrivilegeIconHolder holder = null;
			// A new cell stores its icon view in a holder tag; a recycled cell reuses it.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.vip_privilege_icon, null);
				
				holder = new PrivilegeIconHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_vip_privilege_icon1);
				
				convertView.setTag(holder);
			} else {
				holder = (PrivilegeIconHolder) convertView.getTag();
			}
			
			ImageLoader2.loadImage(perms.get(position).getP_image(), holder.icon);
			
			return convertView;
		}
		
		/**特权图标的ViewHolder*/
		public class PrivilegeIconHolder {
			ImageView icon;
		}
		
	}

	
}
