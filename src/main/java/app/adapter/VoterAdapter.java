/*
 * Binds vote-activity participants to rows showing an avatar, a name, an age-and-gender badge, a
 * constellation badge, an intro and the vote count. Rows are recycled through a view holder kept
 * in each view's tag, and a null list counts as empty.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.ProfileConstants;
import com.hilive.live.R;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.utils.Utils;

import java.util.List;

public class VoterAdapter extends BaseAdapter {
	LayoutInflater inflater; 
	private Context context ;
	private List<ActivityUserVotePerson> voters;
	public VoterAdapter(Context context, List<ActivityUserVotePerson> voters) {
		this.context = context;
		this.voters = voters;
		// The inflater is fetched once here and reused for every inflated row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		if(voters!=null) {
			return voters.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the voter object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class VoterViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView ageGenderView;
		private TextView constellationView;
		private TextView introView;
		private TextView voteNumView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		VoterViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_voter_cell, null);
			holder = new VoterViewHolder();
			holder.avatarView=(ImageView)view.findViewById(R.id.iv_activity_voter_avatar);
			holder.nameView=(TextView)view.findViewById(R.id.tv_activity_voter_name);
			holder.ageGenderView=(TextView)view.findViewById(R.id.tv_activity_voter_age_gender);
			holder.constellationView=(TextView)view.findViewById(R.id.tv_activity_voter_constellation);
			holder.introView=(TextView)view.findViewById(R.id.tv_activity_voter_intro);
			holder.voteNumView=(TextView)view.findViewById(R.id.tv_activity_vote_num);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (VoterViewHolder) view.getTag();
		}
		// Positions at or past the list size leave the row as inflated or as last recycled.
		if (voters != null && voters.size() > 0 &&position<voters.size()) {
			ActivityUserVotePerson voter=voters.get(position);
			ImageLoader2.loadImage(voter.getAvatar(), holder.avatarView);
			holder.nameView.setText(voter.getUsername());
			// Only the female code gets the female badge. Any other gender value shows the male
			// background and symbol, after the age computed from the birthday.
			if(voter.getGender()==ProfileConstants.femaleCode) {
				holder.ageGenderView.setBackgroundResource(R.drawable.female_age_bg);
				holder.ageGenderView.setText(String.format("%d %s", Utils.getAge(voter.getBirthday()),ProfileConstants.femaleSymbol));
			} else {
				holder.ageGenderView.setBackgroundResource(R.drawable.male_age_bg);
				holder.ageGenderView.setText(String.format("%d %s", Utils.getAge(voter.getBirthday()),ProfileConstants.maleSymbol));
			}
			holder.constellationView.setText(Utils.getConstellation(voter.getBirthday()));
			// The constellation badge uses the same background for every voter, whatever the
			// gender.
			holder.constellationView.setBackgroundResource(R.drawable.female_star_bg);
			// The format is %d followed by the vote string resource. For example, 15 votes give 15
			// followed directly by that text, with no space between.
			holder.voteNumView.setText(String.format("%d"+context.getString(R.string.vote), voter.getVoteNum()));
			holder.introView.setText(voter.getIntro());
		}
		return view;
	}
	
}
