/*
 * Binds dancer-partner trend entries to notification rows. Each row shows an avatar, a nickname, a
 * formatted time and a description, plus action widgets chosen by the entry's category. Every
 * clickable widget gets the single listener supplied by the caller and stores its trend object
 * under the R.id.btn_action tag key, so that one listener can tell which entry was tapped. Rows
 * are recycled through a holder kept in the view tag, which is why every category case sets the
 * visibility of all five variable widgets.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;

import java.util.Date;
import java.util.List;

public class DancerTrendAdapter extends BaseAdapter {

    private Context context;
    private List<DancerPartnerTrend> trends;
    /**
     * Shared by the avatar, both buttons and the small avatar; the clicked view and its tag are
     * what separate one action and row from another.
     */
    private View.OnClickListener clickListener;

    public DancerTrendAdapter(Context context, List<DancerPartnerTrend> trends,
                              View.OnClickListener clickListener) {
        this.context = context;
        this.trends = trends;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getView and its trends.get call are never reached without
        // data.
        return trends == null ? 0 : trends.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class TrendViewHolder {
        ImageView avatar;
        ImageView smallAvatar;
        TextView nameText;
        TextView dateText;
        TextView descText;
        Button enableButton;
        Button disableButton;
        TextView statusText;
        TextView congratsText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendViewHolder viewHolder;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new TrendViewHolder();
            view = View.inflate(context, R.layout.notif_box_dp, null);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.smallAvatar = (ImageView) view.findViewById(R.id.iv_small_avatar);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.dateText = (TextView) view.findViewById(R.id.tv_dateline);
            viewHolder.descText = (TextView) view.findViewById(com.sobot.chat.R.id.tv_desc);
            viewHolder.enableButton = (Button) view.findViewById(R.id.btn_enable);
            viewHolder.disableButton = (Button) view.findViewById(R.id.btn_disable);
            viewHolder.statusText = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.congratsText = (TextView) view.findViewById(R.id.tv_congratulations);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TrendViewHolder) view.getTag();
        }
        DancerPartnerTrend trend = trends.get(position);
        ImageLoader2.loadImage(trend.getAvatar(), viewHolder.avatar);
        // The avatar carries the trend under the same key as the buttons, so the shared listener
        // can read the entry from any of them.
        viewHolder.avatar.setTag(R.id.btn_action, trend);
        viewHolder.avatar.setOnClickListener(clickListener);
        viewHolder.nameText.setText(trend.getNickname());
        // The dateline is multiplied by 1000 to turn seconds into the milliseconds Date expects.
        // The long literal keeps the product in long arithmetic: for example, 3,000,000 seconds
        // becomes 3,000,000,000 ms, which is beyond the int range.
        viewHolder.dateText.setText(Utils.formatDate(new Date(trend.getDateline() * 1000L)));
        viewHolder.descText.setText(trend.getTrend_desc());
        // Categories 1 to 6 each fix the whole widget set. A value outside that range matches no
        // case, and the widgets keep whatever the recycled view showed before.
        switch (trend.getCategory()) {
            // Category 1 offers a choice: both buttons are visible with agree and disagree labels,
            // and each carries the trend and the shared listener.
            case 1:
                viewHolder.congratsText.setVisibility(View.GONE);
                viewHolder.smallAvatar.setVisibility(View.GONE);
                viewHolder.enableButton.setVisibility(View.VISIBLE);
                viewHolder.disableButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.enableButton.setText(R.string.dp_agree);
                // Backgrounds are reassigned here because categories 4 and 5 give disableButton a
                // different background. A recycled row coming from those cases must be restored.
                viewHolder.enableButton.setBackgroundResource(R.drawable.icebreaking_btn_bg);
                viewHolder.enableButton.setTag(R.id.btn_action, trend);
                viewHolder.enableButton.setOnClickListener(clickListener);
                viewHolder.disableButton.setText(R.string.dp_unagree);
                viewHolder.disableButton.setBackgroundResource(R.drawable.ice_breaking_item_bg);
                viewHolder.disableButton.setTag(R.id.btn_action, trend);
                viewHolder.disableButton.setOnClickListener(clickListener);
                break;

            // Categories 2 and 3 hide every button and show only the status text, with the agreed
            // or the disagreed string respectively.
            case 2:
                viewHolder.congratsText.setVisibility(View.GONE);
                viewHolder.smallAvatar.setVisibility(View.GONE);
                viewHolder.enableButton.setVisibility(View.GONE);
                viewHolder.disableButton.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(R.string.dp_hasagree);
                break;

            case 3:
                viewHolder.congratsText.setVisibility(View.GONE);
                viewHolder.smallAvatar.setVisibility(View.GONE);
                viewHolder.enableButton.setVisibility(View.GONE);
                viewHolder.disableButton.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(R.string.dp_hasunagree);
                break;

            // Category 4 reuses disableButton as the only action, with the send-gift label and the
            // highlighted background.
            case 4:
                viewHolder.congratsText.setVisibility(View.GONE);
                viewHolder.smallAvatar.setVisibility(View.GONE);
                viewHolder.enableButton.setVisibility(View.GONE);
                viewHolder.disableButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.disableButton.setText(R.string.dp_sendgift);
                viewHolder.disableButton.setTag(R.id.btn_action, trend);
                viewHolder.disableButton.setOnClickListener(clickListener);
                viewHolder.disableButton.setBackgroundResource(R.drawable.icebreaking_btn_bg);
                break;

            // Category 5 is the only case that shows the congratulation text and the small avatar.
            // The small avatar loads other_avatar and is itself clickable, and disableButton
            // becomes the update action.
            case 5:
                viewHolder.congratsText.setVisibility(View.VISIBLE);
                viewHolder.smallAvatar.setVisibility(View.VISIBLE);
                viewHolder.enableButton.setVisibility(View.GONE);
                viewHolder.disableButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.smallAvatar.setTag(R.id.btn_action, trend);
                viewHolder.smallAvatar.setOnClickListener(clickListener);
                ImageLoader2.loadImage(trend.getOther_avatar(), viewHolder.smallAvatar);
                viewHolder.disableButton.setText(R.string.dp_update);
                viewHolder.disableButton.setTag(R.id.btn_action, trend);
                viewHolder.disableButton.setOnClickListener(clickListener);
                viewHolder.disableButton.setBackgroundResource(R.drawable.icebreaking_btn_bg);
                break;

            // Category 6 shows no action widgets at all, leaving just the avatar, name, date and
            // description.
            case 6:
                viewHolder.congratsText.setVisibility(View.GONE);
                viewHolder.smallAvatar.setVisibility(View.GONE);
                viewHolder.enableButton.setVisibility(View.GONE);
                viewHolder.disableButton.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
                break;
        }
        return view;
    }

}
