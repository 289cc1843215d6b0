/*
 * Builds its screen in code, a 48 dp title over a list, and loads the block list once on creation.
 * Both requests answer through ResponseCallback, where statusCode 0 is success and any other code
 * only shows the server's message. The users list is shared by the load, the unblock and the
 * adapter. Each change to it is followed by notifyDataSetChanged so the rows match it.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util.ImageLoader2;
import app.util2.DensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The users this user blocked (BLOCK_USER_LIST_PATH: data.list of {uid, nickname, avatar}); a
 * row's delete button takes that user off the list (DELETE BLOCK_USER_PATH).
 */
public class BlacklistActivity extends BaseActivity {

	/**
	 * Rows in the server's order: filled by loadBlacklist, shrunk by unblock and read by the
	 * adapter.
	 */
	private final List<JSONObject> users = new ArrayList<>();
	private BlacklistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(R.string.blacklist);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48)));
		ListView listView = new ListView(this);
		adapter = new BlacklistAdapter();
		listView.setAdapter(adapter);
		// A height of 0 with weight 1 lets the list take all the height left under the title.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		loadBlacklist();
	}

	private void loadBlacklist() {
		HttpClient.get(ApiUrls.BLOCK_USER_LIST_PATH, new HashMap<String, Object>(), this).enqueue(new ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String message, ApiResponse response) {
				// On failure the rows shown so far stay as they are.
				if (statusCode != 0) {
					Utils.showToastText(message);
					return;
				}
				// Clearing first makes a reload replace the rows rather than add to them. A
				// missing data.list leaves the list empty.
				users.clear();
				JSONArray list = response.getData().optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					users.add(list.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void unblock(final JSONObject user) {
		// optInt gives 0 when the row has no uid. The id is put into BLOCK_USER_PATH by
		// String.format.
		int uid = user.optInt("uid");
		HttpClient.delete(String.format(ApiUrls.BLOCK_USER_PATH, uid), new HashMap<String, Object>()).enqueue(new ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String message, ApiResponse response) {
				if (statusCode == 0) {
					// Removes this very row object, the one the delete button was bound to, so the
					// row goes away without a reload.
					users.remove(user);
					adapter.notifyDataSetChanged();
					Utils.showToastRes(R.string.delete_success);
				} else {
					Utils.showToastText(message);
				}
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}

	private class BlacklistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so the ids of later rows shift when a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on each call. It holds a 40 dp round avatar, the nickname taking
			// the free width, and a delete text in the theme colour that unblocks this user.
			final JSONObject user = users.get(position);
			int pad = DensityUtils.dp2px(BlacklistActivity.this, 12);
			LinearLayout row = new LinearLayout(BlacklistActivity.this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			ImageView avatar = new ImageView(BlacklistActivity.this);
			int size = DensityUtils.dp2px(BlacklistActivity.this, 40);
			row.addView(avatar, new LinearLayout.LayoutParams(size, size));
			ImageLoader2.loadCircleImage(user.optString("avatar"), avatar);
			TextView name = new TextView(BlacklistActivity.this);
			name.setText(user.optString("nickname"));
			name.setPadding(pad, 0, pad, 0);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView delete = new TextView(BlacklistActivity.this);
			delete.setText(R.string.menu_delete);
			delete.setTextColor(getResources().getColor(R.color.ThemeColor));
			delete.setOnClickListener(v -> unblock(user));
			row.addView(delete);
			return row;
		}
	}
}
