/*
 * Shows gifts in rows of four, with each list row rendering up to four gift slots taken from one
 * flat list. getCount derives the row count from the list size, and getView maps row position p to
 * gift indices 4p through 4p+3, hiding any slot past the end. Tapping a visible slot opens a
 * detail dialog for that gift through showGiftDialog. rowCount is state written by both setGifts
 * and getCount, and the list uses the value getCount computes.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.GiftInfo;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GiftInfo> gifts;
	private Context context;
	/**
	 * Number of four-gift rows; recomputed on each getCount call.
	 */
	private int rowCount;

	public GiftAdapter(Context context, ArrayList<GiftInfo> gifts) {
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.gifts = gifts;
		
	}

	/**
	 * Indexes the flat gift list directly with the given position.
	 */
	@Override
	public GiftInfo getItem(int position) {
		return gifts.get(position);
	}

	/**
	 * Builds a detail dialog with the gift's image and name, hides the gold, renewal and buy
	 * controls, and fills a three-line description of price, beauty value and wealth value. Only
	 * the close icon gets a listener here, and it cancels the dialog if it is showing.
	 */
	public void showGiftDialog(GiftInfo gift) {
		// Declared final so the anonymous close listener can capture it.
		final BottomDialog dialog = new BottomDialog();
		android.view.View view = android.view.View.inflate(context, R.layout.show_prop_dialog, null);

		ImageView image = (ImageView) view
				.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadImage(gift.getImage(), image);
		TextView name = (TextView) view.findViewById(R.id.tv_content);
		name.setText(gift.getName());
		TextView gold = (TextView) view
				.findViewById(R.id.tv_show_prop_gold);
		gold.setVisibility(View.GONE);
		TextView rebirth = (TextView) view
				.findViewById(R.id.tv_show_prop_renewals);
		rebirth.setVisibility(View.GONE);
		TextView descr = (TextView) view
				.findViewById(R.id.show_prop_descr);
		// Each line is a resource label followed by the value; only the wealth line inserts a
		// colon between label and value.
		descr.setText(StringUtils.getString(R.string.gift_price)
				+ gift.getMoney() + "\n" + context.getString(R.string.beauty_add)
				+ gift.getBeautyValue()  + "\n" + StringUtils.getString(R.string.lezuan)
				+ ":" + gift.getWealthValue());
		descr.setGravity(Gravity.CENTER_HORIZONTAL);
		Button buy = (Button) view.findViewById(R.id.bt_buy);
		buy.setVisibility(View.GONE);
		android.view.View closeView = view.findViewById(R.id.iv_close);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View clicked) {
				dialog.cancelIfShowing();
			}
		});

		// Hands the inflated view to BottomDialog with centre gravity and the scale in/out
		// animation style.
		dialog.createDialogWithAnimation(context, view, 1.0f, Gravity.CENTER, R
				.style.anim_sclae_inout_style);
	}

	/**
	 * One row for 1 to 3 gifts, otherwise size / 4 rounded up: 8 gifts give 2 rows, 9 give 3, and
	 * an empty list gives 0. A null list leaves rowCount unchanged.
	 */
	public void setGifts(ArrayList<GiftInfo> gifts) {
		this.gifts = gifts;
		if (null != gifts) {
			if (gifts.size() > 0 && this.gifts.size() < 4) {
				rowCount = 1;
			} else {
				rowCount = (this.gifts.size() + 3) / 4;
			}
		}
	}

	/**
	 * A null list is replaced with an empty one and 0 is returned; later calls then see the empty
	 * list and take the size < 4 branch, giving 1 row. From 4 gifts up it rounds size / 4 upward,
	 * so 4 gifts give 1 row and 5 give 2.
	 */
	@Override
	public int getCount() {
		if (null == gifts) {
			gifts = new ArrayList<GiftInfo>();
			return 0;
		} else {
			if (null != gifts) {
					if (this.gifts.size() < 4) {
						rowCount = 1;
					} else {
						rowCount = (this.gifts.size() + 3) / 4;
					}
			}
		}

		return rowCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftRankHolder giftHolder = null;
		if (convertView == null) {
			giftHolder = new GiftRankHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.person_gift_item, parent, false);
			giftHolder.background = (LinearLayout) convertView
					.findViewById(R.id.pserson_gift_bg);

			giftHolder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.rank_itme_layout1);
			giftHolder.image1 = (ImageView) convertView
					.findViewById(R.id.rank_itme_image1);
			giftHolder.num1 = (TextView) convertView
					.findViewById(R.id.rank_itme_num1);

			giftHolder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.rank_itme_layout2);
			giftHolder.image2 = (ImageView) convertView
					.findViewById(R.id.rank_itme_image2);
			giftHolder.num2 = (TextView) convertView
					.findViewById(R.id.rank_itme_num2);

			giftHolder.layout3 = (RelativeLayout) convertView
					.findViewById(R.id.rank_itme_layout3);
			giftHolder.image3 = (ImageView) convertView
					.findViewById(R.id.rank_itme_image3);
			giftHolder.num3 = (TextView) convertView
					.findViewById(R.id.rank_itme_num3);
			
			giftHolder.layout4 = (RelativeLayout) convertView
					.findViewById(R.id.rank_itme_layout4);
			giftHolder.image4 = (ImageView) convertView
					.findViewById(R.id.rank_itme_image4);
			giftHolder.num4 = (TextView) convertView
					.findViewById(R.id.rank_itme_num4);

			convertView.setTag(giftHolder);

		} else {
			//view已经创建好了
			giftHolder = (GiftRankHolder) convertView.getTag();
		}

		// Row 2 starts at gift 8; with 10 gifts it fills slots for gifts 8 and 9 and hides the
		// third and fourth layouts.
		int startIndex = 4 * position;
		
		//设置点击事件
		if ( startIndex < gifts.size() ) {
			GiftInfo tempGift = gifts.get(startIndex);
			giftHolder.layout1.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(
					tempGift.getImage(), giftHolder.image1);
			if (0 == tempGift.getConsumerNum()) {
				giftHolder.num1.setText(StringUtils.getString(R.string.which_times,0));
			} else {
				giftHolder.num1.setText(StringUtils.getString(R.string.which_times,tempGift.getConsumerNum()));
			}
			// A new listener on each bind replaces the one from the row's previous use, so a click
			// always opens the gift now shown.
			giftHolder.layout1.setOnClickListener(new GiftClickListener(tempGift));
		}  else {
			giftHolder.layout1.setVisibility(View.GONE);
		}
		
		
		if (startIndex + 1 < gifts.size() ) {
			GiftInfo tempGift = gifts.get(startIndex + 1);
			giftHolder.layout2.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(tempGift.getImage(), giftHolder.image2);
			if (0 == tempGift.getConsumerNum()) {
				giftHolder.num2.setText(StringUtils.getString(R.string.which_times,0));
			} else {
				giftHolder.num2.setText(StringUtils.getString(R.string.which_times,tempGift.getConsumerNum()));
			}
			giftHolder.layout2.setOnClickListener(new GiftClickListener(tempGift));
		} else {
			giftHolder.layout2.setVisibility(View.GONE);
		}

		if (startIndex + 2 < gifts.size() ) {
			GiftInfo tempGift = gifts.get(startIndex + 2);
			giftHolder.layout3.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(tempGift.getImage(), giftHolder.image3);
			if (0 == tempGift.getConsumerNum()) {
				giftHolder.num3.setText(StringUtils.getString(R.string.which_times,0));
			} else {
				giftHolder.num3.setText(StringUtils.getString(R.string.which_times,tempGift.getConsumerNum()));
			}

			giftHolder.layout3.setOnClickListener(new GiftClickListener(tempGift));
		}  else {
			giftHolder.layout3.setVisibility(View.GONE);	
		}
		
		if (startIndex + 3 < gifts.size() ) {
			GiftInfo tempGift = gifts.get(startIndex + 3);
			giftHolder.layout4.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(tempGift.getImage(), giftHolder.image4);
			if (0 == tempGift.getConsumerNum()) {
				giftHolder.num4.setText(StringUtils.getString(R.string.which_times,0));
			} else {
				giftHolder.num4.setText(StringUtils.getString(R.string.which_times,tempGift.getConsumerNum()));
			}
			giftHolder.layout4.setOnClickListener(new GiftClickListener(tempGift));
		} else {
			giftHolder.layout4.setVisibility(View.GONE);	
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row's four slots, each made of a layout, an image and a count label.
	 */
	private class GiftRankHolder {
		LinearLayout background;
		RelativeLayout layout1;
		ImageView image1;
		TextView num1;

		RelativeLayout layout2;
		ImageView image2;
		TextView num2;

		RelativeLayout layout3;
		ImageView image3;
		TextView num3;
		
		RelativeLayout layout4;
		ImageView image4;
		TextView num4;

	}

	/**
	 * Captures one gift at bind time and opens its dialog on click.
	 */
	private class GiftClickListener implements View.OnClickListener {

		private GiftInfo gift;
		
		public GiftClickListener(GiftInfo gift) {
			this.gift = gift;
		}

		
		@Override
		public void onClick(View v) {
			showGiftDialog(gift);
		}
	}
}
