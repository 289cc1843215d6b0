/*
 * Sends an upload request for the VIDEO or AUDIO action on the IntentService worker thread, then
 * blocks that thread until the upload reply is handled. onHandleIntent builds request parameters
 * from the intent extras, sends them through TaskHelper and waits on this object's monitor until
 * notifyWaiters sets uploadDone. onResponse handles the reply: it shows a toast and broadcasts the
 * new item. When share targets were chosen and there is no album, it then sends a publish request
 * (10124), and that reply is passed to processShares. Fields such as albumId, mediaType,
 * shareTargets, mediaInfo and photoInfo carry state from the upload request to the later replies.
 */
package com.alsania.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.hilive.live.R;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.AppPrefs;

import app.net2.ApiUrls;

import app.task.ResponseCallback;
import app.task.RequestTask;
import app.task.TaskHelper;

public class UploadService extends IntentService implements ResponseCallback {

	/**
	 * 2 for the VIDEO action and 1 for AUDIO; it is sent as the publish type and chooses between
	 * photoInfo and mediaInfo when the publish reply arrives.
	 */
	private int mediaType;

	private PhotoInfo photoInfo;
	/**
	 * When 0, a successful upload broadcasts com.valsatia.updata and may publish shares; otherwise
	 * an album-specific broadcast is sent instead.
	 */
	private int albumId;
	private MediaInfo mediaInfo;
	/**
	 * Share choices 1, 2 and 5, which onResponse maps to server targets 4, 5 and 1.
	 */
	private ArrayList<Integer> shareTargets = new ArrayList<Integer>();
	private String photoPath;
	private String note;
	private Handler handler = new Handler();
	/**
	 * onHandleIntent waits until a reply sets this flag, and it is only changed while holding this
	 * object's monitor.
	 */
	private volatile boolean uploadDone;

	public UploadService() {
		super("upload_service");
	}

	/**
	 * Joins text_info and hidden_info and trims text from the front to keep the total at 140 where
	 * possible. For example, 130 text plus 20 hidden characters gives an excess of 10, so text
	 * keeps its last 120 characters and the result is 140 long. If the excess is not smaller than
	 * the text length, the text is kept whole and the result stays over 140.
	 */
	private String buildText(JSONObject jo) {
		String text = jo.optString("text_info");
		String hiddenInfo = jo.optString("hidden_info");
		if ((text.length() + hiddenInfo.length()) > 140) {
			if (text.length() > (text.length() + hiddenInfo.length() - 140)) {
				text = text.substring((text.length() + hiddenInfo.length() - 140), text.length());
			}
		}
		text += hiddenInfo;
		return text;
	}

	/**
	 * Sends publish request 10124 for item obj to the comma-separated target list; the reply
	 * reaches onResponse under that code.
	 */
	private void sendPublish(String targets, int obj) {
		StringBuilder url = new StringBuilder();
		String nickName = AppPrefs.loadLoginInfo(this).getUserName();
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("type", mediaType);
		map.put("subtype", 3);
		map.put("pid", obj);
		map.put("target", targets);
		map.put("token", url.toString());
		map.put("anickname", nickName);
		map.put("bnickname", nickName);
		map.put("act_name", "");
		RequestTask rt = new RequestTask(10124, map);
		TaskHelper.register(this);
		TaskHelper.execute(rt, this);
	}

	/**
	 * Setting the flag in the same monitor as the wait loop means a notify sent before the worker
	 * waits is not lost.
	 */
	private void notifyWaiters() {
		synchronized (this) {
			uploadDone = true;
			notifyAll();
		}
	}

	private void forwardShares(String imgUrl, JSONArray shares) {
		processShares(imgUrl, shares);
	}

	/**
	 * Maps each share entry's server target back to a local choice (1 to 5, 4 to 1, 5 to 2, others
	 * to 0) and takes the text of the first entry that matches the first share target. This
	 * happens only when albumId is 0 and shares is non-null. It is called only on paths where
	 * shareTargets is non-empty, so get(0) always finds an element.
	 */
	private void processShares(String imgUrl, JSONArray shares) {
		int target = shareTargets.get(0);
		if (albumId == 0 && shares != null) {
			String t = null;
			int targetOnline = 0;
			for (int i = 0; i < shares.length(); i++) {
				JSONObject jo = shares.optJSONObject(i);
				switch (jo.optInt("target")) {
				case 1:
					targetOnline = 5;
					break;
				case 4:
					targetOnline = 1;
					break;
				case 5:
					targetOnline = 2;
					break;
				default:
					targetOnline = 0;
					break;
				}
				if (targetOnline == target) {
					t = buildText(jo);
					break;
				}
			}
			TextUtils.isEmpty(t);
		}
	}

	@Override
	public void onResponse(Object... params) {
		TaskHelper.unregister(this);
		int url = (Integer) params[0];
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) map.get(ApiUrls.MESSAGE_KEY);
			switch (url) {
			case 10096:
				if (statusCode == 0) {
					Utils.showToastRes(this, R.string.put_success);
					mediaInfo = (MediaInfo) map.get("MediaInfo");
					if (albumId == 0) {
						sendBroadcast(new Intent("com.valsatia.updata"));
						if (!shareTargets.isEmpty()) {
							// Builds the server target list: choices [1, 5] give "4,1," and the
							// trailing comma is dropped, so "4,1" is sent.
							StringBuilder sb = new StringBuilder();
							for (int shareTo : shareTargets) {
								switch (shareTo) {
								case 1:
									sb.append("4,");
									break;
								case 2:
									sb.append("5,");
									break;
								case 5:
									sb.append("1,");
									break;
								}
							}
							sendPublish(sb.deleteCharAt(sb.length() - 1).toString(), mediaInfo.getMid());
						} else {
							notifyWaiters();
						}
					} else {
						sendBroadcast(new Intent("com.valsatia.updata.activity").putExtra("MediaInfo", mediaInfo));
						notifyWaiters();
					}
				} else {
					Utils.showToastText(this, message);
					notifyWaiters();
				}
				// Every 10096 reply releases the waiting worker, so the worker does not wait for
				// the publish reply.
				notifyWaiters();
				break;
			case 1005:
				if (statusCode == 0) {
					Utils.showToastRes(this, R.string.put_success);
					photoInfo = (PhotoInfo) map.get("photo");
					if (albumId == 0) {
						sendBroadcast(new Intent("com.valsatia.updata"));
					} else {
						sendBroadcast(new Intent("activity_notify").putExtra("photo", photoInfo));
					}
					if (!shareTargets.isEmpty()) {
						// With an album no publish request is sent, and processShares gets a null
						// share list, so it only reads the first target.
						if (albumId != 0) {
							if (photoInfo != null) {
								forwardShares(photoInfo.getBigUrl(), null);
							}
						} else {
							StringBuilder sb = new StringBuilder();
							for (int shareTo : shareTargets) {
								switch (shareTo) {
								case 1:
									sb.append("4,");
									break;
								case 2:
									sb.append("5,");
									break;
								case 5:
									sb.append("1,");
									break;
								}
							}
							sendPublish(sb.deleteCharAt(sb.length() - 1).toString(), photoInfo.getPid());
						}
					} else {
						notifyWaiters();
					}
				} else {
					Utils.showToastText(this, message);
					notifyWaiters();
				}
				notifyWaiters();
				break;
			case 10124:
				if (statusCode == 0) {
					HashMap<String, Object> shareData = (HashMap<String, Object>) map.get("share_data");
					JSONArray shares = (JSONArray) shareData.get("shares");
					// mediaType 1 comes from the AUDIO action, whose 1005 reply stored photoInfo;
					// otherwise mediaInfo from the 10096 reply is used.
					if (mediaType == 1) {
						forwardShares(photoInfo.getBigUrl(), shares);
					} else {
						forwardShares(mediaInfo.getImageurl(), shares);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// albumId, note, photoPath and shareTargets are kept in fields because onResponse reads
		// them later.
		albumId = intent.getExtras().getInt("aid");
		int userId = intent.getIntExtra("uid", -1);
		String tags = intent.getExtras().getString("tags");
		note = intent.getExtras().getString("note");
		photoPath = intent.getExtras().getString("phontPath");
		int duration = intent.getExtras().getInt("duration");
		// The list is replaced only when the extra is present; otherwise the list from the
		// previous intent handled by this instance stays.
		if (intent.getExtras().containsKey("shareTo")) {
			shareTargets = (ArrayList<Integer>) intent.getExtras().getSerializable("shareTo");
		}
		String filePath = "";
		int uploadType = 0;
		String mediaPath = "";
		if (action.equals("com.alsania.upload.VIDEO")) {
			filePath = intent.getExtras().getString("mediopath");
			uploadType = 10096;
			mediaType = 2;
			mediaPath = "mediopath";
		} else if (action.equals("com.alsania.upload.AUDIO")) {
			filePath = intent.getExtras().getString("audiopath");
			mediaPath = "audiopath";
			mediaType = 1;
			uploadType = 1005;
		}
		{
			// 创建参数
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", userId);
			params.put("aid", albumId);
			params.put("tags", tags);
			params.put("note", note);
			// The file path goes under the mediopath key for VIDEO or the audiopath key for AUDIO.
			params.put(mediaPath, filePath);
			params.put("duration", duration);
			params.put("imagePath", photoPath);

			// Reset before the request so that a flag left by an earlier intent cannot end this
			// wait early.
			uploadDone = false;
			RequestTask task = new RequestTask(uploadType, params);
			TaskHelper.register(this);
			TaskHelper.execute(task, this);
		}
		// Holding the worker here keeps the IntentService from stopping before the upload reply
		// arrives; the loop checks the flag again after each wakeup.
		synchronized (this) {
			try {
				while (!uploadDone) {
					wait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
