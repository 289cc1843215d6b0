/*
 * Shows a profile's level icon, medal count and medal list, and lets the viewer change whether a
 * medal is displayed. newInstance packs the arguments into a Bundle, onCreate unpacks them into
 * fields, and initViews binds those fields to the views and a MedalAdapter. A tap on a row's use
 * button runs updateMedalShow. On success, onMedalUpdated clears the list, shows the server
 * message and calls loadMedalData. Its reply, in onMedalDataLoaded, replaces medals, levelUrl and
 * medalCount and refreshes the views, so these fields are written both by onCreate and by the
 * network callbacks.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;

import app.adapter.MedalAdapter;
import app.army.BindingFragment;
import app.cylara.ui.ImageHeightFitter;
import app.net2.ApiUrls;
import app.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

public class MedalMoreFragment extends BindingFragment<androidx.databinding.ViewDataBinding> {
	private Context context;
	private int anchorUid;
	private int type;// 0：普通用户，1:主播
	/**
	 * Passed to MedalAdapter; in initViews a value of 1 shows the medal layout and any other value
	 * hides it.
	 */
	private int mType;
	private String levelUrl;
	private int medalCount;
	/**
	 * Reassigned rather than refilled: onCreate replaces it with the argument list, and
	 * onMedalDataLoaded replaces it with the server list.
	 */
	private ArrayList<MedalListBean> medals = new ArrayList<MedalListBean>();
	
	public BaseActivity hostActivity;

	private TextView levelTitle;
	private TextView medalCountText;
	private TextView medalCountTitle;
	private ListView medalList;
	private ImageView levelIcon;
	private ImageView helpIcon;
	private LinearLayout medalLayout;

	private MedalAdapter adapter;
	private MedalClickListener clickListener;

	/**
	 * The keys written here must match the reads in onCreate: "id" becomes anchorUid and
	 * "medal_num" becomes medalCount.
	 */
	public static MedalMoreFragment newInstance(int anchorUid, int type, String levelUrl, int medalCount,
			ArrayList<MedalListBean> medals, int mType) {
		MedalMoreFragment fragment = new MedalMoreFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", anchorUid);
		bundle.putInt("type", type);
		bundle.putInt("medal_num", medalCount);
		bundle.putInt("mType", mType);
		bundle.putString("level_url", levelUrl);
		bundle.putSerializable("list", medals);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	/**
	 * Asks serv_getprop_shall.php for the first 20 medal records of anchorUid and hands the parsed
	 * map to onMedalDataLoaded; the request always sends type 2, whatever the fragment's type
	 * field holds.
	 */
	private void loadMedalData(){
		RequestParams params = new RequestParams();
		params.putInt("anchor_uid", anchorUid);
		params.putInt("type", 2);
		params.putInt("startindex", 0);
		params.putInt("recordnum", 20);
		String requestUrl = BaseHttpRequest.convertUrl("serv_getprop_shall.php", 0);
		GetPropShallParser parser = new GetPropShallParser();
		new BaseHttpRequest(requestUrl, params, parser, context).putJson(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
                onMedalDataLoaded((HashMap<Object, Object> )response);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void onMedalDataLoaded(HashMap<Object, Object> result) {
		if (result!=null) {
			int mStatusCode = (Integer) result
					.get(ApiUrls.STATUS_CODE_KEY);
			String mDesc = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (mStatusCode == ApiUrls.SUCCESS_CODE) {
				adapter.notifyDataSetChanged();
				if (type == 1) {
					medals = (ArrayList<MedalListBean>) result.get("anchor_medal");
					levelUrl = (String) result.get("anchor_level_url");
					medalCount = (Integer) result.get("anchor_medal_num");
				} else if (type == 0) {
					medals = (ArrayList<MedalListBean>) result.get("user_medal");
					levelUrl = (String) result.get("user_level_url");
					medalCount = (Integer) result.get("user_medal_num");
				}
				ImageLoader2.loadImage(levelUrl, levelIcon);
				// The number is followed by the localized suffix, e.g. a count of 5 shows as "5"
				// plus the medal_more_numtext string.
				medalCountText.setText(medalCount + context.getString(R.string.medal_more_numtext));
				adapter.setData(medals);
			} else {
				Utils.showToastMessage(context, mDesc);
			}
		}
	}
	
	/**
	 * Handles the reply to updateMedalShow. Success always empties the current list before the
	 * optional reload; a failure only toasts the message and leaves the list as it was.
	 */
	private void onMedalUpdated(HashMap<Object, Object> result,Boolean decStatus) {
		if (result!=null) {
			int mStatusCode = (Integer) result
					.get(ApiUrls.STATUS_CODE_KEY);
			String mDesc = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (mStatusCode == ApiUrls.SUCCESS_CODE) {
				if (medals != null) {
					medals.clear();
				}
                //为true时提示并重新加载
				if ( decStatus) {
					Utils.showToastMessage(context, mDesc);
					loadMedalData();
				} 
			} else {
				Utils.showToastMessage(context, mDesc);
			}
		}
	}

	/**
	 * Sends the medal's id as admin_pid and its current is_use value as status, with fixed action
	 * and room values. The reply goes to onMedalUpdated with decStatus TRUE, so a success always
	 * triggers a reload.
	 */
	private void updateMedalShow(MedalListBean medalItem) {
		RequestParams params = new RequestParams();
		params.putInt("admin_pid", medalItem.getMedal_id());
		params.putInt("status", medalItem.getIs_use());
		params.putInt("action", 52);
		params.putInt("uid", anchorUid);
		params.putInt("roomid", 7000000);
		String requestUrl = BaseHttpRequest.convertUrl("serv_update_medalshow.php", 0);
		GetCardMotoringParser parser = new GetCardMotoringParser();
		new BaseHttpRequest(requestUrl, params, parser, context).putJson(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				onMedalUpdated((HashMap<Object, Object>) response,Boolean.TRUE);
			}
		});
	}

	@Override
	protected View createContentView() {
		return View.inflate(context, R.layout.fragment_card_medal_more, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = (BaseActivity) getActivity();
		// The application context outlives the activity; it is the one used for requests, toasts
		// and the help Intent.
		context = hostActivity.getApplicationContext();
		anchorUid = getArguments().getInt("id");
		type = getArguments().getInt("type");
		mType = getArguments().getInt("mType");
		levelUrl = getArguments().getString("level_url");
		medalCount = getArguments().getInt("medal_num");
		medals = (ArrayList<MedalListBean>) getArguments().getSerializable("list");
	}

	@Override
	protected void initViews() {
		levelIcon = findView(R.id.iv_medal_more_level);
		levelTitle = findView(R.id.tv_medal_more_level);
		medalCountText = findView(R.id.tv_medal_num_text);
		medalCountTitle = findView(R.id.tv_medal_num);
		helpIcon = findView(R.id.iv_medal_help);
		medalLayout = findView(R.id.ll_user_medal);
		medalList = findView(R.id.lv_glory_user);
		if (type == 0) {
			levelTitle.setText(getResources().getString(R.string.medal_more_user_level));
		} else {
			levelTitle.setText(getResources().getString(R.string.medal_more_star_level));
		}
		if (mType == 1) {
			medalLayout.setVisibility(View.VISIBLE);
		} else {
			medalLayout.setVisibility(View.GONE);
		}
		medalCountText.setText(medalCount + getResources().getString(R.string.medal_more_numtext));
		// Loads the level icon through ImageHeightFitter with the base class's activity field,
		// whereas onMedalDataLoaded later reloads it with loadImage.
		ImageLoader2.loadBitmap(activity, levelUrl, new ImageHeightFitter(levelIcon, activity));
		medalCountTitle.setText(getResources().getString(R.string.medal_more_num));
		// One listener serves both the help icon and the adapter's row buttons, and it tells them
		// apart by view id.
		clickListener = new MedalClickListener();
		adapter = new MedalAdapter(getHostActivity(), mType, clickListener);
		medalList.setAdapter(adapter);
		adapter.setData(medals);
		helpIcon.setOnClickListener(clickListener);
	}

	private class MedalClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_medal_help:
				//帮助
				Intent intent = new Intent(context, HtmlDisplayActivity.class);
				intent.putExtra("title", getResources().getString(R.string.medal_help));
				intent.putExtra("url", "https://www.liveapp.example/sresource/html/activity/help_medalapp.html");
				startActivity(intent);
				break;
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2:
				// Row buttons carry their MedalListBean as the view tag, and updateMedalShow reads
				// its id and is_use value.
				MedalListBean mb = (MedalListBean) v.getTag();
				updateMedalShow(mb);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Nothing to do here; data comes from the arguments and from the reload after a medal change.
	 */
	@Override
	public void onReady() {
	}

}
