/*
 * Shows army search results in a list. setData swaps in a new result list and refreshes it.
 * getView binds each army's name, highlighted group id, level badge and icon into a recycled row.
 * The last row shows the second separator image instead of the first. Tapping a row opens
 * TeamPersonActivity with the army's id as "jid" and its name as "name".
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

import app.util.ImageLoader2;
import app.util2.AppPrefs;

public class ArmySearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is called; getCount treats null or empty as zero rows.
     */
    private List<SearchArmyBean> armyList;
    private LoginResultInfo loginInfo;
    private Activity activity;

    public ArmySearchAdapter(Context context, Activity activity) {
        this.context = context;
        loginInfo = AppPrefs.loadLoginInfo(this.context);
        this.activity = activity;
    }

    /**
     * Replaces the list and notifies observers so the list view rebuilds its rows from it.
     */
    public void setData(List<SearchArmyBean> armyList) {
        this.armyList = armyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {


        if (null != armyList && armyList.size() > 0) {
            return armyList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return armyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new ArmyViewHolder();
            // Inflating against the parent with attachToRoot false applies the list's layout
            // params while leaving the attaching to the list view.
            view = LayoutInflater.from(context).inflate(R.layout.search_army_item, parent, false);

            holder.groupIcon = (ImageView) view.findViewById(R.id.iv_team_group_icon);
            holder.fgIcon1 = (ImageView) view.findViewById(R.id.iv_search_army_fg1);
            holder.fgIcon2 = (ImageView) view.findViewById(R.id.iv_search_army_fg2);
            holder.levelBadge = (ArmyBadgeView) view.findViewById(R.id.layout_team_group_level);
            holder.nickName = (TextView) view.findViewById(R.id.tv_team_group_nickName);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ArmyViewHolder) view.getTag();
        }
        // Final so the click listener below captures the bean for this bind.
        final SearchArmyBean armyBean = armyList.get(position);
        // Builds HTML of the army name, the guard label, then the group id inside an orange font
        // tag; Html.fromHtml turns it into styled text.
        String mGuard = armyBean.getArmyName() + context.getResources().getString(R.string.army_guard) + "(<font color=\"#ff7a2c\">" + armyBean.getShowArmyGroupId()
                + "</font>)";
        holder.nickName.setText(Html.fromHtml(mGuard));
        holder.levelBadge.setBadge(armyBean.getLevel(), armyBean.getArmyName(), armyBean.getBadge_url());
        ImageLoader2.loadImage(armyBean.getArmyIcon(), holder.groupIcon);
        // Example with four results: rows 0 to 2 show fgIcon1 and row 3 shows fgIcon2. Both
        // visibilities are set each time because a recycled row keeps whatever it showed last.
        if (position == armyList.size() - 1) {
            holder.fgIcon1.setVisibility(View.GONE);
            holder.fgIcon2.setVisibility(View.VISIBLE);
        } else {
            holder.fgIcon1.setVisibility(View.VISIBLE);
            holder.fgIcon2.setVisibility(View.GONE);
        }
        // A fresh listener on each bind ties the click to the bean now shown rather than the one
        // the recycled view first held.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TeamPersonActivity.class);
                intent.putExtra("jid", armyBean.getId());
                intent.putExtra("name", armyBean.getArmyName());
                context.startActivity(intent);
            }
        });
        return view;
    }

    private class ArmyViewHolder {
        ImageView groupIcon;

        ImageView fgIcon1;
        ImageView fgIcon2;

        TextView nickName;

        ArmyBadgeView levelBadge;

    }
}
