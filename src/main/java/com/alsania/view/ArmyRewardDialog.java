/*
 * Shows a paged grid of reward gifts for an army group member, lets the user pick one, and posts
 * the chosen gift to the army reward service. The constructor slices the gift list into pages of
 * eight through GiftPagerAdapter, and createView inflates the layout, adds one indicator dot per
 * page and attaches the pager. Each page is a GridView backed by GiftGridAdapter, whose item click
 * listener copies the tapped gift's id, type and expire time into the dialog's fields. The send
 * button reads those fields in sendGift, and the reply arrives in onGiftSent, which dismisses the
 * hosting BottomDialog on success.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ImageLoader2;
import app.net2.ApiUrls;
import app.util2.DensityUtils;

/**
 * createView must run before any click or page change, because it assigns the buttons, pager and
 * radioGroup that the listeners use.
 */
public class ArmyRewardDialog implements View.OnClickListener {

	private ImageView closeButton;

	private final Context context;

	private final BottomDialog panel;

	private ViewPager pager;

	private View contentView;

	private Button sendButton;

	/**
	 * 页面指示小圆点
	 */
	private RadioGroup radioGroup;

	private final GiftPagerAdapter adapter;

	private final ArrayList<ArmyRewardBean> gifts;

	/**
	 * Holds 0 until a grid item is tapped; onClick refuses to send while it is still 0.
	 */
	private int giftId;

	private final String targetName;

	private final int armyGroupId;

	private TextView sendToText;

	private final int grantUid;

	private final int receiveUid;

	/**
	 * giftType and expireTime are copied from the same tapped item as giftId and are sent as
	 * "giftType" and "giftDate".
	 */
	private int giftType;

	private int expireTime;

	/**
	 * Set when a request starts and cleared only in onGiftSent, so a second tap on send does
	 * nothing while a reply is pending.
	 */
	private boolean sending = false;

	public ArmyRewardDialog(Context context, BottomDialog panel, ArrayList<ArmyRewardBean> gifts,
			String targetName, int receiveUid,int grantUid,int armyGroupId) {
		this.context = context;
		this.panel = panel;
		this.gifts = gifts;
		this.targetName = targetName;
		this.armyGroupId = armyGroupId;
		this.grantUid = grantUid;
		this.receiveUid = receiveUid;
		adapter = new GiftPagerAdapter(context, gifts);
		giftId = 0;// default invalid value
	}

	/**
	 * Adds one dot per page, each 8 dp wide and 5 dp high with an 8 dp left margin. The empty
	 * BitmapDrawable replaces the radio circle so only the show_gift_radio background shows. With
	 * zero or one page no dots are added, so no child exists to check.
	 */
	private void addIndicators(int pageCount) {
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				DensityUtils.dp2px(context, 8.0F), DensityUtils.dp2px(context,
						5.0F));
		layoutParams.leftMargin = DensityUtils.dp2px(context, 8.0F);
		if (pageCount > 1) {
			for (int i = 0; i < pageCount; i++) {
				RadioButton radioButton = new RadioButton(context);
				BitmapDrawable bd = new BitmapDrawable();
				radioButton.setButtonDrawable(bd);
				radioButton.setBackgroundResource(R.drawable.show_gift_radio);
				radioButton.setLayoutParams(layoutParams);
				radioGroup.addView(radioButton);
			}
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}

	}

	/**
	 * Builds the request from the ids passed to the constructor plus the selected gift's fields.
	 * The putJson callback hands the parsed HashMap to onGiftSent.
	 */
	private void sendGift() {
		if (!sending) {
			sending = true;
			RequestParams params = new RequestParams();

			params.putInt("armyGroupId", armyGroupId);
			params.putInt("grantUid", grantUid);
			params.putInt("reciveUid", receiveUid);
			params.putInt("giftId", giftId);
			params.putInt("giftType", giftType);
			params.putInt("giftDate", expireTime);
			String url = BaseHttpRequest.convertUrl("armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do", 1);
			ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
			BaseHttpRequest baseHttpRequest= new BaseHttpRequest(url, params, parser,context);
			baseHttpRequest.putJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    HashMap<Object, Object> result = (HashMap<Object, Object>)response;
                    onGiftSent(result);
                }
            });
		}
	}

	public View createView() {
		contentView = View.inflate(context, R.layout.army_reward_dialog, null);
		sendToText = (TextView) contentView.findViewById(R.id.tv_army_reward_send_to);
		sendToText.setText(targetName);
		sendButton = (Button) contentView.findViewById(R.id.btn_army_reward_send);
		closeButton = (ImageView) contentView.findViewById(R.id.iv_army_reward_close);
		pager = (ViewPager) contentView.findViewById(R.id.vp_army_reward);
		radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);

		closeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// Rounds up to whole pages, matching GiftPagerAdapter: 17 gifts give 17 / 8 = 2 with
		// remainder 1, so 3 pages. A null list gives 0 pages and no dots.
		int pageCount = 0;
		if (gifts != null) {
			if (gifts.size() % ArmyRewardDialog.GiftPagerAdapter.GIFT_COUNT_PER_PAGE == 0)
				pageCount = gifts.size()
						/ ArmyRewardDialog.GiftPagerAdapter.GIFT_COUNT_PER_PAGE;
			else
				pageCount = gifts.size()
						/ ArmyRewardDialog.GiftPagerAdapter.GIFT_COUNT_PER_PAGE + 1;
		}
		// Dots are added before the pager gets its adapter, so GiftPageChangeListener always finds
		// a child at each page index when there are several pages.
		addIndicators(pageCount);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new GiftPageChangeListener());

		return contentView;
	}

	/**
	 * Clears the sending flag first, so the user can send again after any reply, including a null
	 * one. On success it closes the panel and shows the success toast; otherwise it shows the
	 * server's message.
	 */
	protected void onGiftSent(HashMap<Object, Object> resp) {
		sending = false;
		if (resp != null) {
			String message = (String) resp.get(ApiUrls.MESSAGE_KEY);
			Integer code = (Integer) resp.get(ApiUrls.STATUS_CODE_KEY);
			if (code == ApiUrls.SUCCESS_CODE) {
				panel.dismissIfShowing();
				Utils.showToastRes(context,
						R.string.army_reward_send_succeed);

			} else {
				Utils.showToast(context, message);
			}
		}

	}

	/**
	 * Send is blocked with a global toast until a gift has been tapped; the close icon dismisses
	 * the hosting panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_army_reward_send:
			if (giftId == 0) {
				Utils.showGlobalToast(R.string.gift_unselected);
				return;
			}
			sendGift();
			break;
		case R.id.iv_army_reward_close:
			panel.dismissIfShowing();
			break;
		}
	}

	/**
	 * Checks the dot whose index equals the newly selected page, since addIndicators adds the dots
	 * in page order.
	 */
	class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Page slices are computed once in the constructor, so the page count does not follow later
	 * changes to the list. A null list is replaced by an empty one, giving zero pages.
	 */
	public class GiftPagerAdapter extends PagerAdapter {
		/**
		 * a gift grid page 设置礼物页面中每页8个礼物.
		 */
		private static final int GIFT_COUNT_PER_PAGE = 8;

		private final LayoutInflater inflater;
		// ArrayList保存礼物列表
		private ArrayList<ArmyRewardBean> gifts;
		// 页数
		private int pageCount = 0;

		// 一个SpareArray数组保存所有页面
		private final SparseArray<List<ArmyRewardBean>> pages;
		private final Context context;

		public GiftPagerAdapter(Context context, ArrayList<ArmyRewardBean> gifts) {
			pages = new SparseArray<List<ArmyRewardBean>>();
			this.gifts = gifts;
			if (this.gifts == null) {
				this.gifts = new ArrayList<ArmyRewardBean>();
			}
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 计算页数
			if (this.gifts.size() % GIFT_COUNT_PER_PAGE == 0)
				pageCount = this.gifts.size() / GIFT_COUNT_PER_PAGE;
			else
				pageCount = this.gifts.size() / GIFT_COUNT_PER_PAGE + 1;
			// 填充个页面数据,给每个移屏赋给值
			for (int i = 0; i < pageCount; i++) {
				// The last page takes whatever remains: with 17 gifts, page 0 is items 0 to 7,
				// page 1 is 8 to 15, and page 2 is item 16 alone.
				List<ArmyRewardBean> page;
				if (i == pageCount - 1) {
					page = this.gifts.subList(i * GIFT_COUNT_PER_PAGE, this.gifts.size());
				} else {
					page = this.gifts.subList(i * GIFT_COUNT_PER_PAGE, (i + 1) * GIFT_COUNT_PER_PAGE);
				}
				pages.put(i, page);
			}
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the GridView itself as the page key, so identity comparison
			// matches a view to its page.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Each visible page inflates a fresh GridView bound to that page's slice; destroyItem
		 * removes it from the pager when it scrolls away.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView grid = (GridView) inflater.inflate(
					R.layout.show_gift_grid, null);
			grid.setAdapter(new ArmyRewardDialog.GiftGridAdapter(pages.get(position),
					context, grid));
			container.addView(grid);
			return grid;
		}

		/**
		 * Returning null means the pager keeps no saved state for its pages.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Keeps the owning GridView so a click can reset the selected state of every cell on the same
	 * page.
	 */
	public class GiftGridAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final List<ArmyRewardBean> items;
		private final Context context;
		private final GridView gridView;

		public GiftGridAdapter(List<ArmyRewardBean> pageGifts, Context context,
				GridView gridView) {
			this.items = pageGifts;
			this.context = context;
			this.gridView = gridView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (items == null)
				return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores the tap when Utils.isFastClick returns true. Otherwise it deselects only the
		 * cells currently attached to this page's grid, selects the tapped cell and stores that
		 * gift's values in the outer dialog.
		 */
		class GiftItemClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick()) {
					return;
				}
				for (int i = 0; i < gridView.getChildCount(); i++) {
					gridView.getChildAt(i).findViewById(R.id.ll_show_gift)
							.setSelected(false);
				}
				v.setSelected(true);
				// The tag is the bean set on the container in getView, so it always matches the
				// data currently bound to the cell.
				ArmyRewardBean gift = (ArmyRewardBean) v.getTag();
				giftId = gift.getId();
				giftType = gift.getGiftType();
				expireTime=gift.getExpireTime();
			}
		}

		/**
		 * Reuses cells through GiftItemHolder, which is stored as the view tag on first inflation
		 * and fetched again for recycled views.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftItemHolder holder;
			if (convertView == null) {
				holder = new GiftItemHolder();
				convertView = inflater.inflate(R.layout.show_gift_item,
						null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_gift_item);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_gift_item_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_show_gift_count);
				holder.remain = (TextView) convertView
						.findViewById(R.id.tv_prop_item_remain);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_gift_item_price);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.ll_show_gift);
				// The selector background is what makes the setSelected calls in
				// GiftItemClickListener visible.
				holder.container.setBackgroundDrawable(Utils.getSelectorDrawable(
						R.drawable.show_gift_selected,R.color.transparent));
				convertView.setTag(holder);
			} else {
				holder = (GiftItemHolder) convertView.getTag();
			}
			ArmyRewardBean bean = items.get(position);
			//礼物图片
			ImageLoader2.loadImage(bean.getPic_url(),holder.icon);
			//礼物名字
			holder.name.setText(bean.getName());
			// Price is hidden and the remaining-time label is shown instead, formatted from the
			// gift's expire time with the gift_remain string.
			holder.price.setVisibility(View.GONE);
			holder.remain.setVisibility(View.VISIBLE);
			holder.price=(TextView)convertView.findViewById(R.id.tv_gift_item_price);
			//有效期
			holder.remain.setText(String.format(context.getString(R.string.gift_remain), bean.getExpireTime()));
			// The count badge appears only for a positive gift count.
			if (bean.getGiftNum() > 0) {
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText("" + bean.getGiftNum());
			} else {
				holder.count.setVisibility(View.GONE);
			}
			// A recycled cell gets a new listener and its tag is replaced with the current bean,
			// so clicks never report an earlier item.
			holder.container.setOnClickListener(new GiftItemClickListener());
			holder.container.setTag(bean);
			return convertView;
		}

		private class GiftItemHolder {
			ImageView icon;
			TextView price;
			LinearLayout container;
			TextView count;
			TextView remain;
			TextView name;
		}

	}
}
