/*
 * A ranked list of people tied to gifts, shown one row per entry in list order. Each getView call
 * fills a recycled or freshly inflated row through GiftViewHolder, so the list passed to the
 * constructor is read live and is the only data source. The first three rows get a rank badge.
 * Every other row shows avatar, name, age with a gender sign, a constellation, intro text and a
 * beauty value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.utils.Utils;
import app.util.ImageLoader2;

import java.util.List;

/**
 * Holds the caller's list rather than copying it, so a change to that list shows on the next
 * layout pass; it calls notifyDataSetChanged nowhere itself.
 */
public class GiftAdapter2 extends BaseAdapter {

    private List<GiftPersonInfo> gifts;
    private Context context;
    LayoutInflater inflater;

    public GiftAdapter2(Context context, List<GiftPersonInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // The view lookups run only when a row is first inflated. A recycled row brings its holder
        // back through the view tag, which is why setTag must follow the lookups.
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.relation_lv_gift_item, null);
            holder.top = (TextView) convertView.findViewById(R.id.tv_relation_gift_top);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_gift_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_relation_gift_nickname);
            holder.genderAge = (TextView) convertView.findViewById(R.id.tv_relation_gift_gender_age);
            holder.star = (TextView) convertView.findViewById(R.id.tv_relation_gift_star);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_relation_gift_shuoshuo);
            holder.time = (TextView) convertView.findViewById(R.id.tv_relation_gift_time);
            holder.image = (TextView) convertView.findViewById(R.id.tv_relation_gift_image);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // The visibility is reset to VISIBLE first because a recycled row may carry INVISIBLE from
        // a lower position. Without this reset, ranks 1 to 3 could stay hidden after scrolling.
        holder.top.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                holder.top.setText("1");
                break;
            case 1:
                holder.top.setText("2");
                break;
            case 2:
                holder.top.setText("3");
                break;
            // INVISIBLE rather than GONE keeps the badge's space, so names line up across ranked
            // and unranked rows.
            default:
                holder.top.setVisibility(View.INVISIBLE);
                break;
        }
        ImageLoader2.loadImage(gifts.get(position).getAvatar(), holder.avatar);
        holder.nickname.setText(gifts.get(position).getUserName());
        // Only gender 1 gets the male background and the ♂ sign. Any other value, including 0 or
        // unknown codes, falls to the female branch, so a birthday giving age 25 shows "25♂" or
        // "25♀".
        if (gifts.get(position).getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(gifts.get(position).getBirthday()) + "\u2642");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(gifts.get(position).getBirthday()) + "\u2640");
        }
        // The star background is the same for both genders. Appending "" turns whatever
        // getConstellation returns into text, so a null would show as "null".
        holder.star.setBackgroundResource(R.drawable.female_star_bg);
        holder.star.setText(Utils.getConstellation(gifts.get(position).getBirthday()) + "");
        holder.intro.setText(gifts.get(position).getIntro());
        // The time view is reused to show the beauty_add string followed by the beauty value, e.g.
        // prefix + 120.
        holder.time.setText(context.getString(R.string.beauty_add) + gifts.get(position).getBeautyValue());
        // The image view is always hidden here and never filled.
        holder.image.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private class GiftViewHolder {
        TextView top;
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView star;
        TextView intro;
        TextView time;
        TextView image;
    }

}
