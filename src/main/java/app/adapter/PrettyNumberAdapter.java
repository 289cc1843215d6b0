/*
 * Lays out pretty-number cards two to a list row, left and right, and hands card button clicks to
 * a single listener supplied by the caller. Card sizes come from the display width and depend on
 * type, which also decides whether the use and cancel buttons and the in-use tag can appear.
 * setItems swaps in the data and triggers a redraw, and getCount turns the item count into a row
 * count. getView maps row i to items 2i and 2i+1 and hides any card slot with no item behind it.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import app.util2.LoginPrefs;
import com.alsania.domain.PrettyNumberBean;

import java.util.List;

/**
 * Clicks are handled by the caller's listener, which reads the PrettyNumberBean from the tag of
 * the clicked view.
 */
public class PrettyNumberAdapter extends BaseAdapter {
	private Activity activity;
	private List<PrettyNumberBean> items;
	private View.OnClickListener clickListener;
	private LoginPrefs settings;
	private int displayWidth;
	LinearLayout.LayoutParams fullParams;
	LinearLayout.LayoutParams halfParams;
	private int type;

	public PrettyNumberAdapter(Activity context, int type, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = context;
		this.type = type;
		settings = LoginPrefs.getInstance();
		// Display width in pixels; it is read once in the constructor, so card sizes do not follow
		// later changes to the display.
		displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();

		fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		halfParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With a 1080-pixel display, type 1 gives 525×540 cards and any other type gives 525×500;
		// the right card also gets a 10-pixel left margin. These same two LayoutParams objects are
		// set on every inflated row, so changing them affects all rows.
		if (type == 1) {
			fullParams.width = displayWidth / 2 - 15;
			fullParams.height = displayWidth / 2;
			halfParams.width = displayWidth / 2 - 15;
			halfParams.height = displayWidth / 2;
			halfParams.leftMargin = 10;
		} else {

			fullParams.width = displayWidth / 2 - 15;
			fullParams.height = displayWidth / 2 - 40;
			halfParams.width = displayWidth / 2 - 15;
			halfParams.height = displayWidth / 2 - 40;
			halfParams.leftMargin = 10;
		}
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the list view requests rows again.
	 */
	public void setItems(List<PrettyNumberBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up, so an odd count gets a final half-filled row: 5 items give 3 rows, and the
		// third row shows item 4 on the left with the right card hidden.
		if (items != null) {
			if (items.size() % 2 == 0) {
				return items.size() / 2;
			} else {
				return items.size() / 2 + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		NumberViewHolder holder;
		// 新排行榜字体样式
		final Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
		if (view == null) {
			holder = new NumberViewHolder();
			view = View.inflate(activity.getApplicationContext(), R.layout.card_show_luck_num_list_item, null);

			// 第一个
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
			holder.usingTag1 = (TextView) view.findViewById(R.id.tv_isuser_motoring1);
			holder.name1 = (TextView) view.findViewById(R.id.rv_card_motoring_name1);
			holder.luckNum1 = (TextView) view.findViewById(R.id.tv_card_achievement_lucknum1);
			holder.effective1 = (TextView) view.findViewById(R.id.rv_card_motoring_effective1);
			holder.useButton1 = (TextView) view.findViewById(R.id.user_card_motoring_use1);
			holder.cancelButton1 = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser1);

			// 第二个
			holder.layout2 = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
			holder.usingTag2 = (TextView) view.findViewById(R.id.tv_isuser_motoring2);
			holder.name2 = (TextView) view.findViewById(R.id.rv_card_motoring_name2);
			holder.luckNum2 = (TextView) view.findViewById(R.id.tv_card_achievement_lucknum2);
			holder.effective2 = (TextView) view.findViewById(R.id.rv_card_motoring_effective2);
			holder.useButton2 = (TextView) view.findViewById(R.id.user_card_motoring_use2);
			holder.cancelButton2 = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser2);

			// The left card gets fullParams and the right card gets halfParams, which carries the
			// margin between the two.
			holder.layout1.setLayoutParams(fullParams);
			holder.layout2.setLayoutParams(halfParams);

			view.setTag(holder);
		} else {
			holder = (NumberViewHolder) view.getTag();
		}

		// Row i shows items at offsets 2i and 2i+1; for example, row 2 shows items 4 and 5.
		int offset = i * 2;
		// 第一个
		if (offset < items.size()) {
			holder.layout1.setVisibility(View.VISIBLE);
			PrettyNumberBean prettyNumberBean = items.get(offset);
			// The in-use tag is reset before the status check because a recycled row may still be
			// showing it.
			holder.usingTag1.setVisibility(View.GONE);
			// Status 1 turns the button into a cancel button and shows the in-use tag; any other
			// status shows the plain use button.
			if (prettyNumberBean.getStatus() == 1) {
				holder.useButton1.setText(R.string.cancel_use);
				holder.useButton1.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.usingTag1.setVisibility(View.VISIBLE);
			} else {
				holder.usingTag1.setVisibility(View.GONE);
				holder.useButton1.setText(R.string.use_str);
				holder.useButton1.setBackgroundResource(R.drawable.user_card_motoring_use);
			}
			// The name fills both the number text, in the asset font with fake bold, and the name
			// text, and both are hidden when the name is empty.
			if (!TextUtils.isEmpty(prettyNumberBean.getName())) {
				holder.luckNum1.setText(prettyNumberBean.getName());
				holder.luckNum1.getPaint().setFakeBoldText(true);
				holder.luckNum1.setVisibility(View.VISIBLE);
				holder.luckNum1.setTypeface(tf);
			} else {
				holder.luckNum1.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(prettyNumberBean.getName())) {
				holder.name1.setVisibility(View.VISIBLE);
				holder.name1.setText(prettyNumberBean.getName());
			} else {
				holder.name1.setVisibility(View.GONE);
			}

			// A deadline of 0 or more is shown as red bold number between the two
			// item_buy_beautifulnum strings; a negative deadline hides the line.
			if (prettyNumberBean.getDeadline() >= 0) {
				holder.effective1.setVisibility(View.VISIBLE);
				holder.effective1.setText(Html.fromHtml(com.blankj.utilcode.util.StringUtils.getString(R.string.item_buy_beautifulnum_text_1)
						+ "<b><font color=\"#ff4b45\">" + prettyNumberBean.getDeadline() + "</b>"
						+ com.blankj.utilcode.util.StringUtils.getString(R.string.item_buy_beautifulnum_text_2)));
			} else {
				holder.effective1.setVisibility(View.GONE);
			}

			// Both buttons carry the bean as their tag so the shared listener can tell which item
			// was tapped.
			holder.useButton1.setOnClickListener(clickListener);
			holder.useButton1.setTag(prettyNumberBean);
			holder.cancelButton1.setOnClickListener(clickListener);
			holder.cancelButton1.setTag(prettyNumberBean);

			// For any type other than 1, the buttons are hidden and the in-use tag is hidden too,
			// overriding the status-based setting above.
			if (type == 1) {
				holder.useButton1.setVisibility(View.VISIBLE);
				holder.cancelButton1.setVisibility(View.VISIBLE);
			} else {
				holder.usingTag1.setVisibility(View.GONE);
				holder.useButton1.setVisibility(View.GONE);
				holder.cancelButton1.setVisibility(View.GONE);
			}
		} else {
			holder.layout1.setVisibility(View.GONE);
		}

		// 第二个
		if (offset + 1 < items.size()) {
			holder.layout2.setVisibility(View.VISIBLE);
			PrettyNumberBean prettyNumberBean = items.get(offset + 1);
			holder.usingTag2.setVisibility(View.GONE);
			if (prettyNumberBean.getStatus() == 1) {
				holder.useButton2.setText(R.string.cancel_use);
				holder.useButton2.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.usingTag2.setVisibility(View.VISIBLE);
			} else {
				holder.usingTag2.setVisibility(View.GONE);
				holder.useButton2.setText(R.string.use_str);
				holder.useButton2.setBackgroundResource(R.drawable.user_card_motoring_use);
			}
			if (!TextUtils.isEmpty(prettyNumberBean.getName())) {
				holder.luckNum2.setText(prettyNumberBean.getName());
				holder.luckNum2.getPaint().setFakeBoldText(true);
				holder.luckNum2.setVisibility(View.VISIBLE);
				
				holder.luckNum2.setTypeface(tf);
			} else {
				holder.luckNum2.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(prettyNumberBean.getName())) {
				holder.name2.setVisibility(View.VISIBLE);
				holder.name2.setText(prettyNumberBean.getName());
			} else {
				holder.name2.setVisibility(View.GONE);
			}

			if (prettyNumberBean.getDeadline() >= 0) {
				holder.effective2.setVisibility(View.VISIBLE);
				holder.effective2.setText(Html.fromHtml(com.blankj.utilcode.util.StringUtils.getString(R.string.item_buy_beautifulnum_text_1)
						+ "<b><font color=\"#ff4b45\">" + prettyNumberBean.getDeadline() + "</b>"
						+ com.blankj.utilcode.util.StringUtils.getString(R.string.item_buy_beautifulnum_text_2)));
			} else {
				holder.effective2.setVisibility(View.GONE);
			}

			holder.useButton2.setOnClickListener(clickListener);
			holder.useButton2.setTag(prettyNumberBean);
			holder.cancelButton2.setOnClickListener(clickListener);
			holder.cancelButton2.setTag(prettyNumberBean);

			if (type == 1) {
				holder.useButton2.setVisibility(View.VISIBLE);
				holder.cancelButton2.setVisibility(View.VISIBLE);
			} else {
				holder.usingTag2.setVisibility(View.GONE);
				holder.useButton2.setVisibility(View.GONE);
				holder.cancelButton2.setVisibility(View.GONE);
			}
		} else {
			holder.layout2.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Holds the views of both card slots in one row so recycled rows skip findViewById.
	 */
	private class NumberViewHolder {

		// 第一个，左边
		RelativeLayout layout1;
		TextView usingTag1;
		TextView name1;
		TextView luckNum1;
		TextView effective1;
		TextView useButton1;
		TextView cancelButton1;
		// 第二个，右边
		RelativeLayout layout2;
		TextView usingTag2;
		TextView name2;
		TextView luckNum2;
		TextView effective2;
		TextView useButton2;
		TextView cancelButton2;
	}
}
