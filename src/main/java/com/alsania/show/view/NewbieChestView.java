/*
 * Shows five newbie chests for an audio room and an overlay button whose behaviour depends on the
 * chests' status. setData pushes the chest list from the ChestController into the five item views.
 * It also works out a state code and, when a chest is ready, which item the overlay should open.
 * Clicking the overlay either opens that chest or shows a toast matching the state. The footer and
 * background switch between the content panel and the chest list, reporting each switch to the
 * stats helper.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.gift.ChestController;
import app.databinding.NewbieChestDialogBinding;
import stats.ChestStatsHelper;

public class NewbieChestView extends ConstraintLayout {

    /**
     * State code set by setData: 0 means nothing was opened here, 1 a chest was opened in this
     * room, 2 a chest is ready to open, and 3 all five are opened.
     */
    private int state;
    private final AudioShowActivity activity;
    private int selectedIndex;

    private final NewbieChestDialogBinding binding;
    private final RoomNewbieDialogChestItem[] chestItems;
    private final ChestController model;

    public NewbieChestView(AudioShowActivity activity, ChestController model) {
        super(activity);
        this.activity = activity;
        this.model = model;
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_newbie_dialog_layout, this, true);
        // Items are listed in on-screen order 2, 4, 5, 3, 1, and bean i is shown by the item at
        // array index i; for example, bean 0 goes to chestItemTwo.
        this.chestItems = new RoomNewbieDialogChestItem[]{ // 顺序 2 4 5 3 1
                binding.chestItemTwo,
                binding.chestItemFour,
                binding.chestItemFive,
                binding.chestItemThree,
                binding.chestItemOne,
        };
        // Items must get their model, parent and index before setData, since setData hands them
        // beans by index.
        this.bindItems();
        this.setData(model.getChestList());
        binding.footerThree.setOnClickListener(this::onSendClick);
        binding.backgroundView.setOnClickListener(this::onCancelClick);
        binding.overlayView.setOnClickListener(this::onChestClick);
    }

    private void showSendView() {
        binding.contentLayout.setVisibility(GONE);
        binding.chestListLayout.setVisibility(VISIBLE);
        ChestStatsHelper.reportSendViewShown(model.getStatsParam(), ((AudioShowActivity) getContext()).getRoomId());
    }

    private void onSendClick(View view) {
        showCancelView();
    }

    private void onCancelClick(View view) {
        showSendView();
    }

    private void onChestClick(View v) {
        switch (state) {
            case 0:
                Utils.toast(StringUtils.getString(R.string.room_newbie_dialog_view_line_56_match_1));
                break;
            case 1:
                Utils.toast(StringUtils.getString(R.string.room_newbie_dialog_chest_item_line_59_match_1));
                break;
            case 2:
                // selectedIndex is set together with state 2 in setData, so it points at the chest
                // whose status is 1.
                chestItems[selectedIndex].openChest();
                break;
            case 3:
                Utils.toast(StringUtils.getString(R.string.room_newbie_dialog_view_line_65_match_1));
                break;
        }
    }

    private void bindItems() {
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setModel(model);
            chestItems[i].setParentView(this);
            chestItems[i].setIndex(i);
        }
    }

    private void showCancelView() {
        binding.contentLayout.setVisibility(VISIBLE);
        binding.chestListLayout.setVisibility(GONE);
        ChestStatsHelper.reportCancelViewShown(model.getStatsParam(), ((AudioShowActivity) getContext()).getRoomId());
    }

    public void showTip(int state) {
        switch (state) {
            case 0:
                // Only tip codes 0 and 2 show a divider; any other code changes nothing.
                binding.dividerTwo.setVisibility(VISIBLE);
                break;
            case 2:
                binding.dividerThree.setVisibility(VISIBLE);
                break;
        }
    }

    public void setItemLocation(int x, int y) {
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].updateCountdown(x, y);
        }
    }

    public void setData(ArrayList<NewbieChestBean> beans) {
        if (beans == null) return;
        for (int i = 0; i < chestItems.length; i++) {
            // A list shorter than five gives the remaining items null.
            chestItems[i].setData(beans.size() > i ? beans.get(i) : null);
        }
        boolean allOpened = true;
        for (int i = 0; i < chestItems.length; i++) {
            // All five beans must exist and have status 2, so a short list never counts as all
            // opened.
            if (beans.size() <= i || beans.get(i).getChestStatus() != 2) {
                allOpened = false;
                break;
            }
        }
        boolean isOpen = false;
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setData(beans.size() > i ? beans.get(i) : null);
            if (beans.size() > i) {
                // The first bean with status 1 wins: the overlay switches to the open-chest
                // background and the method returns before the other states are considered.
                if (beans.get(i).getChestStatus() == 1) {
                    state = 2;
                    selectedIndex = i;
                    binding.overlayView.setBackgroundResource(R.drawable.room_bg_newbie_chest_open_chest);
                    return;
                }
                if (beans.get(i).getChestStatus() == 2) {
                    // 表示已经开启
                    if (beans.get(i).getRoomId() == activity.getRoomId()) {
                        isOpen = true;
                    }
                }
            }
        }
        // Example: statuses 2, 0, 0, 0, 0, with the first chest opened in this room, give state 1.
        // Five beans all at status 2 give state 3 whatever their room.
        state = allOpened ? 3 : isOpen ? 1 : 0;
        binding.overlayView.setBackgroundResource(R.drawable.room_bg_newbie_chest_open);
    }
}
