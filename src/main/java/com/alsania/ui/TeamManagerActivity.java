/*
 * Shows a paged list of the members of one army group, whose id comes from the "jid" extra, and
 * lets the viewer open a member's card or chat, kick members, promote or demote managers, and send
 * group rewards. A header refresh resets paging and calls loadMembers, and scrolling to the end
 * requests the next page of 20. Both paths end in onMembersLoaded, which fills the shared members
 * list and the adapter. The loading flag is shared by member and reward requests, so only one of
 * them runs at a time. Role changes store pendingAction before the request so that onRoleUpdated
 * can choose its toast and then reload the list.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetArmyRewardParser;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamManagerParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyRewardDialog;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TeamManagerAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

public class TeamManagerActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener {
	private LoginResultInfo loginInfo;
	private View footerView;
	private PullToRefreshView refreshView;
	private TeamManagerAdapter memberAdapter;
	private ListView listView;
	/**
	 * Offset of the next page to request; it always equals the number of members appended since
	 * the last reset to 0.
	 */
	private int startIndex = 0;
	/**
	 * True only when the last page came back full (20 items), which is what allows onScroll to
	 * fetch another page.
	 */
	private boolean hasMore = false;
	/**
	 * Set by loadMembers and loadRewards and cleared in their callbacks, so a reward request is
	 * ignored while a member page is in flight, and the reverse.
	 */
	private boolean loading = false;
	/**
	 * Last state reported by the list; 0 is AbsListView's idle state, which onScroll uses to
	 * ignore layout-time scroll callbacks.
	 */
	private int scrollState;
	private TextView titleView;
	private LoadMoreFooter footerHelper;
	private String armyName;
	/**
	 * The viewer's own role info from the latest successful member response; the click handlers
	 * read its role, so it must be loaded before they run.
	 */
	private TeamPersonBean teamPerson;
	private int armyId;
	/**
	 * 0 removes a manager, 1 adds one, 3 kicks; it is sent as armyRole and later picks the success
	 * toast.
	 */
	private int pendingAction;
	private String targetNickName;
	private int targetUid;
	/**
	 * Rows gathered across pages; positions stored in row tags index into this list.
	 */
	private final ArrayList<TeamManagerBean> members = new ArrayList<>();
	private MemberClickListener memberClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manager_layout);
		setLightMode();
		loginInfo = AppPrefs.loadLoginInfo(this);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing.
		armyId = intent.getIntExtra("jid", 0);
		armyName = intent.getStringExtra("name");
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_store_content);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(footerView);
		memberClickListener = new MemberClickListener();
		memberAdapter = new TeamManagerAdapter(this, memberClickListener);
		listView.setAdapter(memberAdapter);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// The first load is started through the refresh view rather than by calling loadMembers
		// directly.
		refreshView.startRefreshing();// 获取小组成员信息
	}

	@Override
	public void refresh(Object... param) {

	}

	// 获取小组成员信息
	private void loadMembers() {
		if (loading)
			return;
		loading = true;
		// The footer state depends on whether this is the first page or a later one.
		if (startIndex == 0)
			footerHelper.setState(0);
		else
			footerHelper.setState(1);
		RequestParams requestparams = new RequestParams();
		requestparams.putInt("armyGroupId", armyId);
		requestparams.putInt("uid", loginInfo.getUserId());
		requestparams.putInt("startindex", startIndex);
		// Page size; it must match the >= 20 test in onMembersLoaded that decides hasMore.
		requestparams.putInt("recordnum", 20);
		final String url = BaseHttpRequest.convertUrl("armyservice/armygroupmemberinfo/getArmyGroupMeberList.do", 1);
		GetTeamManagerParser parser = new GetTeamManagerParser();
		final BaseHttpRequest memberRequest = new BaseHttpRequest(url, requestparams, parser, this);
		memberRequest.putJson(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultmap = (HashMap<Object, Object>) result;
				onMembersLoaded(resultmap);

			}
		});
	}

	// 获取小组成员信息返回
	private void onMembersLoaded(HashMap<Object, Object> resultMap) {
		// The header is reset and loading cleared before the null check, so a failed request still
		// ends the spinner and allows retries.
		refreshView.resetHeader();
		loading = false;
		if (resultMap == null)
			return;
		int rc = (Integer) resultMap.get(ApiUrls.STATUS_CODE_KEY);
		String msg = (String) resultMap.get(ApiUrls.MESSAGE_KEY);
		if (rc == ApiUrls.SUCCESS_CODE) {
			ArrayList<TeamManagerBean> loadedItems = (ArrayList<TeamManagerBean>) resultMap.get("memberList");

			teamPerson = (TeamPersonBean) resultMap.get("teamperson");
			titleView.setText(teamPerson.getArmyName() + this.getResources().getString(R.string.family_users));
			// A first page replaces the old rows instead of appending to them.
			if (startIndex == 0) {
				members.clear();
			}
			if (loadedItems != null && !loadedItems.isEmpty()) {
				members.addAll(loadedItems);
				// With 20 items, hasMore becomes true and startIndex goes from 0 to 20; a later
				// page of 7 items sets hasMore to false and startIndex to 27.
				hasMore = loadedItems.size() >= 20;
				startIndex += loadedItems.size();
			} else {
				hasMore = false;
			}
			if (hasMore)
				footerHelper.setState(0);
			else
				footerHelper.setState(2);
			// The adapter receives the whole accumulated list together with the viewer's role
			// info.
			memberAdapter.updateData(members, teamPerson);
		} else {
			Utils.showToast(this, msg);
		}
	}

	// 点击踢人、添加管理、删除管理按钮
	private void updateRole(int armyRole, int disposeUid, int uid) {
		RequestParams requestparams = new RequestParams();
		requestparams.putInt("uids", disposeUid);
		requestparams.putInt("armyRole", armyRole);
		requestparams.putInt("disposeUid", uid);
		final String url = BaseHttpRequest.convertUrl("armyservice/armygroupmemberinfo/updatearmygroupmemberarmyrole.do", 1);
		GetBaseParser parser = new GetBaseParser();
		final BaseHttpRequest memberRequest = new BaseHttpRequest(url, requestparams, parser, this);
		memberRequest.putJson(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultmap = (HashMap<Object, Object>) result;
				onRoleUpdated(resultmap);

			}
		});
	}

	// 点击踢人、添加管理、删除管理按钮返回
	private void onRoleUpdated(HashMap<Object, Object> resultMap) {
		// Unlike the other requests, role updates do not touch the loading flag, so they are never
		// blocked by it.
		if (resultMap == null)
			return;
		int rc = (Integer) resultMap.get(ApiUrls.STATUS_CODE_KEY);
		String msg = (String) resultMap.get(ApiUrls.MESSAGE_KEY);
		if (rc == ApiUrls.SUCCESS_CODE) {
			// Only actions 0, 1 and 3 have a success toast; the list is reloaded in every success
			// case.
			if (pendingAction == 0) {
				Utils.showToast(this, this.getResources().getString(R.string.delete_manaaer_army_succeed));
			} else if (pendingAction == 1) {
				Utils.showToast(this, this.getResources().getString(R.string.add_manmager_army_succeed));
			} else if (pendingAction == 3) {
				Utils.showToast(this, this.getResources().getString(R.string.kicker_army_succeed));
			}

			refreshView.startRefreshing();// 获取小组成员信息
		} else {
			Utils.showToast(this, msg);
		}
	}

	// 获取家族赠送礼物
	private void loadRewards() {
		// This shares the member-loading guard, so tapping send gift while a page is loading does
		// nothing.
		if (loading)
			return;
		loading = true;
		RequestParams requestparams = new RequestParams();
		requestparams.putInt("armyGroupId", armyId);
		requestparams.putInt("startindex", 0);
		requestparams.putInt("recordnum", 0);

		final String url = BaseHttpRequest.convertUrl("armyservice/custarmygroupreward/custarmygrouprewardlist.do", 1);
		GetArmyRewardParser parser = new GetArmyRewardParser();
		final BaseHttpRequest memberRequest = new BaseHttpRequest(url, requestparams, parser, this);
		memberRequest.putJson(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultmap = (HashMap<Object, Object>) result;
				onRewardsLoaded(resultmap);

			}
		});
	}

	// 获取家族赠送礼物返回
	protected void onRewardsLoaded(HashMap<Object, Object> resultMap) {
		loading = false;
		if (resultMap == null)
			return;
		int rc = (Integer) resultMap.get(ApiUrls.STATUS_CODE_KEY);
		String msg = (String) resultMap.get(ApiUrls.MESSAGE_KEY);
		if (rc == ApiUrls.SUCCESS_CODE) {
			ArrayList loadedItems = (ArrayList) resultMap.get("rewardlist");
			// The dialog uses the target nickname and uid that the click handler saved just before
			// loadRewards.
			BottomDialog dialogHelper = new BottomDialog();
			ArmyRewardDialog armyRewardDialog = new ArmyRewardDialog(this, dialogHelper, loadedItems, targetNickName, targetUid,
					loginInfo.getUserId(), armyId);
			View dialogView = armyRewardDialog.createView();
			// Width -1 and height -2 are the values of ViewGroup.LayoutParams MATCH_PARENT and
			// WRAP_CONTENT.
			dialogHelper.createDialogWithSize(this, dialogView, 1.0f, Gravity.BOTTOM, -1, -2, 0);
		} else {
			Utils.showToast(this, msg);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The offset is reset only when no request is in flight; otherwise loadMembers returns at
		// its guard and the pending page is kept.
		if (!loading) {
			startIndex = 0;
		}
		loadMembers();// 获取小组成员信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left: {
			finish();
			break;
		}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last visible position is the last item, counting the footer; for example,
		// first 10, visible 11 and total 21 gives 20 == 20.
		if (scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
			if (hasMore && !loading) {
				loadMembers();// 获取小组成员信息

			}
		}

	}

	/**
	 * One listener serves every row control; rows set the tag to an Integer position for the row
	 * body and to the TeamManagerBean for the buttons.
	 */
	class MemberClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			TeamManagerBean teamManagerBean = null;
			Intent intent = null;
			switch (view.getId()){
			case R.id.rl_team_manager_id: {
				int index;
				// Without a tag, the view id is used as the position.
				if (view.getTag() == null) {
					index = view.getId();
				} else {
					index = (Integer) view.getTag();
				}
				// Works like an accordion: the tapped row's panel toggles and every other row's
				// panel closes, so at most one stays open.
				for (int i = 0; i < members.size(); i++) {
					TeamManagerBean teamBean = members.get(i);
					if (index == i) {
						teamBean.setShowPower(!teamBean.isShowPower());
					} else {
						teamBean.setShowPower(false);
					}
				}
				memberAdapter.notifyDataSetChanged();
			} break;
			case R.id.team_home_btn1:
			case R.id.team_home_btn2:
			case R.id.team_home_btn3: {
				teamManagerBean = (TeamManagerBean) view.getTag();
				intent = new Intent(TeamManagerActivity.this, CardActivity.class);
				intent.putExtra("id", teamManagerBean.getUid());
				startActivity(intent);
			} break;
			case R.id.team_kicked_btn1:
			case R.id.team_kicked_btn2: {
				teamManagerBean = (TeamManagerBean) view.getTag();

				// 只有家族长或管理才能进行踢人操作
				if (teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1) {
					pendingAction = 3;
					updateRole(pendingAction, teamManagerBean.getUid(), loginInfo.getUserId());// 更新家族成员的家族权限
				}
			} break;
			case R.id.team_message_btn1:
			case R.id.team_message_btn2:
			case R.id.team_message_btn3: {
				teamManagerBean = (TeamManagerBean) view.getTag();
				// 跳到聊天界面
				intent = new Intent(TeamManagerActivity.this, ChatActivity.class);
				intent.putExtra("fuid", teamManagerBean.getUid());
				intent.putExtra("favatar", teamManagerBean.getAvatar());
				intent.putExtra("fnickname", teamManagerBean.getNickName());
				intent.putExtra("f_gender", teamManagerBean.getGender());
				startActivity(intent);
			} break;
			case R.id.team_sendgift_btn1:
			case R.id.team_sendgift_btn4: {
				teamManagerBean = (TeamManagerBean) view.getTag();
				targetNickName = teamManagerBean.getNickName();
				targetUid = teamManagerBean.getUid();
				loadRewards();// 获取家族赠送礼物
			} break;
			case R.id.team_undo_btn1: {
				teamManagerBean = (TeamManagerBean) view.getTag();
				// 家族长撤销管理或添加管理
				if (teamPerson.getArmyRole() == 2 && teamManagerBean.getArmyRole() == 1) {// 管理，撤销管理
					pendingAction = 0;
					updateRole(pendingAction, teamManagerBean.getUid(), loginInfo.getUserId());
				} else if (teamPerson.getArmyRole() == 2 && teamManagerBean.getArmyRole() == 0) {// 家族长，添加管理
					pendingAction = 1;
					updateRole(pendingAction, teamManagerBean.getUid(), loginInfo.getUserId());
				}
			}
			default:
				break;
		
			}
		}
	}
}
