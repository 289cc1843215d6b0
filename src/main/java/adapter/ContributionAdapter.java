/*
 * Shows a fixed list of PK contributors in the shared avatar_name_item layout, one row per
 * PkRegalDialogBean. The rank, avatar, nickname and contribution are all set on every bind, so
 * recycled rows carry nothing over. The list is given once and never replaced.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.PkRegalDialogBean;

import java.util.List;

import app.util.ImageLoader2;

/**
 * A PK side's contributors one a row: place (MVP for the winner's best), avatar, name and
 * contribution.
 */
public class ContributionAdapter extends BaseAdapter {

    private final Context context;
    private final List<PkRegalDialogBean> regals;

    public ContributionAdapter(Context context, List<PkRegalDialogBean> regals) {
        this.context = context;
        this.regals = regals;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
        return regals == null ? 0 : regals.size();
    }

    @Override
    public PkRegalDialogBean getItem(int position) {
        return regals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_name_item, parent, false);
        }
        PkRegalDialogBean regal = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_rank)).setText(
                regal.isWinnerMvp() ? "MVP" : String.valueOf(position + 1));
        ImageLoader2.loadImage(regal.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_item_avatar));
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(regal.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_item_value)).setText(regal.getContribute());
        return convertView;
    }
}
