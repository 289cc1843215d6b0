/*
 * Binds a list of activity records to grid cells, each showing a poster, a status tag and a joined
 * marker. The constructor computes one cell width from the screen width, and getView applies it as
 * the height of each newly inflated cell, reusing a tagged holder for recycled views. setMode
 * decides whether the joined marker can appear at all, and it takes effect the next time getView
 * binds each row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;
import com.hilive.live.R;
import com.alsania.domain.TheActivityInfo;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

	private List<TheActivityInfo> activities;
	/**
	 * Half the display width after subtracting 6 dp, in pixels; used as the height of each cell
	 * container.
	 */
	private int itemWidth;
	LayoutInflater inflater;
	/**
	 * Defaults to 1; any other value keeps joinedIcon hidden on every row.
	 */
	private int mode = 1;

	public ActivityListAdapter(Context context, List<TheActivityInfo> activities) {
		this.activities = activities;
		
		// For a display 1080 px wide where 6 dp come to 18 px, (1080 - 18) / 2 gives 531.
		itemWidth = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()-DensityUtils.dpToPx(context, 6.0F))/2;
		
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		if (null != activities)
			return activities.size();
		else
			return 0;
	}

	/**
	 * Returns the position itself, not the record; getItemId does the same.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityHolder activityHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_list_cell,
					null);
			activityHolder = new ActivityHolder();
			activityHolder.container = convertView.findViewById(R.id.frameLayout1);
			activityHolder.poster = (ImageView) convertView
					.findViewById(R.id.iv_activity_poster);
			activityHolder.statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_activity_status);
			activityHolder.joinedIcon = (ImageView) convertView
					.findViewById(R.id.iv_activity_hasjoin);
			
			// The height is set only when a cell is inflated; recycled views keep the value they
			// already have.
			activityHolder.container.getLayoutParams().height = itemWidth;
			
			convertView.setTag(activityHolder);
		} else {
			activityHolder = (ActivityHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled view keeps the poster and icons of the row
		// it last showed.
		TheActivityInfo activityInfo = activities.get(position);
		if (activityInfo != null) {
			ImageLoader2.loadImageWithPlaceholder(activityInfo.getPosterimage(), activityHolder.poster, R.drawable.larg_image);
			int status = activityInfo.getStatus();
			// Status 1, 2 and 3 each pick a tag image. Any other value clears statusIcon, so a
			// recycled row does not keep its previous tag.
			switch (status) {
			case 1:
				// For status 1, joinflag 1 selects the will-start tag and any other value selects
				// the sign-up tag.
				if (activityInfo.getJoinflag() == 1) {
					activityHolder.statusIcon.setImageResource(R.drawable.will_start_tag);
				} else {
					activityHolder.statusIcon.setImageResource(R.drawable.sign_up_tag);
				}
				break;
			case 2:
				activityHolder.statusIcon
						.setImageResource(R.drawable.underway_tag);
				break;
			case 3:
				activityHolder.statusIcon.setImageResource(R.drawable.stop_tag);
				break;
			default:
				activityHolder.statusIcon.setImageDrawable(null);
				break;
			}
			
			// The marker shows only when actionid is positive and mode is 1; the else branch
			// resets it to GONE so a recycled row does not carry it over.
			if (activityInfo.getActionid() > 0 && mode == 1) {
				activityHolder.joinedIcon.setVisibility(View.VISIBLE);
			} else {
				activityHolder.joinedIcon.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}

	private class ActivityHolder {
		private View container;
		private ImageView poster;
		private ImageView statusIcon;
		private ImageView joinedIcon;
	}
}
