/*
 * Builds the prop shop content that sits inside a host bottom dialog, and runs the purchase flow
 * that starts from it. createDialogView inflates a layout chosen by mode and fills it in one of
 * three ways: two rows of ward items for mode 1, a paged grid of 12 items per page for mode 3, or
 * three tabs of 6-per-page lists split by prop type for mode 16. Clicking an item opens a ward or
 * motoring detail dialog, whose buy button opens a confirm AlertDialog. Confirming closes the
 * detail and host dialogs and queues a RequestTask on the host activity with the shared Handler.
 * The views, pageCount, currentPage, the type lists and both detail dialogs are fields shared by
 * all these steps, so createDialogView must run before any tab click, page change or item click
 * touches them.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.adapter.PropPagerAdapter;
import app.adapter.WardPagerAdapter;
import org.greenrobot.eventbus.EventBus;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.event.RoomEvent;
import app.task.RequestTask;
import app.cylara.ui.ParentModeDialog;
import app.report.FansReporter;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ScreenUtils;

public class PropShopDialog {
	private final Context context;
	private final AudioShowActivity host;
	/**
	 * One listener instance serves the ward item views, both detail-dialog close buttons and the
	 * top-up area; it tells them apart by view tag and then by view id.
	 */
	private final PropClickListener clickListener = new PropClickListener();
	private final BottomDialog hostDialog;
	/**
	 * Category lists keyed by localized resource strings; createDialogView looks lists up with the
	 * same resource strings, so a key mismatch leaves the matching section empty.
	 */
	private final LinkedHashMap<String, ArrayList<ShowProp>> propsByCategory;
	private final Handler handler;
	/**
	 * Read once from saved login info in the constructor and sent as uid in every purchase
	 * request.
	 */
	private final int userId;
	private ViewPager pager;
	private RadioGroup pageIndicator;
	private RadioGroup.LayoutParams indicatorParams;
	private PropPagerAdapter motorAdapter;
	private BottomDialog wardDialog;
	private BottomDialog motorDialog;
	private RotateTextView targetText;
	private ImageView wardCloseButton;
	private ImageView motorCloseButton;
	private View rootView;
	private LinearLayout silverContainer;
	private LinearLayout goldContainer;
	private LinearLayout.LayoutParams itemParams;
	private RelativeLayout targetLayout;
	/**
	 * Selects both the layout and the filling branch in createDialogView; values other than 1, 3
	 * and 16 inflate the ward layout but add no items.
	 */
	private final int mode;
	private TextView myMoneyText;
	private RelativeLayout topUpLayout;
	/**
	 * Taken from the host room info in createDialogView and stays 0 when that info is absent;
	 * sendRenewTask sends it as fuid for props of type 1.
	 */
	private int anchorUid;
	/**
	 * Number of pager pages, found by rounding up; PageChangeListener also uses it as a modulus to
	 * pick the indicator.
	 */
	private int pageCount;
	private LinearLayout wardContainer;
	private LinearLayout motorContainer;
	private RelativeLayout noneLayout;
	private LinearLayout tabContainer;
	private TabClickListener tabClickListener;
	private WardPagerAdapter wardAdapter;
	/**
	 * Last selected pager page, written by PageChangeListener and passed back to setCurrentItem
	 * when an adapter is set in createDialogView.
	 */
	private int currentPage = 0;
	/**
	 * These three lists are filled only in the mode 16 branch, by prop type 1, 2 and 3, and read
	 * by TabClickListener when a tab is chosen.
	 */
	private final ArrayList<ShowProp> vehicleProps= new ArrayList<>();
	private final ArrayList<ShowProp> wardTypeTwoProps = new ArrayList<>();
	private final ArrayList<ShowProp> wardTypeThreeProps = new ArrayList<>();
	private final String vehicleTag = "vehicle";
	private final String wardTag = "ward";

	/**
	 * The host activity is kept for dialogs, buttons, room id and task queueing, while its
	 * application context is used for inflating views and loading resources.
	 */
	public PropShopDialog(AudioShowActivity host, BottomDialog dialog, Handler handler, int mode,
			LinkedHashMap<String, ArrayList<ShowProp>> propsByCategory) {
		this.host = host;
		this.context = host.getApplicationContext();
		this.handler = handler;
		this.hostDialog = dialog;
		this.propsByCategory = propsByCategory;
		userId = AppPrefs.loadLoginInfo(context).getUserId();
		this.mode = mode;
	}
	
	/**
	 * Keeps the radio indicator row in step with the pager; only onPageSelected has a body.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener  {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The position is stored so that a rebuilt view can return to it, and taken modulo
			// pageCount to find the indicator: with 3 pages, position 4 checks indicator 1.
			currentPage = position;
			((RadioButton)pageIndicator.getChildAt(position % pageCount)).setChecked(true);

		}
		
	}

	/**
	 * Shows the motoring detail dialog for one prop. It stops first when parent mode is on (the
	 * parent-mode check shows its own dialog) or when prop is null. It closes any motoring dialog
	 * already open, so only one stays referenced in motorDialog for the confirm handlers to close.
	 */
	private void showMotoringDialog(ShowProp prop) {
		if (ParentModeDialog.showIfParentMode(host)) {
			return;
		}
		if (prop == null) {
			return;
		}
		if (motorDialog != null && motorDialog.isShowing()) {
			motorDialog.cancelIfShowing();
		}
		motorDialog = new BottomDialog();
		View dialogView = View.inflate(context, R.layout.buy_motoring_dialog, null);
		ImageView icon = dialogView.findViewById(R.id.iv_motoring_pic);
		TextView name = dialogView.findViewById(R.id.tv_motoring_name);
		TextView costPrice = dialogView.findViewById(R.id.tv_motoring_cost_price);
		TextView costBg = dialogView.findViewById(R.id.tv_motoring_cost_bg);
		TextView discountPrice = dialogView.findViewById(R.id.tv_motoring_discount_price);
		TextView days = dialogView.findViewById(R.id.tv_motoring_days);
		TextView by = dialogView.findViewById(R.id.btn_motoring_by);
		motorCloseButton = dialogView.findViewById(R.id.iv_motoring_buy_close);
		motorCloseButton.setOnClickListener(clickListener);
		ImageLoader2.loadImage(prop.pic_url, icon);
		name.setText(prop.name);
		days.setText(prop.duration + "");
		// An empty remain marks a first purchase, and anything else marks a renewal; because
		// "".equals(null) is false, a null remain takes the renewal branch.
		if (!"".equals(prop.remain)) {
			by.setText(R.string.text_renew);
			costPrice.setText(prop.renew_price + "");
			costBg.setBackgroundResource(R.drawable.icon_motoring_price_renew);
			// Discount is applied as a percentage: a renew price of 1000 with discount 80 yields
			// 800.
			discountPrice.setText((prop.renew_price * prop.discount) / 100 + "");
		} else {
			costPrice.setText(prop.price + "");
			costBg.setBackgroundResource(R.drawable.icon_motoring_price_cost);
			discountPrice.setText((prop.price * prop.discount) / 100 + "");
		}
		by.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastClick()) {
					return;
				}
				FansReporter.reportMotoringBuyClick(host.getRoomId(),prop.admin_pid);
				showBuyOrRenewDialog(prop);
			}
		});
		motorDialog.createDialogWithTheme(host, dialogView, 1f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
	}

	/**
	 * Shows the ward detail dialog for one prop and replaces any ward dialog still showing, so
	 * wardDialog always points at the latest one for the confirm handlers.
	 */
	@SuppressLint("NewApi")
	private void showWardDialog(final ShowProp prop) {
		if (prop == null) {
			return;
		}
		if (wardDialog != null && wardDialog.isShowing()) {
			wardDialog.cancelIfShowing();
		}
		wardDialog = new BottomDialog();
		View dialogView = View.inflate(context, R.layout.buy_ward_dialog, null);
		targetLayout = dialogView.findViewById(R.id.rl_gold_ward_target);
		targetText = dialogView.findViewById(R.id.tv_ward_target);
		ImageView icon =dialogView.findViewById(R.id.iv_ward_pic);
		TextView name = dialogView.findViewById(R.id.tv_ward_name);
		TextView price = dialogView.findViewById(R.id.tv_ward_price);
		TextView days = dialogView.findViewById(R.id.tv_ward_days);
		TextView desc = dialogView.findViewById(R.id.tv_ward_desc);
		TextView by = dialogView.findViewById(R.id.btn_ward_by);
		wardCloseButton = dialogView.findViewById(R.id.iv_ward_buy_close);
		wardCloseButton.setOnClickListener(clickListener);
		ImageLoader2.loadImage(prop.pic_url, icon);
		name.setText(prop.name);
		price.setText(prop.price + "");
		days.setText(prop.duration + "");
		desc.setText(prop.descr);
		if (!"".equals(prop.remain)) {
			by.setText(R.string.text_renew);
		}
		// Subcategory 4 items get a rotated target label of nickname plus remain_other on a second
		// line; a 10-character nickname is cut to its first 8 characters, while the emptiness
		// check looks at the untruncated field.
		if (prop.subcategory == 4) {
			String nickName = prop.nickName;
			if(nickName != null && nickName.length() > 8) {
				nickName = nickName.substring(0,8);
			}
			if(!TextUtils.isEmpty(prop.nickName)) {
				targetText.setText(nickName + "\n" + prop.remain_other);
				targetLayout.setVisibility(View.VISIBLE);
				targetText.setDegrees(-24);
			} else {
				targetLayout.setVisibility(View.GONE);
			}
		}
		by.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastClick()) {
					return;
				}
				FansReporter.reportWardBuyClick(host.getRoomId(),prop.admin_pid);
				showBuyOrRenewDialog(prop);
			}
		});
		wardDialog.createDialogWithTheme(host, dialogView, 1f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
	}
	
	/**
	 * Item views built by addWardViews carry their ShowProp as tag, so a non-null tag opens the
	 * ward detail; untagged views are dispatched by id.
	 */
	public class PropClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (Utils.isFastClick()) {
				return;
			}
			final ShowProp prop = (ShowProp) v.getTag();
			if (prop != null) {
					showWardDialog(prop);
			} else {
				switch (v.getId()) {
				case R.id.iv_ward_buy_close:
					if (wardDialog != null && wardDialog.isShowing()) {
						wardDialog.cancelIfShowing();
						FansReporter.reportWardCloseClick(host.getRoomId());
					}
					break;
				case R.id.iv_motoring_buy_close:
					if (motorDialog != null && motorDialog.isShowing()) {
						motorDialog.cancelIfShowing();
						FansReporter.reportMotoringCloseClick(host.getRoomId());
					}
					break;
				// Top-up first respects parent mode and closes the host dialog. With H5 recharge
				// enabled, it posts a recharge event when a stream activity is on top and
				// otherwise hands over to the pay helper; without H5 recharge, it opens the
				// products screen with the room id as the "roomid" extra.
				case R.id.rl_top_up:
					if (ParentModeDialog.showIfParentMode(host)) {
						return;
					}
					if (hostDialog != null) {
						hostDialog.dismissIfShowing();
					}
					if(AppConstants.isRechargeUseH5Enabled()){
						if(Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())
								|| Utils.isTopActivity(PushStreamActivity.class.getCanonicalName())) {
							EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
						} else {
							LakalaPay.pay(host);
						}
					} else {
						Intent intent = new Intent(host,ProductsActivity.class);
						intent.putExtra("roomid",host.getRoomId());
						host.startActivity(intent);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Inflates one item per prop, tags it with the prop and wires the shared click listener.
	 * goldContainer, silverContainer and itemParams must already be set, which the mode 1 branch
	 * of createDialogView does before calling here. Subcategory 4 goes to the gold row and 0 to
	 * the silver row; props of any other subcategory are inflated but never added.
	 */
	private void addWardViews(ArrayList<ShowProp> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final ShowProp prop = list.get(i);
				View childView = View.inflate(context, R.layout.item_constellation_ward, null);
				ImageView icon = childView.findViewById(R.id.iv_constellation_ward);
				TextView remainDays = childView.findViewById(R.id.tv_ward_days);
				TextView name = childView.findViewById(R.id.tv_ward_name);
				String remain = null;
				// A remaining-days badge appears only when remain has text; otherwise the badge
				// view is hidden.
				if(!TextUtils.isEmpty(prop.remain)){
					remain = prop.remain;
				}
				if (!TextUtils.isEmpty(remain)) {
					remainDays.setText(remain);
					remainDays.setBackgroundResource(R.drawable.icon_ward_surplus_days);
				} else {
					remainDays.setVisibility(View.GONE);
				}
				ImageLoader2.loadImage(prop.pic_url, icon);
				name.setText(prop.name);
				childView.setTag(prop);
				childView.setOnClickListener(clickListener);
				switch (prop.subcategory) {
				case 4:
					goldContainer.addView(childView, itemParams);
					break;
				case 0:
					silverContainer.addView(childView, itemParams);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Tab switcher for mode 16; name holds the tab label and is matched against the same three
	 * resource strings used to build the tabs.
	 */
	class TabClickListener implements OnClickListener{
		private final String name;

		public TabClickListener(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			if (Utils.isFastClick()) {
				return;
			}
			// Every tab is reset to the plain look before the clicked one is highlighted, so
			// exactly one tab looks selected afterwards.
			for (int i=0;i<tabContainer.getChildCount();i++){
				tabContainer.getChildAt(i).setBackgroundDrawable(null);
				((Button)tabContainer.getChildAt(i)).setTextColor(Color.parseColor("#2b2b2b"));
			}
			// Indicators are cleared here because setupPageIndicators only appends, and the new
			// list may need a different page count.
			pageIndicator.removeAllViews();
			v.setBackgroundResource(R.drawable.icon_gift_tab_background);
			((Button)v).setTextColor(Color.parseColor("#af41cf"));
			// Starts empty so that a label matching none of the three strings ends with zero pages
			// and an empty adapter.
			ArrayList<ShowProp> list = new ArrayList<>();
			if (name.equals(StringUtils.getString(R.string.buy_ward_and_motor_view_line_348_match_1))){
				list = vehicleProps;
				if (vehicleProps.isEmpty() || vehicleProps == null){
					noneLayout.setVisibility(View.VISIBLE);
				}else{
					if (vehicleProps.size()>0){
						noneLayout.setVisibility(View.INVISIBLE);
					}
				}
			}else
				if (name.equals(StringUtils.getString(R.string.buy_ward_and_motor_view_line_277_match_1))){
				list = wardTypeTwoProps;
				if (wardTypeTwoProps.isEmpty() || wardTypeTwoProps == null){
					noneLayout.setVisibility(View.VISIBLE);
				}else {
					if (wardTypeTwoProps.size()>0){
						noneLayout.setVisibility(View.INVISIBLE);
					}
				}
			}else
				if (name.equals(StringUtils.getString(R.string.buy_ward_and_motor_view_line_208_match_1))){
				list = wardTypeThreeProps;
				if (wardTypeThreeProps.isEmpty() || wardTypeThreeProps == null){
					noneLayout.setVisibility(View.VISIBLE);
				}else{
					if (wardTypeThreeProps.size()>0){
						noneLayout.setVisibility(View.INVISIBLE);
					}
				}
			}

			// Six items per page, rounded up: 13 items give 2 + 1 = 3 pages, 12 give 2, and 0 give
			// 0, which also adds no indicators.
			if (list.size() % 6 == 0) {
				pageCount = list.size() / 6;
			} else {
				pageCount = list.size() / 6 + 1;
			}

			setupPageIndicators(pageCount);

			// A new adapter replaces the old one on every tab click, so the pager content always
			// matches the chosen list.
			wardAdapter = new WardPagerAdapter(host, list, PropShopDialog.this);
			pager.setAdapter(wardAdapter);

		}
	}

	/**
	 * Adds one radio dot per page, but only when there are two or more pages, so a single page
	 * shows no dots. An empty BitmapDrawable removes the default radio circle so that only the
	 * background resource shows, and the first dot starts checked.
	 */
	private void setupPageIndicators(int number) {
		if (number > 1){
			for (int i = 0; i < number; i++) {
				RadioButton indicator = new RadioButton(context);
				indicator.setButtonDrawable(new BitmapDrawable());
				indicator.setBackgroundResource(R.drawable.show_chestbox_radio);
				indicator.setLayoutParams(indicatorParams);
				pageIndicator.addView(indicator);
			}
			RadioButton child = (RadioButton) pageIndicator.getChildAt(0);
			child.setChecked(true);
		}
	}

	/**
	 * Builds the purchase request with the buyer as both uid and fuid. A first purchase sends type
	 * 1 with admin_pid and a renewal sends type 2 with renew_id; the request is then queued on the
	 * host together with the shared handler.
	 */
	private void sendBuyTask(ShowProp prop) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("uid", userId);
		map.put("fuid", userId);
		if ("".equals(prop.remain)) {// 购买流程
			map.put("type", 1);// 首次购买传1
			map.put("admin_pid", prop.admin_pid);
		} else {// 续费流程
			map.put("type", 2);// 续费传2
			map.put("admin_pid", prop.renew_id);
		}
		map.put("used", 2);
		map.put("roomid", host.getRoomId());
		RequestTask shopBuyTask = new RequestTask(10085, map);
		host.addTask(shopBuyTask, context, handler);
	}

	/**
	 * Same request as sendBuyTask except for fuid: type 0 props target the user, type 1 props
	 * target the anchor, and other types send no fuid. Both the buy path and the renew path of
	 * showBuyOrRenewDialog end here.
	 */
	private void sendRenewTask(ShowProp prop) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("uid", userId);
		if (prop.type == 0) {
			map.put("fuid", userId);
		} else if (prop.type == 1){
			map.put("fuid", anchorUid);
		}
		if ("".equals(prop.remain)) {// 购买流程
			map.put("type", 1);// 首次购买传1
			map.put("admin_pid", prop.admin_pid);
		} else {// 续费流程
			map.put("type", 2);// 续费传2
			map.put("admin_pid", prop.renew_id);
		}
		map.put("used", 2);
		map.put("roomid", host.getRoomId());
		RequestTask shopBuyTask = new RequestTask(10085, map);
		host.addTask(shopBuyTask, context, handler);
	}

	/**
	 * Asks for confirmation with a message made of a buy or rebuy prefix, the prop name and "?".
	 * When remain_other has text, it shows a toast and returns before any dialog is created, so
	 * nothing is shown or sent.
	 */
	public void confirmBuy(final ShowProp prop) {
		if (ParentModeDialog.showIfParentMode(host)) {
			return;
		}
		if (prop == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		String nickName = prop.name;
		String message = "";
		if("".equals(prop.remain)) {
			message += StringUtils.getString(R.string.confirm_buy_good_number);
		} else {
			message += StringUtils.getString(R.string.confirm_rebuy_good_number);
		}
		message += nickName + "?";
		builder.setMessage(message);
		if(!"".equals(prop.remain_other)) {
			Utils.showToast(StringUtils.getString(R.string.selled_not_buy));
			return;
		}
		builder.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (Utils.isFastClick()) {
					return;
				}
				// Closes the detail dialog that led here by subcategory: 0 and 4 mean the ward
				// dialog and 3 the motoring dialog. Other subcategories close no detail dialog.
				switch (prop.subcategory) {
					case 0:
					case 4:
						wardDialog.cancelIfShowing();
						break;
					case 3:
						motorDialog.cancelIfShowing();
						break;
				}
				if (hostDialog != null) {
					hostDialog.dismissIfShowing();
				}
				sendBuyTask(prop);
			}
		});

		// Cancel closes the same dialogs as confirm but sends no request.
		builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (Utils.isFastClick()) {
					return;
				}
				switch (prop.subcategory) {
					case 0:
					case 4:
						wardDialog.cancelIfShowing();
						break;
					case 3:
						motorDialog.cancelIfShowing();
						break;
				}
				if (hostDialog != null) {
					hostDialog.dismissIfShowing();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Confirmation opened from the detail dialogs' buy buttons. The message depends on remain, and
	 * both buttons report the choice by subcategory before closing the detail and host dialogs.
	 * Only the positive button sends the request, through sendRenewTask.
	 */
	public void showBuyOrRenewDialog(final ShowProp prop) {
		if (ParentModeDialog.showIfParentMode(host)) {
			return;
		}
		if (prop == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		if ("".equals(prop.remain)) {
			// 购买流程
			builder.setMessage(R.string.dialog_text_ask_buy);
		} else {
			// 续费流程
			builder.setMessage(R.string.dialog_text_ask_renew);
		}
		builder.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (Utils.isFastClick()) {
					return;
				}
				switch (prop.subcategory) {
					case 0:
					case 4:
						FansReporter.reportWardConfirm(host.getRoomId(),prop.admin_pid);
						wardDialog.cancelIfShowing();
						break;
					case 3:
						FansReporter.reportMotoringConfirm(host.getRoomId(),prop.admin_pid);
						motorDialog.cancelIfShowing();
						break;
				}
				if (hostDialog != null) {
					hostDialog.dismissIfShowing();
				}
				sendRenewTask(prop);
			}
		});
		builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (Utils.isFastClick()) {
					return;
				}
				switch (prop.subcategory) {
					case 0:
					case 4:
						wardDialog.cancelIfShowing();
						FansReporter.reportWardCancel(host.getRoomId(),prop.admin_pid);
						break;
					case 3:
						FansReporter.reportMotoringCancel(host.getRoomId(),prop.admin_pid);
						motorDialog.cancelIfShowing();
						break;
				}
				if (hostDialog != null) {
					hostDialog.dismissIfShowing();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Inflates and fills the shop view and returns it for the host dialog to show. Mode 16 uses
	 * the prop-number layout and every other mode uses the ward layout. Balance and anchor uid are
	 * filled only when the host has room info; the rest of the setup branches on mode.
	 */
	public View createDialogView() {
		if(mode == 16) {
			rootView = View.inflate(context, R.layout.show_prop_number_dialog, null);
		} else {
			rootView = View.inflate(context, R.layout.show_ward_dialog, null);
		}
		myMoneyText = rootView.findViewById(R.id.tv_ward_my_money);
		topUpLayout =rootView.findViewById(R.id.rl_top_up);
		topUpLayout.setOnClickListener(clickListener);
		if (host.baseRoomInfo != null) {
			myMoneyText.setText(host.baseRoomInfo.getMoney()+"");
			anchorUid = host.baseRoomInfo.getAnchor().getAnchor_uid();
		}
		if(mode == 1) {
			wardContainer = rootView.findViewById(R.id.ll_ward_container);
			silverContainer = rootView.findViewById(R.id.ll_ward_silver_container);
			goldContainer = rootView.findViewById(R.id.ll_ward_gold_container);
			wardContainer.setVisibility(View.VISIBLE);

			// Both rows are cleared before items are added, so a second call does not duplicate
			// items; items get an 11dp right margin.
			goldContainer.removeAllViews();
			silverContainer.removeAllViews();
			itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemParams.rightMargin = DensityUtils.dpToPx(context, 11.0F);
			
			// Both category lists pass through addWardViews, which sorts each prop into the gold
			// or silver row by subcategory, whichever category it came from.
			if(propsByCategory != null && propsByCategory.size() > 0) {
				if (propsByCategory.containsKey(StringUtils.getString(R.string.buy_ward_and_motor_view_line_137_match_1))) {
					addWardViews(propsByCategory.get(StringUtils.getString(R.string.buy_ward_and_motor_view_line_137_match_1)));
				}

				if (propsByCategory.containsKey(StringUtils.getString(R.string.buy_ward_and_motor_view_line_141_match_1))) {
					addWardViews(propsByCategory.get(StringUtils.getString(R.string.buy_ward_and_motor_view_line_141_match_1)));
				}
			}
			
		} else if(mode == 3){
			motorContainer = rootView.findViewById(R.id.ll_motor_container);
			pager = rootView.findViewById(R.id.vp_show_motor);
			pageIndicator = rootView.findViewById(R.id.radioGroup_motor);

			// Indicator dots are 7dp squares spaced 10dp apart; mode 16 uses the same sizes.
			indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context, 7.0F), DensityUtils.dpToPx(context, 7.0F));
			indicatorParams.rightMargin = DensityUtils.dpToPx(context, 10.0F);
			pageIndicator.removeAllViews();
			motorContainer.setVisibility(View.VISIBLE);
			if (propsByCategory != null && propsByCategory.size() > 0) {
				if (propsByCategory.containsKey(StringUtils.getString(R.string.motoring_more_activity_line_72_match_1))) {
					ArrayList<ShowProp> list = propsByCategory
							.get(StringUtils.getString(R.string.motoring_more_activity_line_72_match_1));
					// Twelve items per page, rounded up: 25 items give 2 + 1 = 3 pages.
					if (list.size() % 12 == 0) {
						pageCount = list.size() / 12;
					} else {
						pageCount = list.size() / 12 + 1;
					}
					setupPageIndicators(pageCount);
					// The listener is attached before the adapter is set, and currentPage restores
					// the page last selected in this instance.
					pager.setOnPageChangeListener(new PageChangeListener());
					motorAdapter = new PropPagerAdapter(context, list, this);
					pager.setAdapter(motorAdapter);
					pager.setCurrentItem(currentPage);
				}
			}
		}else if (mode == 16){
			motorContainer = rootView.findViewById(R.id.ll_motor_container);
			pager = rootView.findViewById(R.id.vp_show_motor);
			pageIndicator = rootView.findViewById(R.id.radioGroup_motor);
			noneLayout = rootView.findViewById(R.id.rl_number_none);
			tabContainer = rootView.findViewById(R.id.ll_show_addtab);

			indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context, 7.0F), DensityUtils.dpToPx(context, 7.0F));
			indicatorParams.rightMargin = DensityUtils.dpToPx(context, 10.0F);

			pageIndicator.removeAllViews();
			motorContainer.setVisibility(View.VISIBLE);
			ScreenUtils.fitToScreen(host);
			if (propsByCategory != null && propsByCategory.size() > 0){
				if (propsByCategory.containsKey(StringUtils.getString(R.string.buy_ward_and_motor_view_line_183_match_1))){
					ArrayList<ShowProp> list = propsByCategory.get(StringUtils.getString(R.string.buy_ward_and_motor_view_line_183_match_1));
					// An empty list shows the none layout at once, but the vehicle check further
					// down sets the final visibility.
					if (list.isEmpty()){
						noneLayout.setVisibility(View.VISIBLE);
					}
					vehicleProps.clear();
					wardTypeTwoProps.clear();
					wardTypeThreeProps.clear();
					// Props are split by type: type 1 to vehicleProps, 2 to wardTypeTwoProps and 3
					// to wardTypeThreeProps. Other types appear in no tab, and the lists are
					// cleared first so a rebuild does not duplicate entries.
					for (ShowProp prop : list){
                        if (prop.type == 1){
                            vehicleProps.add(prop);
                        }else if (prop.type == 2){
                            wardTypeTwoProps.add(prop);
                        }else if (prop.type == 3){
                            wardTypeThreeProps.add(prop);
                        }
                    }
					if (vehicleProps.isEmpty() || vehicleProps == null || wardTypeTwoProps.isEmpty() || wardTypeTwoProps == null || wardTypeThreeProps.isEmpty() || wardTypeThreeProps == null){
						noneLayout.setVisibility(View.VISIBLE);
					}

					//实现tab标签的平分实现
					String[] tabs = {StringUtils.getString(R.string.buy_ward_and_motor_view_line_348_match_1), StringUtils.getString(R.string.buy_ward_and_motor_view_line_277_match_1), StringUtils.getString(R.string.buy_ward_and_motor_view_line_208_match_1)};
					// The three labels are joined so that their total character count can serve as
					// the denominator for the tab widths.
					String tab = "";
					for (int i=0;i<tabs.length;i++){
						tab = tab + tabs[i];
					}
					for (int i=0;i<tabs.length;i++){
						String name = tabs[i];
						LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
						tabParams.gravity = Gravity.CENTER_VERTICAL;
						Button btnView = new Button(host);
						btnView.setBackgroundColor(host.getResources().getColor(R.color.transparent));
						btnView.setTextColor(Color.parseColor("#505050"));
						btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12.0F));
						btnView.setText(name);
						btnView.setPadding(0,1,0,0);
						btnView.setSingleLine();
						// On Lollipop and later, removing the state list animator drops the
						// default button elevation change, so the transparent tabs show no press
						// shadow.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							btnView.setStateListAnimator(null);
						}
						tabClickListener = new TabClickListener(name);
						btnView.setOnClickListener(tabClickListener);
						//设置每个标签的长度和宽度
						tabParams.width = ScreenUtils.screenWidth/tab.length()*(name.length()) - 40;
						tabParams.setMargins(20,0,20,0);
						tabContainer.addView(btnView,tabParams);
					}
					// The first tab starts selected, so the pager first shows vehicleProps at 6
					// per page; this must agree with TabClickListener, which uses the same list
					// and page size for that label.
					Button view = (Button) tabContainer.getChildAt(0);
					view.setBackgroundResource(R.drawable.icon_gift_tab_background);
					view.setTextColor(Color.parseColor("#af41cf"));
					ArrayList<ShowProp> listPage = list;
					if (view.getText().toString().equals(tabs[0])){
						listPage = vehicleProps;
						if (vehicleProps.size() % 6 == 0) {
							pageCount = vehicleProps.size() / 6;
						}else {
							pageCount = vehicleProps.size() / 6 + 1;
						}
					}
					// This check follows the first tab, so the none layout reflects only the
					// vehicle list on first show.
					if (vehicleProps.isEmpty() || vehicleProps == null){
						noneLayout.setVisibility(View.VISIBLE);
					}else if (vehicleProps.size()>0){
							noneLayout.setVisibility(View.INVISIBLE);
					}
					setupPageIndicators(pageCount);
					pager.setOnPageChangeListener(new PageChangeListener());
					// The adapter gets the application context here, while TabClickListener passes
					// the host activity.
					wardAdapter = new WardPagerAdapter(context, listPage, this);
					pager.setAdapter(wardAdapter);
					pager.setCurrentItem(currentPage);
				}else {
					noneLayout.setVisibility(View.VISIBLE);

					String[] tabs = {StringUtils.getString(R.string.buy_ward_and_motor_view_line_348_match_1), StringUtils.getString(R.string.buy_ward_and_motor_view_line_277_match_1), StringUtils.getString(R.string.buy_ward_and_motor_view_line_208_match_1)};
					String tab = "";
					for (int i=0;i<tabs.length;i++){
						tab = tab + tabs[i];
					}
					for (int i=0;i<tabs.length;i++){
						String name = tabs[i];
						LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        tabParams.gravity = Gravity.CENTER_VERTICAL;
						Button btnView = new Button(host);
						btnView.setBackgroundColor(host.getResources().getColor(R.color.transparent));
						btnView.setTextColor(Color.parseColor("#505050"));
						btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12.0F));
						btnView.setText(name);
						btnView.setPadding(0,1,0,0);
						btnView.setSingleLine();
						tabClickListener = new TabClickListener(name);
						btnView.setOnClickListener(tabClickListener);
						//设置每个标签的长度和宽度
						tabParams.width = ScreenUtils.screenWidth/tab.length()*(name.length()) - 40;
						tabParams.setMargins(20,0,20,0);
						tabContainer.addView(btnView,tabParams);
					}
					Button view = (Button) tabContainer.getChildAt(0);
					view.setBackgroundResource(R.drawable.icon_gift_tab_background);
					view.setTextColor(Color.parseColor("#ff4b45"));
				}
			}

		}
		return rootView;
	}

	/**
	 * Public entry to the motoring detail dialog for callers outside this class, such as the pager
	 * adapters that receive this instance; it applies the same parent-mode and null checks.
	 */
	public void openMotoring(ShowProp prop) {
		showMotoringDialog(prop);
	}
}
