/*
 * Shows an auction for one gift and lets the user raise the bid. Every header refresh sends
 * request 10093 with the sender and gift ids. refresh answers it by showing the price, remaining
 * time and current bidder, and by loading a wheel of bid increments. The buy button, wired only
 * after a successful load, sends request 10094 with the current cost and the chosen increment. The
 * same refresh method handles that reply and usually reloads the auction. cost, addRate,
 * rateValues and requesting are shared between the two requests.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.wheel.ArrayWheelAdapter;
import com.alsania.wheel.OnWheelChangedListener;
import com.alsania.wheel.WheelView;

import java.util.HashMap;

import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.task.RequestTask;

public class AuctionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private ListView auctionList;
	private View headerView;
	private ImageView giftImage;
	private ImageView avatarView;
	private TextView priceText;
	private TextView timeText;
	private Button buyButton;
	private WheelView priceWheel;

	private int fromUid;
	private int giftId;
	private int cost;
	private int addRate;
	private String giftImageUrl;
	private boolean requesting;
	private int auctorId;
	private String[] rateValues;
	private boolean rateListenerAdded;
	private boolean wheelTouching;

	private void requestAuctionInfo() {
		HashMap<Object, Object> request = new HashMap<Object, Object>();
		request.put("fuid", fromUid);
		request.put("gid", giftId);
		// refresh dispatches on this same sequence number, 10093, to recognise the info response.
		int seq = 10093;
		addTask(new RequestTask(seq, request), this);
	}

	/**
	 * Only one bid at a time. refresh() clears the flag when the bid response arrives.
	 */
	private void requestBid() {
		if (!requesting) {
			requesting = true;
			HashMap<Object, Object> request = new HashMap<Object, Object>();
			request.put("fuid", fromUid);
			request.put("gid", giftId);
			request.put("money", cost);
			request.put("addrate", addRate);
			int seq = 10094;
			addTask(new RequestTask(seq, request), this);
		}
	}

	@Override
	public void init() {
		TextView titleTxt = (TextView) findViewById(R.id.tv_nav_title);
		Button backBtn = (Button) findViewById(R.id.btn_nav_left);

		titleTxt.setText(R.string.auction);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		auctionList = (ListView) findViewById(R.id.lv_auction);
		headerView = View.inflate(getApplicationContext(),
				R.layout.auction_header, null);
		giftImage = (ImageView) headerView.findViewById(R.id.iv_gift_image);
		priceText = (TextView) headerView.findViewById(R.id.tv_gift_price);
		timeText = (TextView) headerView.findViewById(R.id.tv_left_time);
		avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// auctorId stays 0 until an info response sets it, so before then a tap on the
				// avatar does nothing.
				if (auctorId != 0) {
					Intent intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", auctorId);
					startActivity(intent);
				}
			}
		});
		priceWheel = (WheelView) findViewById(R.id.wv_price);
		buyButton = (Button) findViewById(R.id.btn_buy);

		auctionList.addHeaderView(headerView);
		// No adapter is set, so the list shows only the header view.
		auctionList.setAdapter(null);
		ImageLoader2.loadImage(giftImageUrl, giftImage);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestAuctionInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction);
		fromUid = getIntent().getIntExtra("fuid", 0);
		// A missing "gid" extra defaults to 9999 and a missing "fuid" to 0; both are sent with
		// every request.
		giftId = getIntent().getIntExtra("gid", 9999);
		giftImageUrl = getIntent().getStringExtra("gift_image");
		init();
		// The first load is started after init, because refreshView is assigned there.
		refreshView.startRefreshing();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Every response resets the pull header, whatever its sequence or status. A bid response
		// re-enables bidding.
		refreshView.resetHeader();
		int seq = (Integer) params[0];
		if (seq == 10094) {
			requesting = false;
		}
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (result != null) {
			int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (seq == 10093) {
				if (statusCode == 0) {
					ImageLoader2.loadImage(
							(String) result.get("auctor_avatar"),
							avatarView);
					// These casts assume the server map holds cost as Integer, auctor as Integer,
					// duration as Long and rate as String[].
					cost = (Integer) result.get("cost");
					auctorId = (Integer) result.get("auctor");
					priceText.setText(cost + getString(R.string.pay_money));
					timeText.setText(Utils.formatDuration((Long) result.get("duration")));
					final String[] rate = (String[]) result.get("rate");
					rateValues = rate;
					String[] rates = new String[rate.length];
					for (int i = 0, len = rate.length; i < len; i++) {
						// Labels the wheel items. A rate of "10" becomes "+ 10  " followed by the
						// pay_money text, while the raw strings are kept in rateValues for
						// parsing.
						rates[i] = "+ " + rate[i] + "  " + getString(R.string.pay_money);
					}
					priceWheel.setVisibleItems(5);
					priceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, rates));
					// One listener is added on the first successful info load. It reads the latest
					// rates.
					if (!rateListenerAdded) {
						rateListenerAdded = true;
						priceWheel.addChangingListener(new OnWheelChangedListener() {
							
							@Override
							public void onChanged(WheelView wheel, int oldValue,
									int newValue) {
								addRate = Integer.parseInt(rateValues[newValue]);
							}
						});
					}
					// addRate is set directly for item 0, so it matches the wheel even if no
					// change event fires. With rates {"10","50"} it becomes 10. An empty rate
					// array or non-numeric text throws here.
					priceWheel.setCurrentItem(0);
					addRate = Integer.parseInt(rate[0]);
					final int top = priceWheel.getTop();
					final int bottom = priceWheel.getBottom();
					// forward touches inside the wheel's bounds so it scrolls within the pull-to-refresh view
					refreshView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// A gesture whose down event is strictly between top and bottom is handed
							// to the wheel and consumed. All other events go to the refresh view.
							int action = event.getAction() & MotionEvent.ACTION_MASK;
							// For example, if top is 400 and bottom is 600, a down event at y=450
							// routes the whole gesture to the wheel, while one at exactly 400 goes
							// to the refresh view.
							if (action == MotionEvent.ACTION_DOWN) {
								int y = (int) event.getY();
								wheelTouching = y > top && y < bottom;
							}
							if (wheelTouching) {
								priceWheel.dispatchTouchEvent(event);
								// Clearing the flag on up or cancel makes the next gesture test
								// its own down position.
								if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
									wheelTouching = false;
								}
								return true;
							}
							return false;
						}
					});
					// Buying is possible only after a successful info load. Each load replaces
					// this listener, and the listener reads the latest cost.
					buyButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							requestBid();
						}
					});
				} else if (statusCode == -1200 || statusCode == -1300) {
					showErrorAndFinish(message);
				} else {
					Utils.showToast(getApplicationContext(), message);
				}
			} else if (seq == 10094) {
				// Bid statuses 0, -1500 and -1600 show the message and reload the auction. -1400
				// only shows the message, -300 opens the insufficient-funds dialog, and any other
				// status is ignored.
				if (statusCode == 0) {
					refreshView.startRefreshing();
					Utils.showToast(getApplicationContext(), message);
				} else if (statusCode == -1400) {
					Utils.showToast(getApplicationContext(), message);
				} else if (statusCode == -1500) {
					Utils.showToast(getApplicationContext(), message);
					refreshView.startRefreshing();
				} else if (statusCode == -1600) {
					Utils.showToast(getApplicationContext(), message);
					refreshView.startRefreshing();
				} else if (statusCode == -300) {
					showInsufficientDialog(message);
				}
			}
		}
	}

	private void showInsufficientDialog(String message) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.send_gift_alert)
		.setMessage(message)
		.setPositiveButton(R.string.get_money_free,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Recharge goes through LakalaPay when the H5 flag is on; otherwise it
						// opens ProductsActivity.
						if (AppConstants.isRechargeUseH5Enabled()) {
							LakalaPay.pay(AuctionActivity.this);
						} else {
							Intent intent = new Intent(AuctionActivity.this, ProductsActivity.class);
							startActivity(intent);
						}
					}
				})
		.setNegativeButton(R.string.negative, null).show();
	}

	/**
	 * The activity finishes only when the dialog's button is pressed.
	 */
	private void showErrorAndFinish(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
				.setNegativeButton(R.string.positive, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						finish();
					}
				}).create();
		dialog.show();
	}
}
