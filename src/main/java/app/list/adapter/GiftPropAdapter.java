/*
 * Binds prop-type gift items, which carry an expiry, into grid cells and reports taps to a
 * ShowGiftListener. bindItem follows a per-bind reset pattern: top margin, background, expiry
 * text, count badge, corner tag, bounce animation and selected sizes, with a state value of 1
 * meaning selected. Taps send the id in the string argument and 0 as the numeric id. setGifts
 * replaces the list and redraws every cell.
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

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftDialogController;
import com.alsania.utils.Utils;

import java.util.List;

import adapter.BindingListAdapter;
import app.cylara.ui.ShowGiftListener;
import app.databinding.ItemGiftPropBinding;
import app.gift.GiftController;
import app.util.ImageLoader2;
import app.util2.DateUtils;
import app.util2.DensityUtils;
import app.util2.VisibilityUtil;
import graphics.GradientHelper;
import shape.RoundedBackgroundFactory;
import drawable.RoundedDrawable;

public class GiftPropAdapter extends BindingListAdapter<GiftBean, ItemGiftPropBinding> {
    private final ShowGiftListener clickHandler;
    private final String listType;
    /**
     * Multiplied by GiftDialogController.columnCount and added to the position to form the index
     * sent on click.
     */
    private final int columns;

    public GiftPropAdapter(Context context, int resource, List<GiftBean> items, int columns, String listType, ShowGiftListener clickHandler) {
        super(context, resource, items);
        this.context = context;
        this.listType = listType;
        this.columns = columns;
        this.clickHandler = clickHandler;
    }

    @Override
    public void bindItem(ItemGiftPropBinding binding, GiftBean item, View convertView, int position) {
        ViewGroup.MarginLayoutParams bannerMarginLayoutParam =
                (ViewGroup.MarginLayoutParams) binding.itemContainer.getLayoutParams();
        // the first row gets extra top spacing
        if (position < 4) {
            // Positions 0 to 3 get 8dp. Others are reset to 0 because recycled cells keep the
            // margin of their previous position.
            bannerMarginLayoutParam.topMargin = DensityUtils.dp2px(8);
        } else {
            bannerMarginLayoutParam.topMargin = 0;
        }
        // The selector background is built once per cell view and reused whenever that cell is
        // recycled.
        if (binding.itemContainer.getBackground() == null) {
            binding.itemContainer.setBackground(RoundedDrawable.createSelector(GradientHelper.createStroke(10.0f, "#3b314d", "#b94ced", 1.0f), RoundedBackgroundFactory.createSolid("#00000000", 10.0f)));
        }
        binding.tvName.setText(item.getName());
        ImageLoader2.loadImageNoCache(context, item.getOriginalUrl(), R.drawable.defalt_big_image, R.drawable.defalt_big_image, binding.ivGift);
        // When the formatted expiry contains a fixed resource string, it is shown on its own.
        // Otherwise it is prefixed by the expire count and a second resource string.
        String expire = DateUtils.formatExpiry(item.getExpireTime());
        if (expire.contains(StringUtils.getString(R.string.grid_prop_adapter_line_88_match_1))) {
            binding.tvExpire.setText(expire);
        } else {
            binding.tvExpire.setText(item.getExpireNum() + StringUtils.getString(R.string.grid_prop_adapter_line_91_match_1) + expire);
        }

        // The badge shows only for positive counts; zero or less hides it.
        if (item.getGiftNum() > 0) {
            binding.tvGiftCount.setVisibility(View.VISIBLE);
            binding.tvGiftCount.setText(item.getGiftNum() + "");
        } else {
            binding.tvGiftCount.setVisibility(View.GONE);
        }
        // The tag image is hidden and cleared when the item is selected or has no view URL.
        if (item.getState() == 1 || TextUtils.isEmpty(item.getViewUrl())) {
            binding.ivGiftTag.setVisibility(View.GONE);
            binding.ivGiftTag.setImageDrawable(null);
        } else {
            binding.ivGiftTag.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageNoCache(context, item.getViewUrl(), binding.ivGiftTag);
        }

        // Unselected cells clear their animation so that a later selection can start the bounce
        // again.
        if (item.getState() == 1) {
            playBounceAnimation(binding.ivGift);
        } else {
            binding.ivGift.clearAnimation();
        }
        applySelectionStyle(binding, item.getState() == 1);
        binding.itemContainer.setSelected(item.getState() == 1);
        // A fresh listener is created on each bind, so a tap reports this item rather than the
        // cell's previous one.
        convertView.setOnClickListener(new PropClickListener(item, position));
    }

    class PropClickListener implements View.OnClickListener {
        private final GiftBean gift;
        private final int position;

        public PropClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            boolean isBagTab = listType.equals(GiftController.BAG_TAB_NAME);
            boolean isCouponTab = listType.equals(GiftController.COUPON_TAB_NAME);
            String bagGiftId = isBagTab ? gift.getId() : null;
            // The numeric id argument is fixed at 0 and the id goes in the string slot, so no int
            // parsing happens here. The index is columns * GiftDialogController.columnCount +
            // position.
            clickHandler.onGiftSelected(v, gift.getName(),
                    gift.getOriginalUrl(), 0, gift.getId(),
                    gift.getBannerTemplateId(), gift.getGiftNum(), listType, gift.getNote(),
                    isBagTab, isCouponTab, (columns * GiftDialogController.columnCount + position), bagGiftId, gift, gift.isNeedCheck());

        }
    }

    /**
     * When selected, name text goes from 9 to 11dp and the expiry row height from 9 to 11dp, with
     * a 4dp bottom margin added, while the image's top margin drops from 5dp to 0. Each branch
     * sets every value, which resets recycled cells.
     */
    private void applySelectionStyle(ItemGiftPropBinding binding, boolean selected) {
        if (selected) {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) binding.tvExpire.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4);
            binding.tvExpire.getLayoutParams().height = DensityUtils.dp2px(11);
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = DensityUtils.dp2px(5);
            ((ViewGroup.MarginLayoutParams) binding.tvExpire.getLayoutParams()).bottomMargin = 0;
            binding.tvExpire.getLayoutParams().height = DensityUtils.dp2px(9);
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        if (selected) {
            binding.ivGiftTag.setVisibility(VisibilityUtil.toVisibility(false));
        }
    }


    public void setGifts(List<GiftBean> gifts) {
        super.setItems(gifts);
        notifyDataSetChanged();
    }

    /**
     * Starts only when the view has no animation attached. It scales to 1.4 about the centre in
     * 100ms and lifts the view by a quarter of its height in 500ms, bounce-interpolated, and
     * fill-after holds the end pose.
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


}
