/*
 * Lays medals out four to a row and opens a centred dialog with a medal's image, title and
 * description when its cell is tapped. getCount turns the medal count into rows, with a minimum of
 * five even when there are few or no medals. getView maps row p to medal indices 4p to 4p+3 and
 * hides cells past the end of the list. Each visible cell gets a MedalClickListener carrying its
 * medal, which calls back into showMedalDialog.
 */
package app.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.MedalInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.view.BottomDialog;

import java.util.List;

import app.util.ImageLoader2;

public class MedalAdapter2 extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * May be null; getCount then reports the minimum of five rows and getView hides every cell.
	 */
	private List<MedalInfo>medals;
	public MedalAdapter2(BaseActivity activity, List<MedalInfo> medals) {
		super();
		this.activity = activity;
		this.medals = medals;
	}
	/**
	 * Reuses the prop dialog layout, hiding the content, gold, renewal and buy views so only the
	 * image, the title over the description and the close button remain.
	 */
	public void showMedalDialog(MedalInfo medal){
		// Final so the close button's listener can cancel this same dialog.
		final BottomDialog helper = new BottomDialog();
		View view = View.inflate(activity, R.layout.show_prop_dialog,null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadImage(medal.getImage(), image);
		((TextView) view.findViewById(R.id.tv_content)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_show_prop_gold)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_show_prop_renewals)).setVisibility(View.GONE);
		TextView descr = (TextView) view.findViewById(R.id.show_prop_descr);
		// Title and description share one centred TextView, split by a newline.
		descr.setText(medal.getTitle()+"\n"+medal.getDescr());
		descr.setGravity(Gravity.CENTER_HORIZONTAL);
		((Button) view.findViewById(R.id.bt_buy)).setVisibility(View.GONE);
		view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				helper.cancelIfShowing();
				
			}
		});
		helper.createDialogWithAnimation(activity, view, 1.0F, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}
	/**
	 * Swaps the list without calling notifyDataSetChanged; rows show the new list the next time
	 * they are bound.
	 */
	public void setData(List<MedalInfo> medals){
		this.medals = medals;
	}
	@Override
	public int getCount() {
		// four medals per row, at least five rows
		int count = 5;
		if(medals!= null){
			// Worked example: 9 medals give 9/4 = 2 full rows plus 1 for the remainder, 3, which
			// is raised to 5. 22 medals give 5 + 1 = 6 rows.
			count = medals.size()/4;
			if(medals.size()%4 !=0)
				count = count+1;
			if(5 > count){
				count = 5;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MedalViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new MedalViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.medal_item, parent, false);
			holder.background = (LinearLayout) view.findViewById(R.id.pserson_medal_bg);
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.rank_itme_layout1);
			holder.image1 = (ImageView) view.findViewById(R.id.rank_itme_image1);
			holder.num1 = (TextView) view.findViewById(R.id.rank_itme_num1);
			holder.layout2 = (RelativeLayout) view.findViewById(R.id.rank_itme_layout2);
			holder.image2 = (ImageView) view.findViewById(R.id.rank_itme_image2);
			holder.num2 = (TextView) view.findViewById(R.id.rank_itme_num2);
			holder.layout3 = (RelativeLayout) view.findViewById(R.id.rank_itme_layout3);
			holder.image3 = (ImageView) view.findViewById(R.id.rank_itme_image3);
			holder.num3 = (TextView) view.findViewById(R.id.rank_itme_num3);
			holder.layout4 = (RelativeLayout) view.findViewById(R.id.rank_itme_layout4);
			holder.image4 = (ImageView) view.findViewById(R.id.rank_itme_image4);
			holder.num4 = (TextView) view.findViewById(R.id.rank_itme_num4);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MedalViewHolder) view.getTag();
		}
		// The first row gets the top background and the last counted row gets the bottom one,
		// padding rows included. With the minimum five rows, row 4 is the bottom even when it
		// holds no medals.
		if(position == 0){
			holder.background.setBackgroundResource(R.drawable.person_medal_top_bg);
		}else if(position == getCount() - 1){
			holder.background.setBackgroundResource(R.drawable.person_medal_bottom_bg);
		}else{
			holder.background.setBackgroundResource(R.drawable.person_medal_middle_bg);
		}
		// Example: row 2 covers medals 8, 9, 10 and 11. With 10 medals, cells 1 and 2 show medals
		// 8 and 9 and cells 3 and 4 are hidden.
		int current = position*4;
		// A null list counts as empty so padding rows bind with every cell hidden.
		int size = medals == null ? 0 : medals.size();
		if(current < size){
			MedalInfo medal = medals.get(current);
			ImageLoader2.loadImage(medal.getImage(), holder.image1);
			// A missing count shows the which_times string formatted with 0.
			if(medal.getNum() == null)
				holder.num1.setText(StringUtils.getString(R.string.which_times, 0));
			else
				holder.num1.setText(medal.getNum());
			// The listener is replaced on each bind so a recycled cell opens the medal it now
			// shows.
			holder.layout1.setOnClickListener(new MedalClickListener(medal));
			holder.layout1.setVisibility(View.VISIBLE);
		}else
			holder.layout1.setVisibility(View.GONE);
		current = current + 1;
		if(current < size){
			MedalInfo medal = medals.get(current);
			ImageLoader2.loadImage(medal.getImage(), holder.image2);
			if(medal.getNum() == null)
				holder.num2.setText(StringUtils.getString(R.string.which_times, 0));
			else
				holder.num2.setText(medal.getNum());
			holder.layout2.setOnClickListener(new MedalClickListener(medal));
			holder.layout2.setVisibility(View.VISIBLE);
		}else
			holder.layout2.setVisibility(View.GONE);
		current = current + 1;
		if(current < size){
			MedalInfo medal = medals.get(current);
			ImageLoader2.loadImage(medal.getImage(), holder.image3);
			if(medal.getNum() == null)
				holder.num3.setText(StringUtils.getString(R.string.which_times, 0));
			else
				holder.num3.setText(medal.getNum());
			holder.layout3.setOnClickListener(new MedalClickListener(medal));
			holder.layout3.setVisibility(View.VISIBLE);
		}else
			holder.layout3.setVisibility(View.GONE);
		current = current + 1;
		// The fourth cell follows the same pattern as the first three at index 4p+3.
		if(current < size){
			MedalInfo medal = medals.get(current);
			ImageLoader2.loadImage(medal.getImage(), holder.image4);
			if(medal.getNum() == null)
				holder.num4.setText(StringUtils.getString(R.string.which_times, 0));
			else
				holder.num4.setText(medal.getNum());
			holder.layout4.setOnClickListener(new MedalClickListener(medal));
			holder.layout4.setVisibility(View.VISIBLE);
		}else
			holder.layout4.setVisibility(View.GONE);
		
		return view;
	}
	private class MedalViewHolder {
		LinearLayout background;
		RelativeLayout layout1,layout2,layout3,layout4;
		ImageView image1,image2,image3,image4;
		TextView num1,num2,num3,num4;
		
	}
	/**
	 * Holds the medal of one cell so the tap can open the dialog for it.
	 */
	private class MedalClickListener implements View.OnClickListener {
		private MedalInfo medal;

		public MedalClickListener(MedalInfo medal) {
			this.medal = medal;
		}
		@Override
		public void onClick(View v) {
			showMedalDialog(medal);
		}
	}
}
