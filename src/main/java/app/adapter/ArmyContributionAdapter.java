/*
 * Shows a contribution ranking in a list. The first row packs the top three entries into one
 * header layout, and each later row shows one entry, starting from the fourth. setContributions
 * stores the list and asks the list view to rebuild. getCount, getItemViewType and getView then
 * share one index mapping: row 0 reads entries 0 to 2, and row p reads entry p+2. Tapping a header
 * slot goes through the shared RankedItemClickListener, which opens CardActivity for that entry's
 * uid.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;

import java.util.ArrayList;

public class ArmyContributionAdapter extends BaseAdapter {
	
	/**贡献排行*/
	private ArrayList<ArmyContributionBean> contributions = null;
	/**视图类型*/
	final int TYPE_TOP = 0;
	/**
	 * The two row kinds. getItemViewType returns these same values and getViewTypeCount reports
	 * two, so the list keeps a separate recycle pool per kind and a reused view's tag holds the
	 * holder of its own kind.
	 */
	final int TYPE_REST = 1;
	private Context context;
	/**排名点击事件类*/
	RankedItemClickListener rankClickListener = new RankedItemClickListener();
	/**
	 * The context is used both to inflate rows and to start CardActivity from the click handler.
	 */
	public ArmyContributionAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Keeps the list as given and notifies observers, so every row is rebuilt from it.
	 */
	public void setContributions(ArrayList<ArmyContributionBean> contributions) {
		this.contributions = contributions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One header row plus one row per entry after the third. With 6 entries that is 6-2 = 4
		// rows: the header, then entries 3, 4 and 5. With an empty list or 1 to 3 entries only the
		// header shows, with its missing slots cleared; a null list shows nothing.
		if (contributions != null) {
			if (contributions.size() > 3) {
				return contributions.size()-2;
			} else {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (contributions != null) {
			return contributions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopThreeViewHolder topViewHolder = null;
		RemainingViewHolder remainingViewHolder = null;
		// The type picks both the layout to inflate and the holder class read back from a recycled
		// view's tag.
		int type = getItemViewType(position);
		// A new view has its children looked up once and stored in a holder set as its tag; a
		// recycled view reuses that holder instead of searching again.
		if (convertView == null) {
			if (type == TYPE_TOP) {
				topViewHolder = new TopThreeViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_topthree, parent, false);
				topViewHolder.nameFirst = (TextView) convertView.findViewById(R.id.tv_name_ranked_first);
				topViewHolder.nameSecond = (TextView) convertView.findViewById(R.id.tv_name_ranked_second);
				topViewHolder.nameThird = (TextView) convertView.findViewById(R.id.tv_name_ranked_thrid);
				topViewHolder.numFirst = (TextView) convertView.findViewById(R.id.tv_num_ranked_first);
				topViewHolder.numSecond = (TextView) convertView.findViewById(R.id.tv_num_ranked_second);
				topViewHolder.numThird = (TextView) convertView.findViewById(R.id.tv_num_ranked_thrid);
				topViewHolder.imageFirst = (ImageView) convertView.findViewById(R.id.iv_ranked_first);
				topViewHolder.imageSecond = (ImageView) convertView.findViewById(R.id.iv_ranked_second);
				topViewHolder.imageThird = (ImageView) convertView.findViewById(R.id.iv_ranked_thrid);
				topViewHolder.layoutFirst = (LinearLayout) convertView.findViewById(R.id.ll_ranked_first);
				topViewHolder.layoutSecond = (LinearLayout) convertView.findViewById(R.id.ll_ranked_second);
				topViewHolder.layoutThird = (LinearLayout) convertView.findViewById(R.id.ll_ranked_thrid);
				convertView.setTag(topViewHolder);
			} else if(type == TYPE_REST) {
				remainingViewHolder = new RemainingViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_remaining, parent, false);
				remainingViewHolder.rankText = (TextView) convertView.findViewById(R.id.tv_army_contribution_rank);
				remainingViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_army_contribution_avatar);
				remainingViewHolder.normalImage = (ImageView) convertView.findViewById(R.id.iv_army_contribution_nomarlImage);
				remainingViewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_army_contribution_nickname);
				remainingViewHolder.totalText = (TextView) convertView.findViewById(R.id.tv_army_contribution_total);
				convertView.setTag(remainingViewHolder);
			}
		} else {
			if (type == TYPE_TOP) {
				topViewHolder = (TopThreeViewHolder) convertView.getTag();
			} else if (type == TYPE_REST) {
				remainingViewHolder = (RemainingViewHolder) convertView.getTag();
			}
		}
		switch (type) {
		case TYPE_TOP:
			// A slot is filled, and gets its click listener, only when its entry exists and is
			// non-null; otherwise it is emptied, so a recycled row keeps nothing of a longer list.
			if (contributions != null) {
				//排名第1
				if (contributions.size() > 0 && contributions.get(0) != null) {
					topViewHolder.nameFirst.setText(contributions.get(0).getNickName());
					topViewHolder.numFirst.setText(contributions.get(0).getTotalContribution()+"");
					ImageLoader2.loadImage(contributions.get(0).getAvatar(), topViewHolder.imageFirst);

					topViewHolder.layoutFirst.setOnClickListener(rankClickListener);
				} else {
					clearSlot(topViewHolder.nameFirst, topViewHolder.numFirst, topViewHolder.imageFirst, topViewHolder.layoutFirst);
				}
				//排名第2
				
				if (contributions.size() > 1 && contributions.get(1) != null) {
					topViewHolder.nameSecond.setText(contributions.get(1).getNickName());
					topViewHolder.numSecond.setText(contributions.get(1).getTotalContribution()+"");
					ImageLoader2.loadImage(contributions.get(1).getAvatar(), topViewHolder.imageSecond);

					topViewHolder.layoutSecond.setOnClickListener(rankClickListener);
				} else {
					clearSlot(topViewHolder.nameSecond, topViewHolder.numSecond, topViewHolder.imageSecond, topViewHolder.layoutSecond);
				}
				//排名第3
				if (contributions.size() > 2 && contributions.get(2) != null) {
					topViewHolder.nameThird.setText(contributions.get(2).getNickName());
					topViewHolder.numThird.setText(contributions.get(2).getTotalContribution()+"");
					ImageLoader2.loadImage(contributions.get(2).getAvatar(), topViewHolder.imageThird);

					topViewHolder.layoutThird.setOnClickListener(rankClickListener);
				} else {
					clearSlot(topViewHolder.nameThird, topViewHolder.numThird, topViewHolder.imageThird, topViewHolder.layoutThird);
				}
			}
			break;
		case TYPE_REST:
			// Rows after the header map to entry position+2, so row 1 shows entry 3, the
			// fourth-ranked. A null entry skips the binding.
			if (contributions.get(position+2) != null) {
				remainingViewHolder.rankText.setText(contributions.get(position+2).getRank()+"");
				remainingViewHolder.totalText.setText(contributions.get(position+2).getTotalContribution()+"");
				remainingViewHolder.nicknameText.setText(contributions.get(position+2).getNickName());
				ImageLoader2.loadImage(contributions.get(position+2).getAvatar(), remainingViewHolder.avatarImage);
				// The badge URL is built by Utils.getImageUrl from the stored value, while the
				// avatar is loaded as stored.
				ImageLoader2.loadImage(Utils.getImageUrl(contributions.get(position+2).getNormalImage()), remainingViewHolder.normalImage);
			}
			break;

		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Empties a header slot and removes its listener, so tapping a vacant slot opens nothing.
	 */
	private void clearSlot(TextView name, TextView num, ImageView image, LinearLayout layout) {
		name.setText("");
		num.setText("");
		image.setImageDrawable(null);
		layout.setOnClickListener(null);
	}

	/**
	 * Only row 0 is the header; every other position is a single-entry row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, TYPE_TOP and TYPE_REST.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 前三名的ViewHolder
	 * */
	class TopThreeViewHolder {
		TextView nameFirst;
		TextView nameSecond;
		TextView nameThird;
		TextView numFirst;
		TextView numSecond;
		TextView numThird;
		LinearLayout layoutFirst;
		LinearLayout layoutSecond;
		LinearLayout layoutThird;
		ImageView imageFirst;
		ImageView imageSecond;
		ImageView imageThird;
	}
	/**
	 * 其余排名的ViewHolder
	 * */
	class RemainingViewHolder {
		TextView rankText;
		ImageView avatarImage;
		ImageView normalImage;
		TextView nicknameText;
		TextView totalText;
	}
	
	/**
	 * 排名点击事件
	 * */
	public class RankedItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tapped view's id tells which header slot was hit: slots 1, 2 and 3 read entries
			// 0, 1 and 2 and pass the uid to CardActivity under "id". Only slots bound to an entry
			// carry this listener.
			switch (v.getId()) {
			case R.id.ll_ranked_first:
				Intent firstIntent = new Intent(context, CardActivity.class);
				firstIntent.putExtra("id", contributions.get(0).getUid());
				context.startActivity(firstIntent);
				break;
			case R.id.ll_ranked_second:
				Intent secondIntent = new Intent(context, CardActivity.class);
				secondIntent.putExtra("id", contributions.get(1).getUid());
				context.startActivity(secondIntent);
				break;
			case R.id.ll_ranked_thrid:
				Intent thirdIntent = new Intent(context, CardActivity.class);
				thirdIntent.putExtra("id", contributions.get(2).getUid());
				context.startActivity(thirdIntent);
				break;
			default:
				break;
			}
		}
		
	}
	
}
