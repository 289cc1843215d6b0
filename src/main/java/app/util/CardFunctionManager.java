package app.util;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.LuckNumMoreActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.WardMoreActivity;
import com.alsania.view.UserCardAchievementSubItem;
import com.hilive.live.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.DensityUtils;

/**
 * The function entries of the user card, laid out in its functions layout (ll_own_functions):
 * <ul>
 * <li>the wealth and host level rows of the card detail (task 20016: "wealth_info",
 * "beauty_info"), each a UserCardAchievementSubItem;</li>
 * <li>the own card's entries recharge, live schedule (hosts), account binding, identity
 * verification and live cover (hosts), whose clicks go to the card's item click listener by their
 * ids (rl_achievement_*);</li>
 * <li>the privilege entries for the rooms the user manages, the user's guards and lucky numbers,
 * shown while the user has such props, which open their lists.</li>
 * </ul>
 * The card's configuration switches each kind of entry on ("1") or off by its key; a key that is
 * not set leaves its entries on.
 */
public class CardFunctionManager implements View.OnClickListener {
    private final Activity activity;
    private final LinearLayout container;
    private final boolean ownCard;
    private int userId;
    private View.OnClickListener itemClickListener;

    private final Map<String, Boolean> enabled = new HashMap<>();
    private final UserCardAchievementSubItem wealthItem;
    private final UserCardAchievementSubItem hostLevelItem;
    private final TextView rechargeItem;
    private final TextView showTimeItem;
    private final TextView bindItem;
    private final TextView realNameItem;
    private final TextView coverItem;
    private final TextView managedRoomsItem;
    private final TextView guardsItem;
    private final TextView luckyNumbersItem;

    private boolean anchor;
    private boolean hasWealth;
    private boolean hasHostLevel;
    private List<PropShallBean> managedRooms;
    private ArrayList<WarpAnchorInfo> wardProps;
    private List<PropShallBean> luckNumberProps;

    public CardFunctionManager(Activity activity, LinearLayout container, boolean ownCard,
                               LoginResultInfo loginInfo, int userId) {
        this.activity = activity;
        this.container = container;
        this.ownCard = ownCard;
        this.userId = userId;
        container.setOrientation(LinearLayout.VERTICAL);
        wealthItem = new UserCardAchievementSubItem(activity, null);
        container.addView(wealthItem);
        hostLevelItem = new UserCardAchievementSubItem(activity, null);
        container.addView(hostLevelItem);
        rechargeItem = addEntry(R.id.rl_achievement_money, activity.getString(R.string.recharge));
        showTimeItem = addEntry(R.id.rl_achievement_show_time, activity.getString(R.string.user_anchor_show_period));
        bindItem = addEntry(R.id.rl_achievement_authentication, activity.getString(R.string.bind_user_info));
        realNameItem = addEntry(R.id.rl_achievement_anchor_authentication, activity.getString(R.string.real_name_authentication));
        coverItem = addEntry(R.id.rl_achievement_cover_photo, activity.getString(R.string.anchor_cover_activity_line_80_match_1));
        managedRoomsItem = addEntry(View.NO_ID, activity.getString(R.string.card_function_room_managers));
        guardsItem = addEntry(View.NO_ID, activity.getString(R.string.card_function_guards));
        luckyNumbersItem = addEntry(View.NO_ID, activity.getString(R.string.card_function_lucky_numbers));
        refresh();
    }

    private TextView addEntry(int id, String title) {
        TextView entry = new TextView(activity);
        entry.setId(id);
        entry.setText(title);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = DensityUtils.dp2px(14.0f);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(this);
        container.addView(entry, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return entry;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    private void setEnabled(String key, String flag) {
        enabled.put(key, "1".equals(flag));
        refresh();
    }

    private boolean isEnabled(String key) {
        Boolean on = enabled.get(key);
        return on == null || on;
    }

    public void setRoomManagerEnabled(String flag) {
        setEnabled("roommanager", flag);
    }

    public void setClothesEnabled(String flag) {
        setEnabled("clothes", flag);
    }

    public void setVipsEnabled(String flag) {
        setEnabled("vips", flag);
    }

    public void setUserLevelsEnabled(String flag) {
        setEnabled("userlevels", flag);
    }

    public void setAnchorLevelsEnabled(String flag) {
        setEnabled("anchorlevels", flag);
    }

    public void setCoinsEnabled(String flag) {
        setEnabled("coins", flag);
    }

    public void setGuardsEnabled(String flag) {
        setEnabled("guards", flag);
    }

    public void setFlowersEnabled(String flag) {
        setEnabled("flowers", flag);
    }

    public void setMedalsEnabled(String flag) {
        setEnabled("medals", flag);
    }

    public void setArmiesEnabled(String flag) {
        setEnabled("armies", flag);
    }

    public void setIdCardsEnabled(String flag) {
        setEnabled("idcards", flag);
    }

    /** The achievement answer carries no level rows of its own; the entries are redrawn for it. */
    public void setAchievementInfo(UserCardAchievementInfo info) {
        refresh();
    }

    /** The personal task answer has no entry of its own on the card. */
    public void setPersonalTaskInfo(JSONObject taskInfo) {
    }

    public void setPrivilegeProps(List<PropShallBean> managedRooms, ArrayList<WarpAnchorInfo> wardProps,
                                  List<PropShallBean> luckNumberProps) {
        this.managedRooms = managedRooms;
        this.wardProps = wardProps;
        this.luckNumberProps = luckNumberProps;
        refresh();
    }

    /** The card detail of the shown user: the level rows, and whether the user is a host. */
    public void setCardDetail(UserPageInfo pageInfo, JSONObject data, int userId) {
        this.userId = userId;
        anchor = pageInfo != null && pageInfo.getRoomid() > 0;
        JSONObject wealth = data == null ? null : data.optJSONObject("wealth_info");
        hasWealth = wealth != null;
        if (hasWealth) {
            wealthItem.bind(activity.getString(R.string.card_function_wealth_level), R.drawable.my_level, wealth, 2, ownCard);
        }
        JSONObject hostLevel = data == null ? null : data.optJSONObject("beauty_info");
        hasHostLevel = hostLevel != null && anchor;
        if (hasHostLevel) {
            hostLevelItem.bind(activity.getString(R.string.medal_more_star_level), R.drawable.my_level, hostLevel, 1, ownCard);
        }
        refresh();
    }

    /** Another account is shown: what belonged to the last one is dropped until it loads again. */
    public void updateUser(LoginResultInfo loginInfo, int userId) {
        this.userId = userId;
        anchor = false;
        hasWealth = false;
        hasHostLevel = false;
        managedRooms = null;
        wardProps = null;
        luckNumberProps = null;
        refresh();
    }

    private void refresh() {
        show(wealthItem, hasWealth && isEnabled("userlevels"));
        show(hostLevelItem, hasHostLevel && isEnabled("anchorlevels"));
        show(rechargeItem, ownCard && isEnabled("coins"));
        show(showTimeItem, ownCard && anchor);
        show(bindItem, ownCard && isEnabled("idcards"));
        show(realNameItem, ownCard && isEnabled("idcards"));
        show(coverItem, ownCard && anchor);
        show(managedRoomsItem, managedRooms != null && !managedRooms.isEmpty() && isEnabled("roommanager"));
        show(guardsItem, wardProps != null && !wardProps.isEmpty() && isEnabled("guards"));
        show(luckyNumbersItem, luckNumberProps != null && !luckNumberProps.isEmpty());
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == managedRoomsItem) {
            activity.startActivity(new Intent(activity, ManageMoreActivity.class).putExtra("id", userId));
        } else if (v == guardsItem) {
            activity.startActivity(new Intent(activity, WardMoreActivity.class)
                    .putExtra("list", wardProps).putExtra("id", userId));
        } else if (v == luckyNumbersItem) {
            activity.startActivity(new Intent(activity, LuckNumMoreActivity.class).putExtra("id", userId));
        } else if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
