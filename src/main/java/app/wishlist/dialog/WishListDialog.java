/*
 * The constructor builds one rounded, semi-transparent vertical panel inside the container and
 * hides the container. refresh parses the room's wish-list JSON into wishList, and show rebuilds
 * the panel from it. Each show removes every old row before adding new ones, so rows never pile
 * up, and a tap only flips expanded and calls show again. Nothing appears until refresh has run
 * with room information that holds wishes.
 */
package app.wishlist.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.show.AudioShowActivity;
import com.alsania.wishlist.bean.WishListBean;
import com.alsania.wishlist.bean.WishListWish;
import com.google.gson.Gson;

import java.util.List;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

/**
 * The anchor's wish list in the room (fl_wish_list): each wish's gift with how many of it came in
 * so far. Collapsed it shows the first wish; a tap expands it to all of them and back. Hidden while
 * the anchor has no wishes.
 */
public class WishListDialog {

    private final AudioShowActivity activity;
    private final FrameLayout container;
    private final LinearLayout rows;
    /**
     * Null when the room has no wish-list JSON; show reads only this field, so a tap re-renders
     * the last parsed list without parsing again.
     */
    private WishListBean wishList;
    /**
     * Survives refresh, so an expanded panel stays expanded with new data; show resets it to false
     * only when there are no wishes.
     */
    private boolean expanded;

    public WishListDialog(AudioShowActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(4);
        rows.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(DensityUtils.dp2px(8));
        rows.setBackground(background);
        rows.setOnClickListener(v -> {
            expanded = !expanded;
            show();
        });
        container.addView(rows);
        // Stays hidden until show finds at least one wish.
        container.setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the room's wish list again, as the room's information (initialRooms' wishList) has it. */
    public void refresh() {
        String json = activity.roomInfo == null ? null : activity.roomInfo.getWishList();
        // An empty or null JSON text clears the list, which show then treats like a list with no
        // wishes.
        wishList = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, WishListBean.class);
        show();
    }

    private void show() {
        rows.removeAllViews();
        List<WishListWish> wishes = wishList == null ? null : wishList.getWishList();
        if (wishes == null || wishes.isEmpty()) {
            // Reset so the panel starts collapsed when wishes come back.
            expanded = false;
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Collapsed always shows exactly one row; the list is known to be non-empty here, so
        // get(0) is in range. With 3 wishes, expanded gives 3 rows.
        int count = expanded ? wishes.size() : 1;
        for (int i = 0; i < count; i++) {
            rows.addView(createRow(wishes.get(i)));
        }
    }

    private View createRow(WishListWish wish) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(activity);
        int size = DensityUtils.dp2px(24);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        ImageLoader2.loadImage(wish.getIcon(), icon);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setPadding(DensityUtils.dp2px(4), 0, 0, 0);
        // The received count is capped at the target: realNum 7 with num 5 reads "5/5", and
        // realNum 2 with num 5 reads "2/5".
        text.setText(wish.getName() + " " + Math.min(wish.getRealNum(), wish.getNum()) + "/" + wish.getNum());
        row.addView(text);
        return row;
    }
}
