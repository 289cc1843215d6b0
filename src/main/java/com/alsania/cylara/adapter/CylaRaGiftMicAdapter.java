/*
 * Shows the mic users as gift targets and keeps the selection in each bean's selected flag, so the
 * data list holds all the state. A tap toggles one bean, and selectAll and unselectAll set them
 * all. Each of these reports to the listener whether every bean is now picked. getSelectedUids
 * reads the picked users' ids in list order.
 */
package com.alsania.cylara.adapter;

import android.widget.ImageView;

import com.alsania.cylara.bean.CylaRaMicGiftBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The users on the mics as gift targets, avatar and seat (the anchor's seat is 0). A tap picks or
 * unpicks one; after every change the listener hears whether all are picked.
 */
public class CylaRaGiftMicAdapter extends BaseQuickAdapter<CylaRaMicGiftBean, BaseViewHolder> {

    private final Function1<Boolean, Unit> allSelectedListener;

    public CylaRaGiftMicAdapter(Function1<Boolean, Unit> allSelectedListener) {
        super(R.layout.gift_mic_item);
        this.allSelectedListener = allSelectedListener;
        setOnItemClickListener((adapter, view, position) -> {
            CylaRaMicGiftBean mic = getItem(position);
            mic.setSelected(!mic.isSelected());
            // Adapter positions count header views, so the data position is shifted by the header
            // count to refresh the right row.
            notifyItemChanged(position + getHeaderLayoutCount());
            allSelectedListener.invoke(isAllSelected());
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CylaRaMicGiftBean item) {
        ImageLoader2.loadImageWithPlaceholder(item.getAvatar(), (ImageView) helper.getView(R.id.iv_item_avatar), R.drawable.rank_item_head_icon_default);
        helper.setText(R.id.tv_item_rank, String.valueOf(item.getSeatNum()));
        helper.itemView.setSelected(item.isSelected());
        // Unpicked avatars are dimmed to half opacity; picked ones show fully.
        helper.setAlpha(R.id.iv_item_avatar, item.isSelected() ? 1f : 0.5f);
    }

    private boolean isAllSelected() {
        // An empty list counts as not all picked, so with no mic users the listener hears false.
        if (getData().isEmpty()) {
            return false;
        }
        for (CylaRaMicGiftBean mic : getData()) {
            if (!mic.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public List<Long> getSelectedUids() {
        List<Long> uids = new ArrayList<>();
        for (CylaRaMicGiftBean mic : getData()) {
            if (mic.isSelected()) {
                // The bean's int uid is widened to long.
                uids.add((long) mic.getUid());
            }
        }
        return uids;
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void unselectAll() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        for (CylaRaMicGiftBean mic : getData()) {
            mic.setSelected(selected);
        }
        notifyDataSetChanged();
        // Unselecting always reports false. Selecting reports true unless the list is empty, as
        // isAllSelected decides.
        allSelectedListener.invoke(selected && isAllSelected());
    }
}
