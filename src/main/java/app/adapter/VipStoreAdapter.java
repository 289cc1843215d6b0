/*
 * Lays out a VIP store as rows of four slots. Each VIP entry fills two adjacent slots with its
 * first and second product, so one row covers two entries. Tapping a slot opens a bottom dialog
 * with the entry's image, the chosen product's name and price, and the entry's permission texts.
 * The dialog's buy button starts the confirm flow in BuyClickListener, which ends in
 * purchaseProduct sending the request through the hosting BaseActivity. The context is kept as the
 * BaseActivity passed in, which is what lets purchaseProduct cast it back.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mall.route.MallRouter;
import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import app.config.ConfigManager;
import app.task.RequestTask;

import java.util.HashMap;
import java.util.List;

public class VipStoreAdapter extends BaseAdapter {
	Context context;
	public List<VIPDetial> vips ;
	private Handler handler;
	/**
	 * A quarter of the screen width, matching the four slots per row; it is applied to each slot
	 * when a row is inflated.
	 */
	int itemWidth;
	private ConfigManager configManager;
	public VipStoreAdapter(BaseActivity activity , List<VIPDetial> vips , Handler handler){
		context = activity;
		this.vips = vips ;
		this.handler = handler ;
		itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth()/4;
		configManager = ConfigManager.getInstance();
	}
	
	/**
	 * Sends the product id as product_id under request code 10080. It passes the adapter's handler
	 * to addTask when one was given, and uses the overload without a handler otherwise. The
	 * balance refresh is started right after addTask returns.
	 */
	public void purchaseProduct(int productId){
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("product_id", productId);
		RequestTask  requestTask ;
		if(handler!=null){
			requestTask = new RequestTask(10080, params);
			((BaseActivity)context).addTask(requestTask, context,handler);
		}else{
			requestTask = new RequestTask(10080, params);
			((BaseActivity)context).addTask(requestTask, context);
		}
		Utils.refreshBalance(context);
	}
	
	public void showPropDialog(final VIPDetial vip , final int position){
		final BottomDialog dialog = new BottomDialog();
		// A new dialog and view are built on every tap; nothing is kept between taps.
		View  view = View.inflate(context, R.layout.show_prop_dialog, null);
		ImageView propPic = (ImageView)view.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadImage(vip.getVimage(), propPic);
		TextView name = (TextView)view.findViewById(R.id.tv_content);
		TextView suggestPrice = (TextView)view.findViewById(R.id.tv_show_prop_gold);
		TextView renewalsDesc = (TextView)view.findViewById(R.id.tv_show_prop_renewals);
		// Slot 0 or 1 picks which product of the entry is shown and tracked. Any other value
		// leaves the name and price at the layout's defaults.
		if(position == 0){
			MallRouter.trackProperty(vip.getProducts().get(0).getProductid());
			name.setText(vip.getProducts().get(0).getName());
			suggestPrice.setText(vip.getProducts().get(0).getSpend()+"");
		}else if(position == 1){
			MallRouter.trackProperty(vip.getProducts().get(1).getProductid());
			suggestPrice.setText(vip.getProducts().get(1).getSpend()+"");
			name.setText(vip.getProducts().get(1).getName());
		}
		renewalsDesc.setVisibility(View.GONE);
		TextView descr = (TextView)view.findViewById(R.id.show_prop_descr);
		
		String perm = "";
		// Joins every permission description, each followed by a newline. With no permissions the
		// text stays empty and the description view keeps its layout text.
		for(int j = 0 ;j< vip.getPerms().size();j++){
			perm = perm + vip.getPerms().get(j).getP_des()+"\n";
		}
		if(!"".equals(perm))
			descr.setText(perm);
		Button btBuyProp = (Button)view.findViewById(R.id.bt_buy);
		// The buy listener keeps this dialog and slot, so the confirm and cancel steps can close
		// the dialog and buy the matching product.
		btBuyProp.setOnClickListener(new BuyClickListener(this, dialog, position, vip));
		// The close icon only dismisses the dialog; no purchase is made.
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancelIfShowing();
			}
		});
		dialog.createDialogWithAnimation   
		(context, view,
				1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

	@Override
	public int getCount() {
		// The row count is half the entry count plus two. For example, 5 entries give 4 rows:
		// entries 0 and 1, entries 2 and 3, entry 4 alone, then a row whose slots all fall past
		// the list.
		return vips ==null?0:(vips.size()/2+2);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class StoreViewHolder {
		LinearLayout storeBg ;
		RelativeLayout layout1;
		ImageView image1;
		ImageView vipIcon1;
		ImageView usingIcon1;
		TextView priceText1;
		TextView priceLabel1;
		
		RelativeLayout layout2;
		ImageView image2;
		ImageView vipIcon2;
		ImageView usingIcon2;
		TextView priceText2;
		TextView priceLabel2;
		
		RelativeLayout layout3;
		ImageView image3;
		ImageView vipIcon3;
		ImageView usingIcon3;
		TextView priceText3;
		TextView priceLabel3;
		
		RelativeLayout layout4;
		ImageView image4;
		ImageView vipIcon4;
		ImageView usingIcon4;
		TextView priceText4;
		TextView priceLabel4;
	}  
	
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		View view;
		StoreViewHolder holder;
		if (convertView == null) {
			holder = new StoreViewHolder();
			view = View.inflate(context, R.layout.store_list_item, null);
			holder.storeBg=(LinearLayout)view.findViewById(R.id.store_bg);
			holder.layout1=(RelativeLayout)view.findViewById(R.id.rl_store_itme_layout1);
			holder.image1 = (ImageView)view.findViewById(R.id.iv_store_image1);
			holder.vipIcon1 = (ImageView)view.findViewById(R.id.iv_store_vip1);
			holder.usingIcon1 = (ImageView)view.findViewById(R.id.iv_is_using1);
			holder.priceText1 = (TextView)view.findViewById(R.id.tv_store_nane_money1);
			holder.priceLabel1 = (TextView)view.findViewById(R.id.tv_store_nane_money_text1);
			
			holder.layout2=(RelativeLayout)view.findViewById(R.id.rl_store_item_layout2);
			holder.image2 = (ImageView)view.findViewById(R.id.iv_store_image2);
			holder.vipIcon2 = (ImageView)view.findViewById(R.id.iv_store_vip2);
			holder.usingIcon2 = (ImageView)view.findViewById(R.id.iv_is_using2);
			holder.priceText2= (TextView)view.findViewById(R.id.tv_store_nane_money2);
			holder.priceLabel2 = (TextView)view.findViewById(R.id.tv_store_nane_money_text2);
			
			holder.layout3 = (RelativeLayout)view.findViewById(R.id.rl_store_item_layout3);
			holder.image3 = (ImageView)view.findViewById(R.id.iv_store_image3);
			holder.vipIcon3 = (ImageView)view.findViewById(R.id.iv_store_vip3);
			holder.usingIcon3 = (ImageView)view.findViewById(R.id.iv_is_using3);
			holder.priceText3 = (TextView)view.findViewById(R.id.tv_store_nane_money3);
			holder.priceLabel3 = (TextView)view.findViewById(R.id.tv_store_nane_money_text3);
			
			holder.layout4 = (RelativeLayout)view.findViewById(R.id.rl_store_item_layout4);
			holder.image4 = (ImageView)view.findViewById(R.id.iv_store_image4);
			holder.vipIcon4 = (ImageView)view.findViewById(R.id.iv_store_vip4);
			holder.usingIcon4 = (ImageView)view.findViewById(R.id.iv_is_using4);
			holder.priceText4 = (TextView)view.findViewById(R.id.tv_store_nane_money4);
			holder.priceLabel4 = (TextView)view.findViewById(R.id.tv_store_nane_money_text4);
			
			holder.layout1.getLayoutParams().width = itemWidth ;
			holder.layout2.getLayoutParams().width = itemWidth ;
			holder.layout3.getLayoutParams().width = itemWidth ;
			holder.layout4.getLayoutParams().width = itemWidth ;
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StoreViewHolder) view.getTag();
		}
		// The first row gets the top background. Row size/2+1, the last row counted by getCount,
		// gets the bottom background, and every other row gets the middle one.
		if(index==0){
			holder.storeBg.setBackgroundResource(R.drawable.store_vip_top);
		}else if(index==(vips.size()/2+1)){
			holder.storeBg.setBackgroundResource(R.drawable.store_vip_bottom);
		}else{
			holder.storeBg.setBackgroundResource(R.drawable.store_vip_middle);
		}
		// Slots 1 and 2 show entry index*2 with its products 0 and 1, and slots 3 and 4 show entry
		// index*2+1 the same way; index 1, for example, shows entries 2 and 3. A slot whose entry
		// lies past the list is hidden, and each shown entry must have at least two products.
		if(index*2<vips.size()){
			VIPDetial vip=vips.get(index*2);
			ImageLoader2.loadImage(vip.getVimage(), holder.image1);
			// priceLabel receives the spend value and priceText the product name.
			holder.priceLabel1.setText(vip.getProducts().get(0).getSpend()+"");
			holder.priceText1.setText(vip.getProducts().get(0).getName());
			holder.layout1.setOnClickListener(new ItemClickListener(vip, 0));
			holder.layout1.setVisibility(View.VISIBLE);
		}else{ 
			holder.layout1.setVisibility(View.GONE);
		}
		if(index*2<vips.size()){
			VIPDetial vip=vips.get(index*2);
			ImageLoader2.loadImage(vip.getVimage(), holder.image2);
			holder.priceLabel2.setText(vip.getProducts().get(1).getSpend()+"");
			holder.priceText2.setText(vip.getProducts().get(1).getName());
			holder.layout2.setOnClickListener(new ItemClickListener(vip, 1));
			holder.layout2.setVisibility(View.VISIBLE);
		}else{
			holder.layout2.setVisibility(View.GONE);
		}
		int index2=index*2+1;
		if(index2<vips.size()){
			VIPDetial vip=vips.get(index2);
			ImageLoader2.loadImage(vip.getVimage(), holder.image3);
			holder.priceLabel3.setText(vip.getProducts().get(0).getSpend()+"");
			holder.priceText3.setText(vip.getProducts().get(0).getName());
			holder.layout3.setOnClickListener(new ItemClickListener(vip, 0));
			holder.layout3.setVisibility(View.VISIBLE);
		}else{
			holder.layout3.setVisibility(View.GONE);
		}
		if(index2<vips.size()){
			VIPDetial vip=vips.get(index2);
			ImageLoader2.loadImage(vip.getVimage(), holder.image4);
			holder.priceLabel4.setText(vip.getProducts().get(1).getSpend()+"");
			holder.priceText4.setText(vip.getProducts().get(1).getName());
			holder.layout4.setOnClickListener(new ItemClickListener(vip, 1));
			holder.layout4.setVisibility(View.VISIBLE);
		}else{
			holder.layout4.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Binds one slot to its entry and product index. showPropDialog uses these to choose what to
	 * show and later buy.
	 */
	private class ItemClickListener implements View.OnClickListener{
		private VIPDetial vip;
		private int position;
		
		public ItemClickListener(VIPDetial vip,int position){
			this.vip = vip;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			showPropDialog(vip, position);
		}
	}
	

}
