/*
 * Shows a product's details and the users offering it, loaded through request key 10086 with the
 * admin_pid from the intent, and lets the viewer buy from a listed user through key 10084. Both
 * requests share the requesting flag, so one blocks the other until refresh handles the reply and
 * clears it. onCreate and onRestart start the refresh view, and a pull to refresh reloads from the
 * first record. A successful buy starts a reload, and the adapter draws its rows from the persons
 * list that refresh replaces.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;
import app.util.ImageLoader2;
import app.util2.AppPrefs;

import app.config.ConfigManager;

import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * 上架通知界面
 *
 */
public class LoginNotifyPropDetialActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private PullToRefreshView refreshView;
	private RelativeLayout propDetailLayout;
	private ImageView propImage;
	private ImageView vipImage;
	private TextView propName;
	private TextView propSell;
	private TextView attentionUsers;//关注上架
	private ListView usersList;
	private List<PropPerson> persons;
	private PropInfo prop;
	/**
	 * Read from the "admin_pid" extra, 0 if absent; it is sent with both requests.
	 */
	private int  adminPid;
	/**
	 * True when the last page came back full; it chooses the footer state.
	 */
	private boolean hasMore = true;
	/**
	 * Stops a second request from being queued while one is in flight; refresh clears it for every
	 * reply key.
	 */
	private boolean requesting;
	private int startIndex;
	/**
	 * Page size, sent as record_num and also used as the threshold for hasMore.
	 */
	private final int recordNum = 20;
	private View footerView;
	private LoadMoreFooter footerLoader;
	private LoginResultInfo loginInfo;
	/**
	 * Does nothing when a request is already running, including a buy request.
	 */
	private void loadPropUsers() {
		if(!requesting){
			requesting = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("admin_pid", adminPid);
			map.put("start_index", startIndex);						
			map.put("record_num", recordNum);
			RequestTask requestTask =  new RequestTask(10086, map);
			addTask(requestTask, this);
		}
	}
	@Override
	public void init() {
		// Must run after setContentView, since every view here is looked up by id.
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		((TextView)findViewById(R.id.tv_nav_title)).setText(R.string.product_info);
		((Button)findViewById(R.id.btn_nav_left)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		propDetailLayout = (RelativeLayout) findViewById(R.id.rl_prop_detial);
		propImage = ((ImageView)findViewById(R.id.iv_prop_image));
		vipImage = ((ImageView)findViewById(R.id.iv_prop_vip));
		propName = ((TextView)findViewById(R.id.tv_prop_name));
		propSell = (TextView) findViewById(R.id.tv_prop_sell);
		attentionUsers = ((TextView)findViewById(R.id.tv_attention_users));
		usersList = (ListView) findViewById(R.id.lv_prop_users);
		//加载更多的底部view
		footerLoader = new LoadMoreFooter(this);
		footerView = footerLoader.getFooterView();
		usersList.addFooterView(footerView);
		usersList.setAdapter(adapter);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull to refresh reloads from the first record.
		startIndex = 0;
		loadPropUsers();		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop_detial_login_notify);
		Intent intent = getIntent();
		adminPid = intent.getIntExtra("admin_pid", 0);
		loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());					
		init();
		// Starts the refresh view as soon as the views exist; onRestart does the same when the
		// screen comes back.
		refreshView.startRefreshing();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshView.startRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		requesting = false;
		TaskHelper.finishTask(this);
		refreshView.resetHeader();
		int key = (Integer)params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		int status = (Integer)result.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String)result.get(ApiUrls.MESSAGE_KEY);
		switch (key) {
		case 10086:
			if (status == 0) {
				prop = (PropInfo) result.get("prop");
				persons = (List<PropPerson>) result.get("persons");
				// A full page means more may follow. For example, 20 persons with recordNum 20
				// gives true, 12 gives false, and a null list gives false.
				hasMore = persons != null && persons.size() >= recordNum;
				// When the reply has no prop, the list is not redrawn even though persons was
				// replaced.
				if(prop != null) {
					showPropDetail();
				}			
			} else {
				Utils.showToast(message);
			}
			break;
			
		case 10084:
			if (status == 0) {
				// A successful buy reloads the page so stock counts reflect the purchase; the
				// message toasts on success and failure alike.
				refreshView.startRefreshing();
			}
			Utils.showToast(message);	
			break;

		default:
			break;
		}
	}
	/**
	 * Fills the header views and redraws the list; the footer status is 0 when more rows are
	 * expected and 2 otherwise.
	 */
	private void showPropDetail() {
		ImageLoader2.loadImage(prop.getImage(), propImage);
		propName.setText(prop.getName());
		propSell.setText(getString(R.string.product_info_remain) + prop.getOwn_num() + getString(R.string.unit_a));
		propDetailLayout.setVisibility(View.VISIBLE);
		attentionUsers.setVisibility(View.VISIBLE);
		// 显示vip身份
		if (prop.getVip_level() != 0) {
			String vipImageUrl = ConfigManager.getInstance().getVipImageUrl(
					prop.getVip_level(), 0);
			ImageLoader2.loadImage(vipImageUrl,
					vipImage);
		}
		adapter.notifyDataSetChanged();
		if (hasMore) {
			footerLoader.setStatus(0);
		} else {
			footerLoader.setStatus(2);
		}	
	}
	/**
	 * Sends the viewer's user id, the seller's fuid and the admin_pid; the reply arrives in
	 * refresh under key 10084.
	 */
	private void buyProp(int fuid) {
		if(!requesting){
			requesting = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("admin_pid", adminPid);
			map.put("uid", loginInfo.getUserId());
			map.put("fuid", fuid);
			RequestTask requestTask =  new RequestTask(10084, map);
			addTask(requestTask, this);
		}
	}
	/**
	 * Holds the seller's uid for its row, so each buy button targets its own user.
	 */
	private class BuyClickListener implements View.OnClickListener {
		int fuid;
		public BuyClickListener(int fuid) {
			this.fuid = fuid;
		}
		@Override
		public void onClick(View v) {
			// The stock check uses the product's count from the last load, not the row's own
			// count. Zero or less offers the store page instead of buying.
			if(prop.getOwn_num() <= 0){
				showNoStockDialog();
			}else{
				buyProp(this.fuid);
			}			
		}
		
	}
	
	private void showNoStockDialog(){
		// The positive button opens the store product detail with the current prop; the dialog has
		// no negative button.
		new AlertDialog.Builder(this)
		.setMessage(R.string.product_info_none)
		.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(),StorePropDetialActivity.class);
				intent.putExtra("prop", prop);
				startActivity(intent);
			}
		})
		.create().show();
	}
	
	/**
	 * getItem and getItemId return null and 0, so rows are built only from persons by position.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {

		
		@Override
		public int getCount() {
			return persons == null? 0 : persons.size();
		}

		@Override
		public Object getItem(int position) {	
			return null;
		}

		@Override
		public long getItemId(int position) {	
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// Rows are reused through the ViewHolder tag. Listeners are set again on every bind,
			// so a recycled row acts for its new person.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.prop_login_list_item, null);
				holder.icon = (ImageView)view.findViewById(R.id.iv_prop_image);
				holder.nameView = (TextView)view.findViewById(R.id.tv_prop_name);
				holder.sellView = (TextView)view.findViewById(R.id.tv_prop_sell);
				holder.buyButton =(Button)view.findViewById(R.id.btn_buy);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}			
			final PropPerson person = persons.get(index);			
			ImageLoader2.loadImage(person.getAvatar(), holder.icon);
			holder.icon.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),CardActivity.class);
					intent.putExtra("id", person.getFuid());
					startActivity(intent);
				}
			});
			holder.nameView.setText(person.getUsername());
			// The remaining text joins the label, the valid count and the unit with no separator;
			// for example, a count of 5 appears between the label and the unit.
			holder.sellView.setText(getString(R.string.product_info_remain) + person.getValid() + person.getUnit());  
			holder.buyButton.setOnClickListener(new BuyClickListener(person.getFuid()));
			return view;
		}
		
		class ViewHolder {
			ImageView icon; 
			TextView nameView;
			TextView sellView;
			Button buyButton;	
		}
	};	
}
