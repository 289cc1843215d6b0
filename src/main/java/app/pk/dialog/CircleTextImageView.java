/*
 * Stacks a 48dp avatar square over a single-line nickname, both centered; ImageLoader2 loads the
 * avatar as a circle into the square.
 */
package app.pk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

/** An anchor in a PK invitation: the round avatar with the nickname under it. */
public class CircleTextImageView extends LinearLayout {

    public CircleTextImageView(Context context, String nickName, String avatar) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = DensityUtils.dp2px(context, 48);
        ImageView avatarView = new ImageView(context);
        avatarView.setBackgroundColor(Color.parseColor("#D8D8D8")); // while the avatar loads, or when there is none
        addView(avatarView, new LayoutParams(size, size));
        ImageLoader2.loadCircleImage(avatar, avatarView);
        TextView nameView = new TextView(context);
        nameView.setText(nickName);
        nameView.setTextColor(Color.WHITE);
        // The plain setTextSize takes scaled pixels, so the name follows the user's font size.
        nameView.setTextSize(11);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // Names wider than 72dp are cut with an ellipsis at the end, so a long nickname cannot
        // widen the anchor.
        nameView.setMaxWidth(DensityUtils.dp2px(context, 72));
        addView(nameView);
    }
}
