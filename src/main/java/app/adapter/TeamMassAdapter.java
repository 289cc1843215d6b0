/*
 * Shows the history of assemble calls as rows numbered from one, each with the caller's avatar, a
 * short date-time and an HTML line naming the nickname and room id in colour. Tapping a row enters
 * that room through RoomEntryHelper, tagged with the assemble-history entry type. The last row
 * swaps in its own divider.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.show.RoomEntryHelper;

import app.util.ImageLoader2;
import app.util2.DateUtils;

import java.util.List;

public class TeamMassAdapter extends BaseAdapter{

    private Context context;
    private List<TeamMassListBean>massList;
    public TeamMassAdapter(Context context,List<TeamMassListBean> massList){
        super();
        this.context=context;
        this.massList=massList;
    }

    public void setMassList(List<TeamMassListBean> massList) {
        this.massList = massList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        if(massList!=null&&massList.size()>0){
            return massList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i){
        return massList.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    private class ViewHolder{
        ImageView iconImage;
        TextView rankText;
        TextView timeText;
        TextView contentText;
        ImageView dividerView;
        ImageView lastDividerView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        // Points at either the freshly inflated row or the recycled convertView, and is what gets
        // made clickable and returned.
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.team_mass_item,parent,false);
            holder.iconImage = (ImageView)view.findViewById(R.id.iv_team_mass_icon);
            holder.rankText =(TextView)view.findViewById(R.id.tv_team_mass_rank);
            holder.timeText=(TextView)view.findViewById(R.id.tv_team_mass_time);
            holder.contentText=(TextView)view.findViewById(R.id.tv_team_mass_text);
            holder.dividerView=(ImageView)view.findViewById(R.id.team_mass_fg1);
            holder.lastDividerView=(ImageView)view.findViewById(R.id.team_mass_fg2);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        final TeamMassListBean mass = massList.get(i);
        // Evaluated left to right, so i+1 is added as numbers before being turned into text: index
        // 0 shows "1", index 9 shows "10".
        holder.rankText.setText(i+1+"");
        holder.timeText.setText(DateUtils.formatShortDateTime(mass.getMassData()));
        // The nickname and room id are wrapped in a font tag between the two localized phrases and
        // rendered by Html.fromHtml, so only that part is coloured.
        String is = context.getResources().getString(R.string.army_assemble_at)+"<font color=\"#ff7a2c\">" + mass.getNickName()+"("+mass.getRoomID() +")</font>" + context.getResources().getString(R.string.army_assemble_room);
        holder.contentText.setText(Html.fromHtml(is));
        ImageLoader2.loadImage(mass.getAvatar(),holder.iconImage);
        // Both dividers are set on every bind because a recycled row may have been the last one
        // before; with five items only index 4 shows the last-row divider.
        if(i==massList.size()-1) {
            holder.dividerView.setVisibility(View.GONE);
            holder.lastDividerView.setVisibility(View.VISIBLE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.lastDividerView.setVisibility(View.GONE);
        }
        // A fresh listener replaces any earlier one on a recycled row and captures this row's
        // bean, so the tap enters the room the row shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomEntryHelper.enterRoomWithContext(context,mass.getRoomID(),null, RoomEntryHelper.EntryType.ARMY_ASSEMBLE_HISTORY.getCode());
            }
        });
        return view;
    }

}
