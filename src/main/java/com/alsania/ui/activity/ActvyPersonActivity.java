/*
 * Shows one participant's page in an activity: a header with avatar, rank, votes and declaration,
 * then a single list that stacks a video grid, a photo album, a voter strip and the message board.
 * Data arrives through request tasks 10039 (the whole user) and 10043 (one page of messages),
 * whose replies land in refresh(), which posts handler messages 10 or 11 to redraw. A broadcast
 * receiver registered in onCreate re-triggers the pull refresh, forwards finished audio recordings
 * to UploadService, or appends a newly uploaded photo. Whether targetUserId matches the logged-in
 * user decides which buttons show and the vote type handed to the album adapter.
 */
package com.alsania.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.ActivityMessageAdapter;
import app.adapter.AlbumAdapter;
import app.adapter.HeaderFooterAdapter;
import app.adapter.MediaGridAdapter;
import app.util.ImageLoader2;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.net2.ApiUrls;
import app.util2.AppLog;
import app.util2.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the pull-to-refresh callback so every startRefreshing() call ends in
 * requestActivityUser() through onHeaderRefresh.
 */
public class ActvyPersonActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private TextView titleText;
	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadMoreFooter footerHelper;
	private View footerView;
	private HeaderFooterAdapter headerFooterAdapter;//头尾布局适配器
	/**
	 * One shared listener for the nav bar, header widgets and add buttons; onClick dispatches on
	 * view id.
	 */
	private ClickHandler clickHandler;
	private BottomDialog actionDialog;//拍照、拍摄对话框
	private PermissionManager permissionHelper;
	private LoginResultInfo loginInfo;

	private int screenWidth;//屏幕宽度
	private int displayWidth;// 屏幕像素宽度
	/**
	 * Set when TakePictureActivity is opened so the next onResume skips its automatic refresh
	 * once, then gets cleared there.
	 */
	private boolean returningFromCamera = false;// 是否从摄像头返回标志位

	private RelativeLayout headerView;//头布局
	private ImageView avatarView;//用户头像
	private ImageView headerImage;//轮廓头像
	private ImageView sexIcon;//性别图标
	private TextView nicknameText;//用户昵称
	private TextView rankText;//名次
	private TextView voteNumberText;//票数
	private TextView declarationText;//宣言
	private TextView ageText;//年龄
	private TextView starsText;//星座
	private LinearLayout voteListLayout;//点击进入总排行榜
	private RelativeLayout leaveMessageLayout, askVoteLayout,cardLayout,voteLayout;
	private LinearLayout otherPageLayout;//面对他人的活动页面，需要多出留言、拉票

	private Button addPhotoButton;//添加照片
	private Button addMediaButton;//添加视频
	private MediaGridAdapter videoAdapter;

	private AlbumAdapter photoAdapter;//相册适配器
	private ActivityMessageAdapter messageAdapter;//活动留言适配器
	/**
	 * Filled by the constructor with an empty list so the message adapter built in init() never
	 * starts with null; later replaced by the user's first page of messages.
	 */
	private List<ActivityMessageInfo > messages;//活动留言列表

	private ActivityUser user;//用户
	private int activityId = 0;//活动id
	private int targetUserId = 0;//目标用户id
	private TextView messageNumText;//活动留言数目
	/**
	 * Recomputed from messages.size() right before each next-page request, so it is the start
	 * index sent to the server.
	 */
	private int messageOffset = 0;//活动留言偏移
	private final int pageSize = 20;//查询活动留言的一页大小
	/**
	 * Reset to true on every user reload and set false once a page comes back shorter than
	 * pageSize.
	 */
	private boolean hasMore = true;//是否还有活动留言
	/**
	 * Guards the scroll listener against firing a second page request while one is still
	 * outstanding.
	 */
	private boolean loadingMessages = false;//活动留言请求进行中

	/**
	 * Stays 0 until init() finishes; bindPhotos() later passes the set value to the album adapter.
	 */
	private int voteType = 0;// 投票类型 4:本人给自己投,5:他人

	public ActvyPersonActivity(){
		messages = new ArrayList<ActivityMessageInfo>();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
	 * activity.
	 */
	private UpdateReceiver receiver;

	/**
	 * Dispatches on the broadcast action string; only the three actions added to the filter in
	 * onCreate can arrive here.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A generic update broadcast just replays the pull refresh, which reloads the whole
            // user.
            if ("com.valsatia.updata.activity".equals(action)) {
				refreshView.startRefreshing();
			}else if("movableAction_lehai".equals(action)){
				handleAudioUpload(intent);
			}else if("activity_notify_lehai".equals(action)){
				PhotoInfo photo = (PhotoInfo) intent.getSerializableExtra("photo");
				photo.setDuration(duration);
				user.getAlbum().add(photo);
				PhotoCache.setPhotoList(user.getAlbum());
				refreshView.startRefreshing();
			}
        }
    }

	/**
	 * Length value from the last audio broadcast; reset to 0 at the start of each
	 * handleAudioUpload and then stamped onto photos from the notify broadcast and from task
	 * 10045.
	 */
	private int duration;

	/**
	 * Copies only the extras that are present, so a missing key stays null (or 0 for duration),
	 * then repackages them under the service's own key names and starts the upload with the AUDIO
	 * action.
	 */
	private void handleAudioUpload(Intent intent) {
		String audioPath = null;
		String picPath = null;
		String mTag = null;
		String note = null;
		ArrayList share = null;
		duration = 0;

		// getExtras() returns null when the intent carries no extras, so the broadcast is expected
		// to always send at least one.
		Bundle bundle = intent.getExtras();
		if (bundle.containsKey("auidoPath"))
			audioPath = bundle.getString("auidoPath");
		if (bundle.containsKey("picPath"))
			picPath = bundle.getString("picPath");
		if (bundle.containsKey("allTime"))
			duration = bundle.getInt("allTime");
		if (bundle.containsKey("mTag"))
			mTag = bundle.getString("mTag");
		if (bundle.containsKey("share"))
			share = (ArrayList) bundle.getSerializable("share");
		if (bundle.containsKey("et_picture_discrible"))
			note = bundle.getString("et_picture_discrible");
		AppLog.logToConsole("newVideo", "audioPath = "+audioPath+"picPath = "+picPath);
		Intent in = new Intent(this, UploadService.class);
		in.setAction("com.alsania.upload.AUDIO");
		Bundle b = new Bundle();
		b.putInt("aid", activityId);
		b.putInt("uid", AppPrefs.loadLoginInfo(this).getUserId());
		b.putInt("duration", duration);
		// The share list is only forwarded when it has entries; an empty or absent list leaves
		// shareTo unset.
		if (share != null && !share.isEmpty())
			b.putSerializable("shareTo", share);
		b.putString("tags", mTag);
		b.putString("note", note);
		b.putString("audiopath", audioPath);
		b.putString("phontPath", picPath);
		in.putExtras(b);
		startService(in);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acperson);
		IntentFilter filter = new IntentFilter("com.valsatia.updata.activity");
		filter.addAction("movableAction_lehai");
		filter.addAction("activity_notify_lehai");
		receiver = new UpdateReceiver();
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which is how the
		// in-app upload and update notifications reach the receiver.
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayWidth = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
        loginInfo = AppPrefs.loadLoginInfo(this);
		// Both ids default to 0 when the launching intent has no extras.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("aid"))
				activityId = Integer.parseInt(bundle.get("aid").toString());
			if(bundle.containsKey("fuid"))
				targetUserId = Integer.parseInt(bundle.get("fuid").toString());
		}

		// init() must run first because it creates refreshView, which the next line uses to start
		// the first load.
		init();
		refreshView.startRefreshing();
    }

	@Override
	public void init(){
		clickHandler = new ClickHandler();
		this.initNavBar();
		titleText.setSelected(true);//跑马灯
		
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_acperson);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_acperson_context);
		headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.acperson_header, null);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		// Adapter that chains section header views and child adapters into the one ListView, in
		// the order they are added below.
		headerFooterAdapter = new HeaderFooterAdapter();

		View voteRank = View.inflate(this, R.layout.acperson_vote_layout, null);
		// user is still null here; the video and photo adapters receive the loaded user later
		// through setMedias and updateData.
		videoAdapter =  new MediaGridAdapter(this, user, targetUserId);
		photoAdapter = new AlbumAdapter(this, user, targetUserId, voteType);
		messageAdapter = new ActivityMessageAdapter(this, messages, this, activityId, targetUserId);
		View photoItem = View.inflate(this, R.layout.act_add_more, null);
		View videoItem = View.inflate(this, R.layout.act_add_more, null);
		// Both add buttons come from the same act_add_more layout, so they share the id
		// btn_acperson_add_photo and only their tag tells them apart in onClick.
		addPhotoButton = (Button)photoItem.findViewById(R.id.btn_acperson_add_photo);
		((TextView)photoItem.findViewById(R.id.tv_text)).setText(R.string.photo_album);
		addMediaButton = (Button)videoItem.findViewById(R.id.btn_acperson_add_photo);
		((TextView)videoItem.findViewById(R.id.tv_text)).setText(R.string.acquirement);

		// Only the photo button gets a tag, so a click on the media button passes the same case in
		// onClick but returns at its null-tag check.
		addPhotoButton.setTag("hello");
		addPhotoButton.setOnClickListener(clickHandler);
		addMediaButton.setOnClickListener(clickHandler);

		// Section order in the list is: video title, video grid, album title, photo grid, voter
		// strip, then messages.
		headerFooterAdapter.addView(videoItem, true);
		headerFooterAdapter.addAdapter(videoAdapter);
		headerFooterAdapter.addView(photoItem, true);
		headerFooterAdapter.addAdapter(photoAdapter);
		headerFooterAdapter.addView(voteRank, true);
		headerFooterAdapter.addAdapter(messageAdapter);
		// Header and footer are attached before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(headerFooterAdapter);
		messageAdapter.notifyDataSetChanged();

		avatarView = (ImageView) findViewById(R.id.ibtn_acperson_user_avator);
		sexIcon = (ImageView) findViewById(R.id.iv_acperson_user_sex);
		nicknameText = (TextView) findViewById(R.id.tv_acperson_user_nickname);
		headerImage = (ImageView) findViewById(R.id.acperson_header_image);
		// Makes the large header image a square as wide as the display, for example 1080 by 1080
		// pixels on a 1080-pixel screen.
		ViewGroup.LayoutParams lp =headerImage.getLayoutParams();
		lp.width = lp.height = displayWidth;
		headerImage.setLayoutParams(lp);
		nicknameText.setSelected(true);
		rankText = (TextView) findViewById(R.id.tv_acperson_rank);
		voteNumberText = (TextView) findViewById(R.id.tv_acperson_vote_number);
	    declarationText = (TextView) findViewById(R.id.tv_acperson_shuoshuo);
	    otherPageLayout = (LinearLayout) findViewById(R.id.ll_other_acti_page);
	    leaveMessageLayout = (RelativeLayout) findViewById(R.id.rl_leave_message);
	    askVoteLayout = (RelativeLayout) findViewById(R.id.rl_ask_vote);
	    cardLayout = (RelativeLayout) findViewById(R.id.rl_card);
		ageText = (TextView) findViewById(R.id.tv_acperson_user_age);//年龄值,标签
		starsText = (TextView) findViewById(R.id.tv_acperson_user_stars);//星座值,标签
	    leaveMessageLayout.setOnClickListener(clickHandler);
	    askVoteLayout.setOnClickListener(clickHandler);
	    cardLayout.setOnClickListener(clickHandler);
		voteLayout = (RelativeLayout) findViewById(R.id.rl_vote);
		// Own page gets the ticket background, anyone else's the vote background; loginInfo comes
		// from AppPrefs in onCreate before init runs.
		if (targetUserId == loginInfo.getUserId()){//当前登录用户
			voteLayout.setBackgroundResource(R.drawable.acperson_ticket);
		}else{
			voteLayout.setBackgroundResource(R.drawable.vote_bg);
		}
		voteLayout.setOnClickListener(clickHandler);
		declarationText.setOnClickListener(clickHandler);
	    
		voteListLayout = (LinearLayout) voteRank.findViewById(R.id.ll_vote_rank);
		messageNumText = (TextView) voteRank.findViewById(R.id.tv_acperson_message_num);
		// A separate ClickHandler instance, which behaves the same as the shared one because the
		// handler has no state of its own.
		voteListLayout.setOnClickListener(new ClickHandler());

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActvyPersonActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// scrollState starts at 0, which equals SCROLL_STATE_IDLE, so onScroll calls
				// caused by layout rather than a user scroll never trigger a page load.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;
				// True when the last visible row is the last row; for example first 15, visible 5,
				// total 20 gives 19 == 19 and loads the next page.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					if (hasMore && !loadingMessages) {
						loadingMessages = true;
						// The next page starts where the loaded list ends, for example 20 messages
						// loaded gives start index 20.
						messageOffset = messages.size();
						requestMessages(activityId, targetUserId, messageOffset, pageSize);
					}
				}
			}
		});

		// Own page: show both add buttons, hide leave-message and canvass, vote type 4; anyone
		// else's: the opposite and vote type 5.
		if (targetUserId == loginInfo.getUserId()){//当前登录用户
			addPhotoButton.setVisibility(View.VISIBLE);
			addMediaButton.setVisibility(View.VISIBLE);
			otherPageLayout.setVisibility(View.GONE);
			voteType = 4;//本人对自己投票
		}else{//非当前登录用户
			addPhotoButton.setVisibility(View.GONE);
			addMediaButton.setVisibility(View.GONE);
			otherPageLayout.setVisibility(View.VISIBLE);
			voteType = 5;
		}
	}
	
	@Override
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(this);
        TaskHelper.finishTask(this);
		refreshView.resetHeader();
		// params[0] is the task id and params[1] the reply map, as passed back by the task helper
		// for tasks queued with addTask.
		int taskId = (Integer) params[0];
		// Any reply ends the wait: finishTask above drops the replies still pending.
		loadingMessages = false;
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (map == null)
			return;
		// The status code is unboxed directly, so a reply map without a status key throws here.
		int state = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
		String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
		switch (taskId) {
		case 10039:
		{
			// A successful user load resets hasMore so paging can start again from the new first
			// page.
			if (state == 0) {
				user = (ActivityUser) map.get("user");
				hasMore = true;
				// In the default mode the whole page is redrawn via handler message 10; mode 1
				// (set after returning from leave-message) only swaps in the new message list and
				// count, then resets the mode.
				if (refreshMode != 1) {
					Message message = new Message();
					message.what = 10;
					handler.sendMessage(message);
				} else {
					List<ActivityMessageInfo>    list = user.getMessages();
					this.messages=list;
					messageNumText.setText("(" + user.getMessagenum() + ")");
					messageAdapter.setMessagesSilently(messages);
					messageAdapter.notifyDataSetChanged();
					refreshMode = MODE_DEFAULT;
				}
			} else {
				Utils.showToast(this, msg);
			}
			break;
		}
		case 10043:
		{
			if (state == 0) {
				List<ActivityMessageInfo> list = (List<ActivityMessageInfo>) map.get("messages");
				// A short page means the server has nothing after it, for example 12 messages
				// against a page size of 20; footer state 2 marks the end of the list.
				if (list == null || list.size() < pageSize) {
					hasMore = false;
					// 拉到最底部显示
					footerHelper.setState(2);
				}

				if (list != null)
					messages.addAll(list);
				messageOffset += messages.size();
				Message msg_temp = new Message();
				msg_temp.what = 11;
				handler.sendMessage(msg_temp);
			} else {
				Utils.showToast(this, msg);
			}
			break;
		}
		// Stores the returned photo in the photo field and stamps it with the current duration
		// value.
		case 10045:
			if (state==ApiUrls.SUCCESS_CODE){
				photo = (PhotoInfo) map.get("photo");
				photo.setDuration(duration);
			}else{
				Utils.showToast(ActvyPersonActivity.this, msg);
			}
			break;
		}
	}

	private PhotoInfo photo;

	/**
	 * Reply arrives in refresh() as task 10039 and drives updateUserViews.
	 */
	private void requestActivityUser(int aid, int fuid) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("aid", aid);
		param.put("fuid", fuid);
		RequestTask requestTask = new RequestTask(10039, param);
		addTask(requestTask, this);
	}
	
	/**
	 * Footer state 1 is set before the request so the footer shows its loading state until the
	 * reply sets it again.
	 */
	private void requestMessages(int aid, int fuid, int startIndex, int recordNum) {
		footerHelper.setState(1);
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("aid", aid);
		param.put("fuid", fuid);
		param.put("startindex", startIndex);
		param.put("recordnum", recordNum);
		RequestTask requestTask = new RequestTask(10043, param);
		addTask(requestTask, this);
	}
	/**
	 * 更新页面数据
	 */
	private void updateUserViews() {
		titleText.setText(user.getAname());
		messageNumText.setText("(" + user.getMessagenum() + ")");
		ImageLoader2.loadBitmap(user.getAvatar(), avatarView, avatarLoadCallback);
		ImageLoader2.loadBitmap(user.getAvatar(), headerImage,avatarLoadCallback);
		sexIcon.setVisibility(View.GONE);
		if(user.getGender()==1) {//给TextView 设置图片
			findViewById(R.id.acperson_user_sextext).setBackgroundResource(R.drawable.actryperson_men);
		}else{
			findViewById(R.id.acperson_user_sextext).setBackgroundResource(R.drawable.actryperson_wemen);
		}
		nicknameText.setText(user.getNickname());
		rankText.setText(user.getRank()+"");
		voteNumberText.setText(user.getVotenumdesc() + getString(R.string.vote));
		declarationText.setText(user.getDeclration());
		starsText.setText(Utils.getConstellation(user.getBirthday()));
		ageText.setText(Utils.getAge(user.getBirthday())+ getString(R.string.activity_age));

		// Keeps PhotoCache in step with the album so the photo-count limit check in onClick sees
		// the latest count.
		PhotoCache.setPhotoList(user.getAlbum());


		if (user.has_photo == 1)
			bindPhotos();

		if (user.has_video == 1)
			bindVideos();

		// Shows up to six voter avatars followed by one more icon: 3 voters give 4 children, 10
		// voters give 6 plus the icon, 7 children in all.
		if (user.getVoteUsers().size() < 7) {
			voteListLayout.removeAllViews();
			for (int i = 0; i < user.getVoteUsers().size(); i++) {
				ImageView view = new ImageView(this);
				// Each avatar is an eighth of the screen width, for example 135 pixels square on a
				// 1080-pixel screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
				params.rightMargin = 2;
				params.leftMargin = 2;
				params.topMargin = 2;
				params.bottomMargin = 2;
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.default_placeholder_image);
				ImageLoader2.loadImage(user.getVoteUsers().get(i).getAvatar(), view);
				voteListLayout.addView(view);
			}
			addMoreVoteIcon();
		} else {
			voteListLayout.removeAllViews();
			for (int i = 0; i < 6; i++) {
				ImageView view = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
				params.rightMargin = 2;
				params.leftMargin = 2;
				params.topMargin = 2;
				params.bottomMargin = 2;
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.default_placeholder_image);
				ImageLoader2.loadImage(user.getVoteUsers().get(i).getAvatar(), view);
				voteListLayout.addView(view);
			}
			addMoreVoteIcon();
		}

		// Replaces the list reference too, so later pages from task 10043 are appended to the
		// user's own message list.
		messages = user.getMessages();
		messageAdapter.setMessages(messages);
		headerFooterAdapter.notifyDataSetChanged();
	}

	/**
	 * When the avatar bitmap arrives it is set on both views, and the small avatar is then hidden
	 * so only the large header image shows it.
	 */
	private ImageLoader2.BitmapLoadCallback avatarLoadCallback = new ImageLoader2.BitmapLoadCallback() {
		@Override
		public void onBitmapLoaded(String uri, Bitmap bitmap) {
			avatarView.setImageBitmap(bitmap);
			avatarView.setVisibility(View.INVISIBLE);
			headerImage.setImageBitmap(bitmap);
		}
	};

	/**
	 * Passes the user's media list and minimum video count to the grid adapter, then refreshes the
	 * combined list so the new rows take space.
	 */
	private void bindVideos() {
		if (null != user) {
			final ActivityUser activityUser = user;
			MediaGridAdapter mediaAdapter = videoAdapter;
			mediaAdapter.setMedias(activityUser.getMedias(), activityUser,
					activityUser.min_video_num);
			headerFooterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The album is cast to ArrayList, so getAlbum() must return an ArrayList or this throws
	 * ClassCastException.
	 */
	private void bindPhotos() {
		if (null != user) {
			final ActivityUser activityUser = user;
			AlbumAdapter mediaAdapter = photoAdapter;
			mediaAdapter.updateData((ArrayList<PhotoInfo>) activityUser.getAlbum(), activityUser,
					voteType, activityUser.min_photo_num);
			headerFooterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化导航栏action bar
	 */
	private void initNavBar() {
		findViewById(R.id.btn_nav_left).setOnClickListener(clickHandler);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		findViewById(R.id.btn_nav_right_more).setOnClickListener(clickHandler);
	}

	/**
	 * 显示添加更多票图标
	 */
	private void addMoreVoteIcon() {
		ImageView view = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.drawable.activity_user_card_more_vote_image);
		voteListLayout.addView(view);
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestActivityUser(activityId,targetUserId);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 800 is the declaration editor; result 900 returns the new text, which is shown
        // directly without reloading.
        if (resultCode == 900 && requestCode == 800 ){
        	String decalration = data.getStringExtra("declaration");
        	declarationText.setText(decalration); 	
        }
        // After a new message is left the mode switches to 1, so the reply in refresh() only
        // replaces the message list instead of redrawing the whole page.
        if(resultCode == 888 && requestCode ==666 ){
        	refreshMode = MODE_SHOW_NEW_MESSAGE;
        	requestActivityUser(activityId,targetUserId);  
        }
        // Resyncs PhotoCache from the loaded album; user must already be set or this throws.
        if(resultCode == 212 && requestCode ==820 ){
     	  	PhotoCache.setPhotoList(user.getAlbum());
        }
        
    }
	
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_nav_left:// 返回
				finish();
				break;

			case R.id.btn_acperson_add_photo://拍摄或者上传照片
				// Needs the button tag (only the photo button has one) and a loaded user, because
				// max_photo_num comes from it.
				if (v.getTag() == null || user == null)
					return;
				// Blocks adding once the cached count reaches the limit, for example 9 photos with
				// a limit of 9.
				if (PhotoCache.getPhotoCount() >= user.max_photo_num) {
					Utils.showToast(ActvyPersonActivity.this, getString(R.string.activity_photo_max) + user.max_photo_num + getString(R.string.activity_photo_unit));
					return;
				}

				Intent intent2 = new Intent(ActvyPersonActivity.this, TakePictureActivity.class);
				intent2.putExtra("classname", "ActvyPersonActivity");
				startActivity(intent2);
				// Makes the next onResume skip its automatic refresh once when coming back from
				// the picture screen.
				returningFromCamera = true;
				 
				break;
			case R.id.btn_nav_right_more:// 更多
				intent = new Intent(ActvyPersonActivity.this, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", targetUserId);
				intent.putExtras(bundle);
				startActivity(intent);
				// On return from the card screen onResume resyncs PhotoCache from the album and
				// resets the mode.
				refreshMode = MODE_SHOW_AUDIO;
				break;
			case R.id.bt_cancle://取消按钮
				actionDialog.dismissIfShowing();
				break;
			// Each dialog choice asks for its permission first; the camera or gallery only opens
			// from the granted callback.
			case R.id.bt_women://拍照按钮
				requestPermissions();
				actionDialog.dismissIfShowing();
				break;
			case R.id.bt_men://选择浏览按钮
				requestPhotoPermission();
				actionDialog.dismissIfShowing();
				break;
			case R.id.ll_vote_rank:// 点击进入投票排行榜
			{
				// More than one child means at least one voter avatar sits beside the
				// always-present more icon, so an empty strip does not open the voter list.
				if ( voteListLayout.getChildCount() > 1){
					Intent intent1 = new Intent(ActvyPersonActivity.this, ActivityVoterActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("fuid", targetUserId);
					bundle1.putInt("aid", activityId);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}

			}
				break;
			case R.id.rl_leave_message:// 点击进入活动留言
			{
				// The message screen needs the loaded nickname, so the click is ignored until the
				// user has arrived.
				if(user==null){return;}
				Intent intent4 = new Intent(ActvyPersonActivity.this, LeaveMessageActivity.class);
				Bundle bundle4 = new Bundle();
				bundle4.putInt("fuid", targetUserId);
				bundle4.putInt("aid", activityId);
				bundle4.putString("title", getString(R.string.leave_message));
				bundle4.putInt("buid", targetUserId);
				bundle4.putString("bnickname", user.getNickname());
				intent4.putExtras(bundle4);
				// Result 888 for request 666 triggers the message-only refresh in
				// onActivityResult.
				startActivityForResult(intent4, 666);
			}
				break;
			case R.id.tv_acperson_shuoshuo://编辑宣言
			{
				// Only the page owner can edit the declaration, and only once the user and its
				// current text are loaded.
				if (targetUserId == loginInfo.getUserId() && user != null) {
					Intent intent3 = new Intent();
					intent3.putExtra("type", 3);
					intent3.putExtra("declaration", user.getDeclration());
					intent3.setClass(ActvyPersonActivity.this, AdviceActivity.class);
					intent3.putExtra("aid", activityId);
					startActivityForResult(intent3, 800);
				}
				break;
			}
			}
		}
	}

	/**
	 * Creates the permission manager on first use, shows an explanation tip only when camera
	 * permission is not yet held, then requests it; a denial does nothing.
	 */
	private void requestPermissions() {
		if (permissionHelper == null)
			permissionHelper = new PermissionManager(this);

		// The tip is shown alongside the request, not instead of it.
		if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
			permissionHelper.showPermissionTip(this, getString(R.string.carmer_permission_title), getString(R.string.carmer_permission_text));
		}
		permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(),
				new PermissionCallback() {
					@Override
					public void onGranted() {
						openCamera();
					}

					@Override
					public void onDenied(String permission) {

					}
				});
	}

	private void openCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//打开相机的Intent
		// The camera writes the shot to temp.jpg in the picture directory rather than returning it
		// in the result intent; the result comes back under TAKE_PICTURE.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Utils.getPictureDir(), "temp.jpg")));//这句作用是将拍摄的照片保存地址
		startActivityForResult(openCameraIntent, TAKE_PICTURE);//启动拍照
	}

	/**
	 * Same flow as requestPermissions but for storage permission, ending in the gallery picker.
	 */
	private void requestPhotoPermission() {
		if (permissionHelper == null)
			permissionHelper = new PermissionManager(this);

		if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
			permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
		}
		permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(),
				new PermissionCallback() {
					@Override
					public void onGranted() {
						openGalleryPicker();
					}

					@Override
					public void onDenied(String permission) {

					}
				});
	}

	private void openGalleryPicker() {
		Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back in onActivityResult under request code PORTRAIT_PIC.
		startActivityForResult(intent1,  PORTRAIT_PIC);//访问相册成功加标识跳转
	}

	@Override
    protected void onResume() {
        super.onResume();
		// Every return to this screen reloads the user, except the one right after the picture
		// screen.
		if (!returningFromCamera)
			refreshView.startRefreshing();
        else returningFromCamera = false;
		// Mode 2 is set when the card screen is opened; on return the photo cache is resynced once
		// and the mode reset.
		if (refreshMode == MODE_SHOW_AUDIO) {
			PhotoCache.setPhotoList(user.getAlbum());
			refreshMode = MODE_DEFAULT;
		}
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; done before super.onDestroy().
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to the permission manager, which calls the onGranted or onDenied
		// callback given in the request.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Last state reported by onScrollStateChanged; read by onScroll to ignore calls while idle.
	 */
	private int scrollState;

    /**
     * Refresh modes, read in refresh() and onResume to choose how much to redraw after returning
     * from another screen.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SHOW_NEW_MESSAGE = 1;
    private static final int MODE_SHOW_AUDIO = 2;
    /**
     * Request codes for the camera and gallery intents; PORTRAIT_PIC shares the value 2 with
     * MODE_SHOW_AUDIO but the two are used in separate places.
     */
    private static final int TAKE_PICTURE = 3;
    private static final int PORTRAIT_PIC = 2;

    //返回页面后的刷新方式
    private int refreshMode = MODE_DEFAULT;

	/**
	 * Runs view updates on the main thread: what 10 redraws the whole page after a user load, what
	 * 11 refreshes the message rows after a page is appended.
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    updateUserViews();
                    break;
                case 11:
                    messageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


}
