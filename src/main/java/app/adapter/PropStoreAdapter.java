/*
 * Lays out a prop store as rows of four cells, binding each cell's image, price, name, VIP badge
 * and in-use badge from a prop list and an in-use prop id that updateProps replaces together. A
 * usingPid of -1 selects the branches that show prices and ask for purchase confirmation, and it
 * changes what a cell tap and the detail dialog's button do. Tapping a cell can open a bottom
 * detail dialog whose button hands off to PropBuyClickListener, and that flow calls back into
 * buyProp, buyAndUseProp and showConfirmDialog here. buyAndUseProp's reply returns through
 * taskHandler to onTaskResult, while buyProp's reply goes to the Handler given to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoginNotifyPropDetialActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.config.ConfigManager;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AppPrefs;

import java.util.HashMap;
import java.util.List;

public class PropStoreAdapter extends BaseAdapter {

	/**
	 * Routes a tap on one cell. With usingPid -1, every prop opens the detail dialog. Otherwise
	 * categories 1 and 2 open LoginNotifyPropDetialActivity with the prop's admin_pid and category
	 * as extras, and every other category opens the dialog.
	 */
	private class PropItemClickListener implements View.OnClickListener {

		private PropInfo prop;

		public PropItemClickListener(PropInfo p) {
			this.prop = p;
		}

		@Override
		public void onClick(View v) {
			if(usingPid==-1){
				showPropDialog(prop);
			}else{
				if(prop.getCategory()!=1 && prop.getCategory()!=2){
					showPropDialog(prop);
				}else{
					Intent in=new Intent(activity.getApplicationContext(),LoginNotifyPropDetialActivity.class);
					in.putExtra("admin_pid", prop.getAdmin_pid());
					in.putExtra("type", prop.getCategory());
					activity.startActivity(in);
				}
			}
		}
	}

	/**
	 * Caches the views of all four cells in a row, numbered by column, so recycled rows skip the
	 * lookups.
	 */
	private static class StoreViewHolder {
		LinearLayout storeBg;
		RelativeLayout layout1;
		ImageView image1;
		ImageView vipIcon1;
		ImageView usingIcon1;
		TextView nameText1;
		TextView priceText1;
		RelativeLayout layout2;
		ImageView image2;
		ImageView vipIcon2;
		ImageView usingIcon2;
		TextView nameText2;
		TextView priceText2;
		RelativeLayout layout3;
		ImageView image3;
		ImageView vipIcon3;
		ImageView usingIcon3;
		TextView nameText3;
		TextView priceText3;
		RelativeLayout layout4;
		ImageView image4;
		ImageView vipIcon4;
		ImageView usingIcon4;
		TextView nameText4;
		TextView priceText4;
	}

	final Activity activity;
	private List<PropInfo> props;
	/**
	 * The in-use badge goes on cells whose admin_pid equals this value when it is non-zero. The
	 * value -1 also selects the price-and-confirm branches in tap handling, the dialog and
	 * PropBuyClickListener.
	 */
	int usingPid;
	private int viewMode;
	/**
	 * Receives buyProp's request results; it stays null when the two-argument constructor is used.
	 */
	private Handler callback;
	/**
	 * A quarter of the display width, for example 1080 / 4 = 270 pixels, so four cells fill a row.
	 */
	final int itemWidth;
	/**
	 * Set to the name of the most recently bound in-use prop.
	 */
	private String usingName;
	private ConfigManager resourceHelper;

	/**
	 * activity must be a BaseActivity, since the width lookup and both request methods cast it.
	 */
	public PropStoreAdapter(Activity activity, List<PropInfo> props) {
		super();
		this.activity = activity;
		this.props = props;
		itemWidth = ((BaseActivity) activity).getWindowManager().getDefaultDisplay()
				.getWidth()/4;
		resourceHelper = ConfigManager.getInstance();
	}

	public PropStoreAdapter(Activity activity, List<PropInfo> props,
							Handler handler) {
		super();
		this.activity = activity;
		this.props = props;
		callback = handler;
		itemWidth = ((BaseActivity) activity).getWindowManager().getDefaultDisplay()
				.getWidth()/4;
		resourceHelper = ConfigManager.getInstance();
	}

	@Override
	public int getCount() {
		// Rows of four plus two: 10 props give 10 / 4 + 2 = 4 rows, where row 2 shows props 8 and
		// 9 and row 3 hides every cell. An empty list still gives two empty rows.
		return props == null ? 0 : (props.size()/4+2);
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a prop.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreViewHolder holder;
		View view;
		// Cell widths are set only when a row is first inflated; recycled rows keep them.
		if(convertView == null) {
			holder = new StoreViewHolder();
			view = android.view.View.inflate(activity, R.layout.store_list_item, null);
			holder.storeBg = (LinearLayout) view.findViewById(R.id.store_bg);
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.rl_store_itme_layout1);
			holder.image1 = (ImageView) view.findViewById(R.id.iv_store_image1);
			holder.vipIcon1 = (ImageView) view.findViewById(R.id.iv_store_vip1);
			holder.usingIcon1 = (ImageView) view.findViewById(R.id.iv_is_using1);
			holder.nameText1 = (TextView) view.findViewById(R.id.tv_store_nane_money1);
			holder.priceText1 = (TextView) view.findViewById(R.id.tv_store_nane_money_text1);
			holder.layout2 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout2);
			holder.image2 = (ImageView) view.findViewById(R.id.iv_store_image2);
			holder.vipIcon2 = (ImageView) view.findViewById(R.id.iv_store_vip2);
			holder.usingIcon2 = (ImageView) view.findViewById(R.id.iv_is_using2);
			holder.nameText2 = (TextView) view.findViewById(R.id.tv_store_nane_money2);
			holder.priceText2 = (TextView) view.findViewById(R.id.tv_store_nane_money_text2);
			holder.layout3 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout3);
			holder.image3 = (ImageView) view.findViewById(R.id.iv_store_image3);
			holder.vipIcon3 = (ImageView) view.findViewById(R.id.iv_store_vip3);
			holder.usingIcon3 = (ImageView) view.findViewById(R.id.iv_is_using3);
			holder.nameText3 = (TextView) view.findViewById(R.id.tv_store_nane_money3);
			holder.priceText3 = (TextView) view.findViewById(R.id.tv_store_nane_money_text3);
			holder.layout4 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout4);
			holder.image4 = (ImageView) view.findViewById(R.id.iv_store_image4);
			holder.vipIcon4 = (ImageView) view.findViewById(R.id.iv_store_vip4);
			holder.usingIcon4 = (ImageView) view.findViewById(R.id.iv_is_using4);
			holder.nameText4 = (TextView) view.findViewById(R.id.tv_store_nane_money4);
			holder.priceText4 = (TextView) view.findViewById(R.id.tv_store_nane_money_text4);

			holder.layout1.getLayoutParams().width = itemWidth;
			holder.layout2.getLayoutParams().width = itemWidth;
			holder.layout3.getLayoutParams().width = itemWidth;
			holder.layout4.getLayoutParams().width = itemWidth;
			view .setTag(holder);
		} else {
			view = convertView;
			holder = (StoreViewHolder)view .getTag();
		}
		// Row 0 gets the top background and row props.size()/4+1, the last row getCount reports,
		// gets the bottom one, for example row 3 for 10 props.
		if(position==0){//设置背景
			holder.storeBg.setBackgroundResource(R.drawable.store_vip_top);
		}else if(position == props.size()/4+1){
			holder.storeBg.setBackgroundResource(R.drawable.store_vip_bottom);
		}else{
			holder.storeBg.setBackgroundResource(R.drawable.store_vip_middle);
		}
		//设置列表
		int pos=position*4;
		// Row r shows props 4r to 4r+3; a cell past the end of the list is hidden so a recycled
		// row's old content does not show.
		if(pos<props.size()){
			final PropInfo prop = props.get(pos);
			ImageLoader2.loadImage(prop.getImage(),
					holder.image1);
			holder.priceText1.setText(prop.getSpend()+"");
			holder.nameText1.setText(prop.getName());
			// Each badge is set visible or gone on every bind, because the row may be recycled
			// from one that showed a different prop.
			if(prop.getVip_level() != 0) {
				holder.vipIcon1.setVisibility(View.VISIBLE);
				ImageLoader2.loadImage(
						resourceHelper.getVipLevelImage(prop.getVip_level(), 0),
						holder.vipIcon1);
			}else {
				holder.vipIcon1.setVisibility(View.GONE);
			}
			// A usingPid of 0 never shows a badge, even for a prop whose admin_pid is 0.
			if(usingPid != 0 && usingPid == prop.getAdmin_pid()) {
				holder.usingIcon1.setBackgroundResource(R.drawable.prop_using);
				holder.usingIcon1.setVisibility(View.VISIBLE);
				usingName= prop.getName();
			}else {
				holder.usingIcon1.setVisibility(View.GONE);
			}
			// A new listener on each bind ties the recycled cell to its current prop.
			holder.layout1.setOnClickListener(new PropItemClickListener(prop));
			holder.layout1.setVisibility(View.VISIBLE);
		}else{
			holder.layout1.setVisibility(View.GONE);
		}
		// The next three blocks repeat the same binding for columns 2 to 4, with pos advanced by
		// one each time.
		pos=pos+1;
		if(pos<props.size()){
			final PropInfo prop = props.get(pos);
			ImageLoader2.loadImage(prop.getImage(),
					holder.image2);
			holder.priceText2.setText(prop.getSpend()+"");
			holder.nameText2.setText(prop.getName());
			if(prop.getVip_level() != 0) {
				holder.vipIcon2.setVisibility(View.VISIBLE);
				ImageLoader2.loadImage(
						resourceHelper.getVipLevelImage(prop.getVip_level(), 0),
						holder.vipIcon2);
			}else {
				holder.vipIcon2.setVisibility(View.GONE);
			}
			if(usingPid != 0 && usingPid == prop.getAdmin_pid()) {
				holder.usingIcon2.setBackgroundResource(R.drawable.prop_using);
				holder.usingIcon2.setVisibility(View.VISIBLE);
				usingName= prop.getName();
			}else {
				holder.usingIcon2.setVisibility(View.GONE);
			}
			holder.layout2.setOnClickListener(new PropItemClickListener(prop));
			holder.layout2.setVisibility(View.VISIBLE);
		}else{
			holder.layout2.setVisibility(View.GONE);
		}
		pos=pos+1;
		if(pos<props.size()){
			final PropInfo prop = props.get(pos);
			ImageLoader2.loadImage(prop.getImage(),
					holder.image3);
			holder.priceText3.setText(prop.getSpend()+"");
			holder.nameText3.setText(prop.getName());
			if(prop.getVip_level() != 0) {
				holder.vipIcon3.setVisibility(View.VISIBLE);
				ImageLoader2.loadImage(
						resourceHelper.getVipLevelImage(prop.getVip_level(), 0),
						holder.vipIcon3);
			}else {
				holder.vipIcon3.setVisibility(View.GONE);
			}
			if(usingPid != 0 && usingPid == prop.getAdmin_pid()) {
				holder.usingIcon3.setBackgroundResource(R.drawable.prop_using);
				holder.usingIcon3.setVisibility(View.VISIBLE);
				usingName= prop.getName();
			}else {
				holder.usingIcon3.setVisibility(View.GONE);
			}
			holder.layout3.setOnClickListener(new PropItemClickListener(prop));
			holder.layout3.setVisibility(View.VISIBLE);
		}else{
			holder.layout3.setVisibility(View.GONE);
		}
		pos=pos+1;
		if(pos<props.size()){
			final PropInfo prop = props.get(pos);
			ImageLoader2.loadImage(prop.getImage(),
					holder.image4);
			holder.priceText4.setText(prop.getSpend()+"");
			holder.nameText4.setText(prop.getName());
			if(prop.getVip_level() != 0) {
				holder.vipIcon4.setVisibility(View.VISIBLE);
				ImageLoader2.loadImage(
						resourceHelper.getVipLevelImage(prop.getVip_level(), 0),
						holder.vipIcon4);
			}else {
				holder.vipIcon4.setVisibility(View.GONE);
			}
			if(usingPid != 0 && usingPid == prop.getAdmin_pid()) {
				holder.usingIcon4.setBackgroundResource(R.drawable.prop_using);
				holder.usingIcon4.setVisibility(View.VISIBLE);
				usingName= prop.getName();
			}else {
				holder.usingIcon4.setVisibility(View.GONE);
			}
			holder.layout4.setOnClickListener(new PropItemClickListener(prop));
			holder.layout4.setVisibility(View.VISIBLE);
		}else{
			holder.layout4.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Replaces the list and usingPid together and redraws, so badges, backgrounds and tap routing
	 * all follow the new values; viewMode is only stored.
	 */
	public void updateProps(List<PropInfo> props, int usingPid,
			int viewMode){
		this.props =props;
		this.usingPid = usingPid;
		this.viewMode = viewMode;
		this.notifyDataSetChanged();
	}

	/**
	 * Builds and shows a bottom dialog for one prop; the renewal line is always hidden.
	 */
	public void showPropDialog(final PropInfo prop) {
		final BottomDialog dialog = new BottomDialog();
		View contentView = View.inflate(activity, R.layout.show_prop_dialog,
				null);
		ImageView image = (ImageView) contentView
				.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadImage(prop.getImage(),
				image);
		TextView nameText = (TextView) contentView.findViewById(R.id.tv_content);
		nameText.setText(prop.getName());
		TextView priceText = (TextView) contentView.findViewById(R.id.tv_show_prop_gold);
		TextView renewals = (TextView) contentView.findViewById(R.id.tv_show_prop_renewals);
		renewals.setVisibility(View.GONE);
		final TextView descrText = (TextView) contentView.findViewById(R.id.show_prop_descr);
		descrText.setText(prop.getDescr());
		Button buyButton = (Button) contentView.findViewById(R.id.bt_buy);
		// With usingPid -1, the price is shown and the button keeps its layout label. Otherwise
		// the price is hidden, the button reads use, and it stays visible only for category 4.
		if(usingPid == -1) {
			priceText.setText(activity.getString(R.string.buy_price_each,
					prop.getSpend()));
		}else {
			priceText.setVisibility(View.GONE);
			buyButton.setText(R.string.use_str);
			if(prop.getCategory() !=4) {
				buyButton.setVisibility(View.GONE);
			}
		}
		// The button listener gets the dialog so each branch of the buy flow can close it.
		buyButton.setOnClickListener(new PropBuyClickListener(this,prop,dialog));

		contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancelIfShowing();
			}
		});
		dialog.createDialogWithAnimation(activity, contentView, 1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

    /**
     * Delivers results of requests posted by buyAndUseProp: the message's what is the task id and
     * obj the reply map, passed on as args[0] and args[1].
     */
    private Handler taskHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if(taskHandler == null){
                return;
            }
            int taskId = msg.what;
            onTaskResult(taskId, msg.obj, msg.arg1);
        }
    };

    /**
     * Set while a buy-and-use request is pending, so repeated taps send only one request;
     * onTaskResult clears it on the next reply.
     */
    private boolean requesting;
    void buyAndUseProp(final PropInfo prop) {
        if(!requesting){
            requesting = true;
            // The logged-in user is sent as both uid and fuid, and used=1 is what sets this
            // request apart from buyProp's.
            LoginResultInfo user = AppPrefs.loadLoginInfo(activity);
            HashMap<Object, Object> msgs = new HashMap<>();
            msgs.put("admin_pid", prop.getAdmin_pid());
            msgs.put("uid", user.getUserId());
            msgs.put("fuid", user.getUserId());
            msgs.put("used", 1);
            // 10085: buy and use the prop
            RequestTask task = new RequestTask(10085, msgs);
            ((BaseActivity) activity).addTask(task, activity, taskHandler);
            // The progress dialog is dismissed in onTaskResult.
            Utils.showProgressDialog(activity);
        }
    }

    /**
     * Expects args[0] as the Integer task id and args[1] as a map carrying the status code and
     * message under ApiUrls keys; a missing status code throws on unboxing.
     */
    public void onTaskResult(Object... args) {
        // Cleared before parsing, so the flag resets even if the reply cannot be read.
        requesting = false;
        Utils.dismissProgressDialog(activity);
        final int taskId = (Integer) args[0];
        HashMap<String, Object> childMsgs =(HashMap<String, Object>) args[1];
        int resultCode = (Integer) childMsgs.get(ApiUrls.STATUS_CODE_KEY);
        String strMsg = (String) childMsgs.get(ApiUrls.MESSAGE_KEY);
        switch (taskId) {
            case 10085: {
                // -300: not enough money
                if(resultCode == -300){
                    // The get_money_free label makes showConfirmDialog's positive button open the
                    // recharge flow.
                    showConfirmDialog(strMsg,
                            activity.getString(R.string.get_money_free),
                            activity.getString(R.string.negative));
                }else{
                    // Any other status code broadcasts the store refresh action and shows the
                    // server's message as a toast.
                    Intent in=new Intent("com.valsatia.refresh.stor");
                    activity.sendBroadcast(in);
                    Utils.showToast(strMsg);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends the purchase without the used flag, and the reply goes to the constructor's Handler
     * rather than onTaskResult. As a result, requesting is neither checked nor set, and this class
     * does not dismiss the progress dialog it shows.
     */
    final void buyProp(final PropInfo prop){
        LoginResultInfo user = AppPrefs.loadLoginInfo(activity);
        HashMap<Object, Object> msgs = new HashMap<>();
        msgs.put("admin_pid", prop.getAdmin_pid());
        msgs.put("uid", user.getUserId());
        msgs.put("fuid", user.getUserId());
        // 10084: buy the prop, result goes to the caller's handler
        RequestTask task = new RequestTask(10084, msgs);
        ((BaseActivity) activity).addTask(task, activity, callback);
        Utils.showProgressDialog(activity);
    }

    /**
     * The positive button's action is chosen by comparing its label with the get_money_free
     * string. A match opens recharge, through LakalaPay when H5 recharge is enabled and
     * ProductsActivity otherwise; any other label opens VIPActivity. The negative button only
     * dismisses the dialog.
     */
    final void showConfirmDialog(String alert, final String positiveButton,
                                 String nagetiveButton){
        new AlertDialog.Builder(activity).setMessage(alert)
                .setPositiveButton(positiveButton,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (activity.getString(R.string.get_money_free)
                                        .equals(positiveButton)) {
                                    if (AppConstants.isRechargeUseH5Enabled()) {
                                        LakalaPay.pay(activity);
                                    } else {
                                        activity.startActivity(new Intent(activity,
                                                ProductsActivity.class));
                                    }
                                } else {
                                    activity.startActivity(new Intent(activity,
                                            VIPActivity.class));
                                }
                            }
                        }).setNegativeButton(nagetiveButton, null).create().show();
    }
}
