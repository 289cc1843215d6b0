/*
 * Builds its row in code: a square frame with the badge image stretched to fill it and the level
 * text centred on top, then the army name, then a title text that starts hidden. The setters only
 * fill these views. setBadge and its three aliases write the level and name and pass the URL to
 * ImageLoader2 to load into the badge image. setArmyTitle shows or hides the title, and
 * setBgParams resizes the square frame.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

/**
 * An army (fan group) badge: the badge image with the army level on it, the army name beside it,
 * and the member's army title when there is one.
 */
public class ArmyBadgeView extends LinearLayout {

    private final FrameLayout badgeFrame;
    private final ImageView badgeImage;
    private final TextView levelText;
    private final TextView nameText;
    private final TextView titleText;

    public ArmyBadgeView(Context context) {
        this(context, null);
    }

    public ArmyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Side of the badge frame, 16dp, used for both its width and its height.
        int height = DensityUtils.dp2px(context, 16);
        badgeFrame = new FrameLayout(context);
        badgeImage = new ImageView(context);
        badgeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        badgeFrame.addView(badgeImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The 9sp level number drawn over the badge image; Gravity.CENTER centres it in the frame.
        levelText = newText(context, 9);
        badgeFrame.addView(levelText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(badgeFrame, new LayoutParams(height, height));
        nameText = newText(context, 10);
        // 3dp on each side keeps the name clear of the badge and of the title.
        nameText.setPadding(DensityUtils.dp2px(context, 3), 0, DensityUtils.dp2px(context, 3), 0);
        addView(nameText);
        titleText = newText(context, 10);
        // Hidden until setArmyTitle gets a non-empty title; GONE takes no room in the row.
        titleText.setVisibility(GONE);
        addView(titleText);
    }

    private static TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setSingleLine();
        return text;
    }

    public void setBadge(int level, String armyName, String badgeUrl) {
        // String.valueOf is needed because setText with a bare int would be read as a string
        // resource id.
        levelText.setText(String.valueOf(level));
        nameText.setText(armyName);
        ImageLoader2.loadImage(badgeUrl, badgeImage);
    }

    /** As setBadge, with the level as the server's text (a number). */
    public void setArmyBadge(String level, String armyName, String badgeUrl) {
        levelText.setText(level);
        nameText.setText(armyName);
        ImageLoader2.loadImage(badgeUrl, badgeImage);
    }

    public void setArmyInfo(int level, String armyName, String badgeUrl) {
        setBadge(level, armyName, badgeUrl);
    }

    public void setBadgeInfo(int level, String armyName, String badgeUrl) {
        setBadge(level, armyName, badgeUrl);
    }

    /** The member's title in the army; null or empty hides it. */
    public void setArmyTitle(String title) {
        titleText.setText(title);
        // Null and the empty string both hide the title, and GONE frees the room it took.
        titleText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /** The badge image's height (and width), in pixels. */
    public void setBgParams(int height) {
        // The cast holds because the constructor added the frame with this LinearLayout's
        // LayoutParams.
        LayoutParams params = (LayoutParams) badgeFrame.getLayoutParams();
        // Width and height get the same value, so the badge stays square.
        params.width = height;
        params.height = height;
        badgeFrame.setLayoutParams(params);
    }
}
