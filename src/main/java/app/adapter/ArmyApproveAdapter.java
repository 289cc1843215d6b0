/*
 * Binds join-approval records to list rows, reusing each inflated row through a ViewHolder kept in
 * the row's tag. Both decision buttons of a row carry that row's bean as their tag and share the
 * single click listener given to the constructor, so the caller reads the bean back from the
 * clicked button to know which record it acts on. getView sets visibility from the record's status
 * first and then from its type, so the type switch has the final say over the result and manager
 * lines.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyApproveAddBean;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DateUtils;

import java.util.ArrayList;

public class ArmyApproveAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ArmyApproveAddBean> items;
    private LoginResultInfo loginInfo;
    private String userName;
    private View.OnClickListener clickListener;
    /**
     * Loads the saved login info once at construction and calls getUserName on it directly, so
     * login info must already be stored when the adapter is built.
     */
    public ArmyApproveAdapter(Context context,ArrayList<ArmyApproveAddBean> list,View.OnClickListener clickListener){
        super();
        this.context=context;
        this.items=list;
        loginInfo= AppPrefs.loadLoginInfo(context);
        userName=loginInfo.getUserName();
        this.clickListener=clickListener;
    }

    /**
     * Swaps in the new list reference and asks attached views to rebind.
     */
    public void setItems(ArrayList<ArmyApproveAddBean> items){
        this.items=items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int i){
        if(items!=null)
            return items.get(i);
        return null;
    }

    /**
     * Positions double as ids, so an id names a row slot rather than a particular record across
     * setItems calls.
     */
    @Override
    public long getItemId(int i){
        return i;
    }

    /**
     * Holds the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        TextView managerText;
        TextView nameText;
        TextView timeText;
        TextView stateText;
        ImageView avatarImage;
        ImageView logImage;
        Button noButton;
        Button yesButton;
        TextView resultText;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        ViewHolder holder=null;
        if(view==null){
            holder=new ViewHolder();
            LayoutInflater inflater= LayoutInflater.from(context);
            view=inflater.inflate(R.layout.item_listview_army_approveadd,viewGroup,false);
            holder.managerText=(TextView)view.findViewById(R.id.textView_item_army_approveadd_manager);
            holder.nameText=(TextView)view.findViewById(R.id.textView_item_army_approveadd_name);
            holder.stateText=(TextView)view.findViewById(R.id.textView_item_army_approveadd_state);
            holder.timeText=(TextView)view.findViewById(R.id.textView_item_army_approveadd_time);
            holder.resultText=(TextView)view.findViewById(R.id.textViewitem_army_approveadd_result);
            holder.noButton=(Button)view.findViewById(R.id.button_item_army_approveadd_no);
            holder.yesButton=(Button)view.findViewById(R.id.button_item_army_approveadd_yes);
            holder.avatarImage=(ImageView)view.findViewById(R.id.imageView_item_army_approveadd);
            holder.logImage=(ImageView)view.findViewById(R.id.imageView_item_army_approveadd_log);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // The button tags are reset on every bind because a recycled row's buttons would otherwise
        // still point at the bean of the row they last showed.
        ArmyApproveAddBean bean=items.get(i);
        holder.noButton.setTag(bean);
        holder.yesButton.setTag(bean);
        holder.noButton.setOnClickListener(clickListener);
        holder.yesButton.setOnClickListener(clickListener);
        // Each branch sets all four views it touches, since a recycled row keeps whatever
        // visibility its previous record left. Status 0 shows the decision buttons; 1 and 2 hide
        // them and show the result text with the manager line.
        int status=bean.getStatus();
        switch (status){
            case 0:
                holder.yesButton.setVisibility(View.VISIBLE);
                holder.noButton.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.GONE);
                break;
            case 1://已批准
                holder.resultText.setVisibility(View.VISIBLE);
                holder.yesButton.setVisibility(View.GONE);
                holder.noButton.setVisibility(View.GONE);
                holder.resultText.setText(context.getResources().getString(R.string.army_approved_pass));
                holder.managerText.setVisibility(View.VISIBLE);
                break;
            case 2://拒绝
                holder.resultText.setVisibility(View.VISIBLE);
                holder.yesButton.setVisibility(View.GONE);
                holder.noButton.setVisibility(View.GONE);
                holder.resultText.setText(context.getResources().getString(R.string.army_approved_refuse));
                holder.managerText.setVisibility(View.VISIBLE);
                break;
        }
        // Texts are filled whatever their visibility: the manager line is the manager label
        // followed by the manager's nickname, and the time line is the time label followed by the
        // apply date, passed to the formatter as seconds.
        holder.managerText.setText(context.getResources().getString(R.string.army_approved_manager)+bean.getManagerNickName());
        holder.nameText.setText(bean.getUserNickName());
        holder.timeText.setText(context.getResources().getString(R.string.army_approved_time)+ DateUtils.formatDateFromSeconds(bean.getApplyDate()));
        ImageLoader2.loadImage(bean.getAvatar(),holder.avatarImage);
        ImageLoader2.loadImage(bean.getNormallmage(),holder.logImage);
        // Runs after the status switch and overrides it: for a record with status 1 and type 2,
        // the status branch shows the result and manager lines, then type 2 hides both again. Type
        // 3 shows the manager line and replaces the apply time with the dispose date under the
        // manager-time label.
        switch (bean.getType()){
            case 1:
                holder.stateText.setText(context.getResources().getString(R.string.army_approved_state1));
                holder.stateText.setTextColor(Color.GRAY);
                break;
            case 2:
                holder.stateText.setText(context.getResources().getString(R.string.army_approved_state2));
                holder.stateText.setTextColor(Color.parseColor("#ff7da9"));
                holder.resultText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.GONE);
                break;
            case 3:
                holder.stateText.setText(context.getResources().getString(R.string.army_approved_state3));
                holder.stateText.setTextColor(Color.parseColor("#ff7da9"));
                holder.resultText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.VISIBLE);
                holder.timeText.setText(context.getResources().getString(R.string.army_approved_time_manager)+ DateUtils.formatDateFromSeconds(bean.getDisposeDate()));
                break;
        }
        return view;
    }
}
