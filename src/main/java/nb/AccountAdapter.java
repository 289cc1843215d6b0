/*
 * Binds each stored account to one row of the shared avatar-and-name layout: the rank view is
 * hidden, and the value view shows the "in use" text only for the logged-in account.
 */
package nb;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.AccountInfo;

import java.util.List;

import app.util.ImageLoader2;

/**
 * The stored accounts one a row: avatar, name and show id, and "In use" on the current one.
 */
public class AccountAdapter extends BaseAdapter<AccountInfo.DataBean> {

    private final Context context;

    public AccountAdapter(Context context, List<AccountInfo.DataBean> accounts) {
        super(accounts, R.layout.avatar_name_item);
        this.context = context;
    }

    @Override
    protected void bind(View itemView, AccountInfo.DataBean account, int position) {
        itemView.findViewById(R.id.tv_item_rank).setVisibility(View.GONE);
        ImageLoader2.loadImage(account.avatar, (ImageView) itemView.findViewById(R.id.iv_item_avatar));
        ((TextView) itemView.findViewById(R.id.tv_item_name)).setText(account.userName + "\nID: " + account.showId);
        TextView current = (TextView) itemView.findViewById(R.id.tv_item_value);
        // Visibility is set on every bind because rows are recycled; a row reused from the current
        // account would otherwise keep showing the label.
        current.setVisibility(account.isLogin ? View.VISIBLE : View.GONE);
        current.setText(context.getString(R.string.have_use));
    }
}
