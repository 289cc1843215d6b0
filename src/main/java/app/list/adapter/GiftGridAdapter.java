/*
 * Binds gift items into grid cells through a generated view binding and reports taps to a
 * ShowGiftListener. bindItem rewrites every state-dependent property of a recycled cell: top
 * margin, lock icon, count badge, corner tag image, bounce animation and selected sizes. Each of
 * these is driven by the item's state field, where 1 means selected. setGifts swaps the list and
 * redraws every cell. refreshLockById and refreshCountById swap the list and then patch one
 * on-screen cell through the GridView given to the constructor, falling back to a full redraw when
 * the id is not found.
 */
package app.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hilive.live.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftDialogController;
import com.alsania.utils.Utils;

import java.util.List;

import adapter.BindingListAdapter;
import app.cylara.ui.ShowGiftListener;
import app.databinding.ItemGiftGridBinding;
import app.gift.GiftController;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.VisibilityUtil;
import graphics.GradientHelper;
import shape.RoundedBackgroundFactory;
import drawable.RoundedDrawable;

public class GiftGridAdapter extends BindingListAdapter<GiftBean, ItemGiftGridBinding> {
    private final ShowGiftListener clickHandler;
    private final String listType;
    /**
     * Multiplied by GiftDialogController.columnCount and added to the item position to form the
     * index passed to the click handler.
     */
    private final int columns;
    /**
     * Used only to reach on-screen child cells in the single-cell refresh methods. When it is
     * null, those methods leave the screen unchanged.
     */
    private final GridView gridView;

    public GiftGridAdapter(Context context, GridView gridView, int resource, List<GiftBean> items, int columns, String listType, ShowGiftListener clickHandler) {
        super(context, resource, items);
        this.gridView = gridView;
        this.context = context;
        this.listType = listType;
        this.columns = columns;
        this.clickHandler = clickHandler;
    }

    @Override
    public void bindItem(ItemGiftGridBinding binding, GiftBean item, View convertView, int position) {
        ViewGroup.MarginLayoutParams bannerMarginLayoutParam =
                (ViewGroup.MarginLayoutParams) binding.itemContainer.getLayoutParams();
        // the first row gets extra top spacing
        if (position < 4) {
            // Positions 0 to 3 get 8dp. Every other position is set back to 0 because a recycled
            // cell keeps the margin of whatever position it showed before.
            bannerMarginLayoutParam.topMargin = DensityUtils.dp2px(8);
        } else {
            bannerMarginLayoutParam.topMargin = 0;
        }
        // The selector background, stroked when selected and transparent otherwise, is built only
        // the first time a cell view is bound and is then reused through recycling.
        if (binding.itemContainer.getBackground() == null) {
            binding.itemContainer.setBackground(RoundedDrawable.createSelector(GradientHelper.createStroke(10.0f, "#3b314d", "#b94ced", 1.0f), RoundedBackgroundFactory.createSolid("#00000000", 10.0f)));
        }

        binding.tvName.setText(item.getName());
        binding.tvPrice.setText(item.getPrice());
        ImageLoader2.loadImageNoCache(context, item.getOriginalUrl(), R.drawable.defalt_big_image, R.drawable.defalt_big_image, binding.ivGift);

        binding.tvName.setCompoundDrawablePadding(5);
        // The lock icon is set or cleared on every bind so that a recycled cell never keeps
        // another gift's lock.
        if(item.isLockStatus()) {
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gift_locked, 0, 0, 0);
        } else {
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        // The count badge appears only for a positive count; zero or a negative count hides it.
        if (item.getGiftNum() > 0) {
            binding.tvGiftCount.setVisibility(View.VISIBLE);
            binding.tvGiftCount.setText(item.getGiftNum() + "");
        } else {
            binding.tvGiftCount.setVisibility(View.GONE);
        }

        // The corner tag image is hidden, and its drawable cleared, when the gift is selected or
        // has no view URL. Otherwise the image is loaded from that URL.
        if (item.getState() == 1 || TextUtils.isEmpty(item.getViewUrl())) {
            binding.ivGiftTag.setVisibility(View.GONE);
            binding.ivGiftTag.setImageDrawable(null);
        } else {
            binding.ivGiftTag.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageNoCache(context, item.getViewUrl(), binding.ivGiftTag);
        }

        // Clearing the animation on unselected cells also lets playBounceAnimation start afresh
        // the next time this view is selected, since that method only runs when no animation is
        // attached.
        if (item.getState() == 1) {
            playBounceAnimation(binding.ivGift);
        } else {
            binding.ivGift.clearAnimation();
        }
        applySelectionStyle(binding, item.getState() == 1);
        // This selected flag decides which layer of the selector background is drawn.
        binding.itemContainer.setSelected(item.getState() == 1);

        // The tag is built from the id; for example, id "42" gives "GIFT_ITEM_42".
        convertView.setTag("GIFT_ITEM_" + item.getId());
        // A new listener is created on each bind, capturing this item and position and replacing
        // the listener left by the cell's previous item.
        convertView.setOnClickListener(new GiftClickListener(item, position));
    }

    /**
     * Selected cells get larger text and a taller price row: price text goes from 9 to 11dp, name
     * text from 8 to 10dp, and row height from 9 to 11dp. The image's 5dp top margin drops to 0,
     * and a 4dp bottom margin is added under the price row. Both branches set every value, so
     * recycled cells are fully reset.
     */
    private void applySelectionStyle(ItemGiftGridBinding binding, boolean selected) {
        if (selected) {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) binding.priceLayout.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4);
            binding.priceLayout.getLayoutParams().height = DensityUtils.dp2px(11);
            binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = DensityUtils.dp2px(5);
            ((ViewGroup.MarginLayoutParams) binding.priceLayout.getLayoutParams()).bottomMargin = 0;
            binding.priceLayout.getLayoutParams().height = DensityUtils.dp2px(9);
            binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
        // This runs only for selected cells, after bindItem has already set the tag image's
        // visibility.
        if (selected) {
            binding.ivGiftTag.setVisibility(VisibilityUtil.toVisibility(false));
        }
    }

    class GiftClickListener implements View.OnClickListener {
        private final GiftBean gift;
        private final int position;

        public GiftClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps that Utils.isFastDoubleClick reports as too quick are dropped before anything
            // is sent.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            boolean isBagTab = listType.equals(GiftController.BAG_TAB_NAME);
            boolean isCouponTab = listType.equals(GiftController.COUPON_TAB_NAME);
            // The bag id is passed only when the list type equals the bag tab name; every other
            // tab passes null.
            String bagGiftId = isBagTab ? gift.getId() : null;
            // The gift id must parse as an int, or Integer.parseInt throws. The index argument is
            // columns * GiftDialogController.columnCount + position; with columns 1, a columnCount
            // of 8 and position 3, it would be 11.
            clickHandler.onGiftSelected(v, gift.getName(),
                    gift.getOriginalUrl(), Integer.parseInt(gift.getId()), "",
                    gift.getBannerTemplateId(), gift.getGiftNum(), listType, gift.getNote(),
                    isBagTab, isCouponTab, (columns * GiftDialogController.columnCount + position), bagGiftId, gift, gift.isNeedCheck());

        }
    }

    public void setGifts(List<GiftBean> gifts) {
        super.setItems(gifts);
        notifyDataSetChanged();
    }

    /**
     * Guarded by getAnimation() so that rebinding a view that already has an animation does not
     * restart it. The set scales from 1.0 to 1.4 about the centre over 100ms and lifts the view by
     * a quarter of its height over 500ms, under a BounceInterpolator. Fill-after keeps the view
     * enlarged and raised once the animation ends.
     */
    public void playBounceAnimation(View view) {
        if (view.getAnimation() == null) {
            AnimationSet animSet = new AnimationSet(view.getContext(), null);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(100);
            scaleAnim.setFillAfter(true);
            animSet.addAnimation(scaleAnim);

            TranslateAnimation liftAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, (float) -0.25);
            liftAnim.setDuration(500);
            liftAnim.setFillAfter(true);
            animSet.addAnimation(liftAnim);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.setFillAfter(true);
            view.startAnimation(animSet);
        }
    }


    /**
     * The id is matched as a string, so selectId 42 matches an item whose id is "42", and the
     * first match wins. A null list is still stored, but nothing is redrawn.
     */
    public void refreshLockById(List<GiftBean> gifts, int selectId) {
        super.setItems(gifts);
        int selectedIndex = -1;
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i).getId().equals(selectId + "")) {
                    selectedIndex = i;
                    break;
                }
            }
            // update only the visible cell when the gift is found, otherwise redraw everything
            if (selectedIndex != -1) {
                // Only the lock icon of that cell is updated in place; notifyDataSetChanged is not
                // called.
                updateLockIcon(gifts.get(selectedIndex), selectedIndex);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private void updateLockIcon(GiftBean gift, int index){
        if (gridView == null) return;
        // The adapter index is used directly as a GridView child index. getChildAt returns null
        // when no child has that index, and then nothing changes.
        ConstraintLayout constraintLayout = (ConstraintLayout) gridView.getChildAt(index);
        if (constraintLayout != null) {
            TextView textView = constraintLayout.findViewById(R.id.tv_name);
            if(gift.isLockStatus()){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gift_locked, 0, 0, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }


    /**
     * Only the count text is rewritten; the badge's visibility stays as bindItem last set it.
     */
    private void updateGiftCount(GiftBean gift, int index){
        if (gridView == null) return;
        ConstraintLayout constraintLayout = (ConstraintLayout) gridView.getChildAt(index);
        if (constraintLayout != null) {
            TextView giftCountTv = constraintLayout.findViewById(R.id.tv_gift_count);
            giftCountTv.setText(gift.getGiftNum() + "");
        }
    }


    /**
     * Uses the same string-id lookup as refreshLockById, but patches the count badge of the
     * matched cell instead of its lock icon.
     */
    public void refreshCountById(List<GiftBean> items, int applyGiftId) {
        super.setItems(items);
        int selectedIndex = -1;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(applyGiftId + "")) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex != -1) {
                updateGiftCount(items.get(selectedIndex), selectedIndex);
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
