/*
 * Shows one recommended room as a card with avatar, optional corner mark, member count, level icon
 * and nickname, bound from a ShowRoomInfo. The constructor inflates the data-bound layout and
 * sizes the corner mark; bindRoomInfo fills the card and stores the bean as the view tag for the
 * click listener.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;

import app.util.AppConstants;
import app.util.ImageLoader2;
import app.databinding.PosterPagerAdapter;
import app.util2.DensityUtils;
import app.util2.ImageScaleCallback;

public class SearchRecommendationView extends RelativeLayout {
    private final Context context;
    private final PosterPagerAdapter binding;

    public SearchRecommendationView(Context context) {
        this(context,null);
    }

    public SearchRecommendationView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_search_recommend_view, this, true);
        // Square size at 180 of a 750-unit screen width, e.g. a 1080 px screen gives 259 px.
        int imageWidth = context.getResources().getDisplayMetrics().widthPixels * 180 / 750;
        binding.cornerMarkImage.getLayoutParams().width = imageWidth;
        binding.cornerMarkImage.getLayoutParams().height = imageWidth;
        // The font is loaded from assets on each construction.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OSWALDREGULAR.TTF");
        binding.memberCountText.setTypeface(typeface);
    }

    public void bindRoomInfo(ShowRoomInfo _bean , OnClickListener onClickListener) {
        // No bean hides the card with INVISIBLE, which keeps its space in the layout, and removes
        // the click listener.
        if (_bean == null) {
            this.setVisibility(INVISIBLE);
            this.setOnClickListener(null);
        } else {
            this.setVisibility(VISIBLE);
            ImageLoader2.loadRoundedImage(context, _bean.avatar, DensityUtils.dp2px(10), R.drawable.default_room_avatar, R.drawable.default_room_avatar,binding.avatarImage);
            String imageUrl = Utils.getCornerMarkUrl(_bean.cornerMark);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader2.loadImage(imageUrl, binding.cornerMarkImage);
                binding.cornerMarkImage.setVisibility(VISIBLE);
            } else {
                binding.cornerMarkImage.setVisibility(GONE);
            }
            final int member_num = AppConstants.toIntegerOrZero(_bean.member_num);
            // Counts from 10000 are shown in units of ten thousand with one decimal: 12345 becomes
            // 1.2345, formatted as 1.2, followed by the suffix string. Below 10000 the raw
            // member_num string is shown unchanged.
            if (member_num >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String format = df.format((float) member_num / 10000);
                String unitSuffix = StringUtils.getString(R.string.search_recommendation_view_line_72_match_1);
                binding.memberCountText.setText(format + unitSuffix);
            } else {
                binding.memberCountText.setText(_bean.member_num);
            }
            ImageLoader2.loadBitmap(_bean.level_url,  binding.levelImage,new ImageScaleCallback(binding.levelImage, DensityUtils.dp2px(13)));
            binding.nicknameText.setText(_bean.nickname);

            // The bean goes in the tag so the shared click listener can read which room was tapped
            // from the view.
            this.setTag(_bean);
            this.setOnClickListener(onClickListener);
        }
    }
}
