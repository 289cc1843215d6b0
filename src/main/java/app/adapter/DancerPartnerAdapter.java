/*
 * Lists dance partners with avatar, name, an age and gender badge, constellation, intimacy and
 * relation text. setPartners swaps the list and refreshes the view, and getView fills a
 * holder-backed row from the partner at that position. One shared click listener serves all
 * avatars: getView stores the partner's fuid on the avatar under the R.id.iv_avatar key, and the
 * listener reads it back to open CardActivity for that user.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.domain.DancerPartner;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class DancerPartnerAdapter extends BaseAdapter {

	private Context context;
	private List<DancerPartner> partners;

	public DancerPartnerAdapter(Context context, List<DancerPartner> partners) {
		this.context = context;
		this.partners = partners;
	}
	
	public void setPartners(List<DancerPartner> partners) {
		this.partners = partners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == partners ? 0 : partners.size();
	}

	/**
	 * No item or id is exposed; getItem returns null and getItemId returns 0 for every position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PartnerHolder partnerHolder = null;
		if (convertView == null) {
			partnerHolder = new PartnerHolder();
			convertView = View.inflate(context,
					R.layout.friend_all_dp_list_item, null);
			partnerHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			partnerHolder.ageGender = (TextView) convertView
					.findViewById(R.id.tv_age_gender);
			partnerHolder.constellation = (TextView) convertView
					.findViewById(R.id.tv_xingzuo);
			partnerHolder.intimate = (TextView) convertView
					.findViewById(R.id.tv_intimate);
			partnerHolder.relation = (TextView) convertView
					.findViewById(R.id.tv_relation);
			partnerHolder.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(partnerHolder);
		} else {
			partnerHolder = (PartnerHolder) convertView.getTag();
		}

		// getCount returns 0 for a null list, so this line is reached only with a list to index.
		DancerPartner dancerPartner = partners.get(position);
		ImageLoader2.loadImage(dancerPartner.getAvatar(),
				partnerHolder.avatar);
		// Overwritten on every bind, so a recycled avatar always carries the fuid of the row it
		// now shows.
		partnerHolder.avatar.setTag(R.id.iv_avatar, dancerPartner.getFuid());
		partnerHolder.avatar.setOnClickListener(avatarClickListener);
		partnerHolder.name.setText(dancerPartner.getNickname());

		// Gender 1 gets the male symbol and background; every other value, including 0, falls into
		// the female branch.
		if (dancerPartner.getGender() == 1) {
			partnerHolder.ageGender.setText(Utils.getAge(dancerPartner
					.getBirthday()) + " ♂");
			partnerHolder.ageGender
					.setBackgroundResource(R.drawable.male_age_bg);
		} else {
			partnerHolder.ageGender.setText(Utils.getAge(dancerPartner
					.getBirthday()) + " ♀");
			partnerHolder.ageGender
					.setBackgroundResource(R.drawable.female_age_bg);
		}
		partnerHolder.constellation.setText(Utils.getConstellation(dancerPartner
				.getBirthday()));
		// The intimacy label from resources is followed directly by the number, with no separator
		// added here.
		partnerHolder.intimate.setText(convertView.getResources().getString(R.string.intimacy)
				+ dancerPartner.getIntimate());
		partnerHolder.relation.setText(dancerPartner.getCategory_desc());
		return convertView;
	}

	private class PartnerHolder {
		ImageView avatar;
		TextView ageGender;
		TextView constellation;
		TextView intimate;
		TextView relation;
		TextView name;
	}
	
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A missing tag yields id 0; otherwise the stored value is unboxed to int and passed
			// as the "id" extra.
			int fuid = (null == v.getTag(R.id.iv_avatar)) ? 0 : (int) v.getTag(R.id.iv_avatar);
			
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", fuid);
			context.startActivity(intent);
		}
	};

}
