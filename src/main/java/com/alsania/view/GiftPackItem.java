package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.show.bean.ShowGiftPack;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

/**
 * One cell of the gift pack list: the gift's picture, its name and how many are in the pack.
 */
public class GiftPackItem extends LinearLayout {

    private final ImageView image;
    private final TextView name;
    private final TextView count;

    public GiftPackItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = DensityUtils.dpToPxWithContext(context, 48);
        image = new ImageView(context);
        addView(image, new LayoutParams(size, size));
        name = new TextView(context);
        name.setSingleLine();
        addView(name);
        count = new TextView(context);
        addView(count);
    }

    /** Shows the pack; the show type (the room the list is for) draws every pack alike. */
    public void bindGiftPack(ShowGiftPack pack, int showType) {
        ImageLoader2.loadImage(pack.getImage(), image);
        name.setText(pack.getName());
        count.setText("x" + pack.getCount());
    }
}
