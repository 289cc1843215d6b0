/*
 * Shows either a level ranking list or a medal list for a user, chosen by the type extra, with
 * pull-to-refresh. Each header refresh calls requestRank, which queues a RequestTask with id 10066
 * (type 3, medals) or 10067 (levels). The result comes back to refresh with the id in params[0]
 * and a response map in params[1]. The loading flag is set in requestRank and cleared in refresh,
 * so only one request is in flight at a time.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.MedalAdapter2;
import app.adapter.RankAdapter;

import app.net2.ApiUrls;

import com.hilive.live.R;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.RankInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.task.RequestTask;
import app.task.TaskHelper;

public class RankActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private Button leftButton;
	private TextView title;
	private View footerView;
	private int type;
	private List<RankInfo> levels = new ArrayList<RankInfo>();
	private List<MedalInfo> receivedMedals = new ArrayList<MedalInfo>();
	private RankAdapter levelAdapter;
	private MedalAdapter2 medalAdapter;
	private List<MedalInfo> wantedMedals = new ArrayList<MedalInfo>();
	/**
	 * True from queuing a request until refresh runs; header refreshes in between send nothing.
	 */
	private boolean loading = false;
	private String pageTitle;
	private PullToRefreshView refreshView;
	private int userLevelId;
	/**
	 * Index in levels of the user's current level, used to scroll the list. It keeps its previous
	 * value, initially 0, when no level matches.
	 */
	private int rankPosition;
	private ListView listView;
	private LoadMoreFooter footer;
	private int itemId;
	private int fuid;
	private int gender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_medal);
		pageTitle = getIntent().getStringExtra("title");
		this.type = getIntent().getIntExtra("type", 0);
		this.fuid = getIntent().getIntExtra("fuid", 0);
		gender = getIntent().getIntExtra("gender", 2);
		this.itemId = getIntent().getIntExtra("id", -1);
		init();
		refreshView.startRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void init() {
        leftButton = (Button) this.findViewById(R.id.btn_nav_left);
        title = (TextView) this.findViewById(R.id.tv_nav_title);
		title.setSelected(true);
        refreshView = (PullToRefreshView) this.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) this.findViewById(R.id.lv_activity_rank);
        
        title.setText(pageTitle);
        leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        footer=new LoadMoreFooter(this);
        footerView=footer.getFooterView();
    	listView.addFooterView(footerView);
    	
        // In medal mode the adapter is attached only after a successful 10066 response, so until
        // then the list shows only the footer.
        if (type == 3) {
        	medalAdapter = new MedalAdapter2(this, receivedMedals);
        	listView.setDividerHeight(0);
        } else {
        	levelAdapter = new RankAdapter(this, levels);
        	listView.setAdapter(levelAdapter);
        }
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        requestRank();
	}
	
	
	@Override
	public void refresh(Object... params) {
		loading = false;
		int id = (Integer) params[0];
		HashMap<String, Object> urlParams = (HashMap<String, Object>) params[1];
		if (urlParams != null) {
			Integer statusCode = (Integer) urlParams.get(ApiUrls.STATUS_CODE_KEY);
    		String massage = (String) urlParams.get(ApiUrls.MESSAGE_KEY);
			switch (id) {
			case 10067:
				if (statusCode.intValue() == ApiUrls.SUCCESS_CODE) {
					// The response map supplies the user's level id and the level list.
					// levelAdapter exists only outside medal mode, hence the null check.
					userLevelId = (Integer) urlParams.get("user_level_id");
					this.levels = (List<RankInfo>) urlParams.get("levels");
					if (levelAdapter != null) {
						levelAdapter.setCurrentLevel(userLevelId);
						levelAdapter.setRanks(levels);
						levelAdapter.notifyDataSetChanged();
					}
					if (this.levels != null && this.levels.size() > 0) {
						for (int i = 0; i < levels.size(); ++i) {
							int userId = userLevelId;
							int lId = levels.get(i).getLid();
							// The last match wins; for example, user_level_id 7 found at index 3
							// sets rankPosition to 3.
							if (userId == lId) {
								this.rankPosition = i;
							}
						}
					}
				    // The scroll is posted 150 ms later instead of run at once, so the list has
				    // time to lay out the new data first.
				    Handler handler = new Handler();
				    Runnable run = new Runnable() {  
				        @Override  
				        public void run() {  
				            listView.setSelection(rankPosition);  
				        }  
				    };  
				    handler.postDelayed(run,150); 
				} else {
					Utils.showToast(RankActivity.this, massage);
				}
				break;
			case 10066:
				if (statusCode.intValue() == ApiUrls.SUCCESS_CODE) {
					this.receivedMedals = (List<MedalInfo>) urlParams.get("rcv_medals");
					this.wantedMedals = (List<MedalInfo>) urlParams.get("wanted_medals");
					medalAdapter.setData(receivedMedals);
					listView.setAdapter(medalAdapter);
				} else {
					Utils.showToast(RankActivity.this, massage);
				}
				break;
			default:
				break;
			}
		}
    	// Runs for every id, on success, failure or a null map: the header is reset, the footer
    	// state is set and the task is finished.
    	refreshView.resetHeader();
		footer.setState(2);
		TaskHelper.finishTask(this);
	}
	
	private void requestRank() {
		if (!loading) {
			loading = true;
			if (type == 3) {
	        	HashMap<Object, Object> params = new HashMap<Object, Object>();
	    	    // Medal requests send only fuid. Level requests also send type and gender, and
	    	    // gender defaults to 2 when the intent has none.
	    	    params.put("fuid", fuid);
	    		this.addTask(new RequestTask(10066, params), this);
			} else {
	        	HashMap<Object, Object> params = new HashMap<Object, Object>();
	    	    params.put("type", type);
	    	    params.put("fuid", this.fuid);
	    	    params.put("gender", gender);
	    		this.addTask(new RequestTask(10067, params), this);
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
