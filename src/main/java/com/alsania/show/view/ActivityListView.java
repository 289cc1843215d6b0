/*
 * Builds a titled panel of tappable banners from a RoomLeftSlideActivity. The constructor inflates
 * the header layout into this view and sets its title, then walks the activity list. Each item
 * becomes either a full-width banner or one half of a two-across row. Each banner is a rounded
 * image whose tap turns the item's app URL into an Intent, starts it, passes the tap on to the
 * caller's listener and records a tracking event. A null list hides the whole panel.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.tracking.GameTrackingHelper;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.hilive.live.R;
import com.alsania.show.bean.leftSlide.RoomLeftSlideActivity;

import java.util.List;

import app.databinding.LinearTextBinding;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;

public class ActivityListView extends ConstraintLayout {

    private LinearTextBinding binding;
    private final RoomLeftSlideActivity activity;
    private final Context context;
    private final View.OnClickListener itemClickListener;

    public ActivityListView(Context context, RoomLeftSlideActivity activity, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.itemClickListener = clickListener;
        this.activity = activity;
        // setupHeader must run first because populateItems adds its views to binding.container,
        // which exists only once the layout has been inflated.
        setupHeader();
        populateItems();
    }

    /**
     * Places a large item (image size 2) alone in a 219x50 dp row. The first row gets no top
     * margin so it sits flush under the header, and later rows get 5 dp. The divider is decided
     * only when the first item is large: status 1 hides it and any other status shows it.
     */
    private void addSingleItem(int index, RoomLeftSlideActivity.ActivityItem item) {
        ImageView view = createItemView(item);
        binding.container.addView(view, DensityUtils.dp2px(219), DensityUtils.dp2px(50));
        // The cast relies on the container producing margin-capable layout params when the view is
        // added with a width and height.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = index == 0 ? 0 : DensityUtils.dp2px(5);
        if (index == 0) {
            binding.dividerView.setVisibility(item.getStatus() == 1 ? GONE : VISIBLE);
        }
    }

    /**
     * Builds a horizontal row of one or two 107x40 dp images, with the right one 5 dp from the
     * left. The row matches the container width (-1) and wraps its height (-2). Unlike
     * addSingleItem, a pair row always gets the 5 dp top margin, even as the first row.
     */
    private void addPairRow(RoomLeftSlideActivity.ActivityItem left, RoomLeftSlideActivity.ActivityItem right) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(createItemView(left), DensityUtils.dp2px(107), DensityUtils.dp2px(40));
        if (right != null) {
            ImageView rightView = createItemView(right);
            layout.addView(rightView, DensityUtils.dp2px(107), DensityUtils.dp2px(40));
            ((ViewGroup.MarginLayoutParams) rightView.getLayoutParams()).leftMargin = DensityUtils.dp2px(5);
        }
        binding.container.addView(layout, -1, -2);
        ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).topMargin = DensityUtils.dp2px(5);
    }

    private ImageView createItemView(RoomLeftSlideActivity.ActivityItem item) {
        ShapeableImageView view = new ShapeableImageView(context);
        // The corner radius is the item's fillet value taken as dp, so a value of 0 gives square
        // corners.
        view.setShapeAppearanceModel(new ShapeAppearanceModel.Builder()
                .setAllCorners(CornerFamily.ROUNDED, DensityUtils.dp2px(item.getFilletDegree()))
                .build());
        ImageLoader2.loadImage(context, item.getImgUrl(), view);
        view.setOnClickListener(v -> onItemClicked(item, v));
        return view;
    }

    private void populateItems() {
        List<RoomLeftSlideActivity.ActivityItem> items = activity.getActivityList();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                RoomLeftSlideActivity.ActivityItem item = items.get(i);
                // The ++i in the pairing call moves the loop past the item it consumed. Example:
                // sizes [1, 1, 2, 1] give row(0, 1), then single(2), then row(3, null), because
                // item 3 has no following item.
                if (item.getImgSize() == 2) {
                    addSingleItem(i, item);
                } else {
                    // Small items are laid out two per row, consuming the next item if it is also small.
                    addPairRow(item, i + 1 < items.size() && items.get(i + 1).getImgSize() != 2 ? items.get(++i) : null);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void setupHeader() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_activity, this, true);
        binding.titleText.setText(activity.getTypeDesc());
    }

    private void onItemClicked(RoomLeftSlideActivity.ActivityItem item, View view) {
        handleItemClick(view, item);
    }

    /**
     * Nothing happens unless the URL yields an Intent: a null Intent means no navigation, no
     * listener call and no tracking. The caller's listener receives the tapped banner, not this
     * panel.
     */
    private void handleItemClick(View view, RoomLeftSlideActivity.ActivityItem item) {
        if (item != null) {
            Intent intent = UrlIntentUtil.buildIntent(item.getAppurl(), context);
            if (intent != null) {
                UrlIntentUtil.startActivity(context, intent);
                if (itemClickListener != null) itemClickListener.onClick(view);
                GameTrackingHelper.trackActivityClick(item.getActivityType());
            }
        }
    }
}
