/*
 * Binds each chat message into a card: time, avatar, message text, a cover image whose height
 * follows the loaded bitmap, a click that opens a link, and a long-press menu with a delete item.
 * bindItem drives everything, and the bitmap callback feeds showImage, which sets the image and
 * reshapes the cover's constraint ratio. The delete item carries the message id and dateline in
 * its intent and is handled by the listener passed to the constructor.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hilive.live.R;
import com.alsania.domain.MessageInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import adapter.BindingRecyclerAdapter;

import app.databinding.MessageViewHolder;
import app.util.ImageLoader2;
import app.util2.UrlIntentUtil;

import shape.RoundedBackgroundFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BindingRecyclerAdapter<MessageInfo, MessageViewHolder> {

    private final MenuItem.OnMenuItemClickListener menuListener;

    public MessageAdapter(Context context, int layoutRes, List<MessageInfo> data, MenuItem.OnMenuItemClickListener menuListener) {
        super(context, layoutRes, data);
        this.menuListener = menuListener;
    }

    private String formatTime(MessageInfo m) {
        // dateline is in seconds; multiplying by 1000L as a long gives milliseconds without int
        // overflow. The result is shown as month-day and 24-hour time in the device's default time
        // zone.
        long millisecond = m.getDateline() * 1000L;
        Date date = new Date(millisecond);
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    private void showImage(MessageViewHolder holder, String url, Bitmap bitmap) {
        holder.coverImage.setImageBitmap(bitmap);
        fitCoverRatio(bitmap, holder.coverImage);
    }

    private void openLink(String url, View v) {
        UrlIntentUtil.openUrl(context, url);
    }

    /**
     * Keeps the width at 518 units and scales the height by the bitmap's aspect. A 1036x400 bitmap
     * gives 400*(518/1036)=200, so the ratio is "518:200"; a 1036x401 bitmap gives 200.5 and keeps
     * the fraction, so it is "518:200.5". With no bitmap the ratio falls back to 518:178.
     */
    private void fitCoverRatio(Bitmap bitmap, View coverView) {
        String ratio;
        if (bitmap != null) {
            float ratioTemp = bitmap.getHeight() * (518f / bitmap.getWidth());
            int intTemp = (int) ratioTemp;
            if (ratioTemp - intTemp != 0) {
                ratio = "518" + ":" + ratioTemp;
            } else {
                ratio = "518" + ":" + intTemp;
            }
        } else {
            ratio = "518" + ":" + 178;
        }

        if (coverView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
            if (layoutParams != null) {
                // Only a changed ratio triggers requestLayout, so rebinding with the same image
                // does not lay out the card again.
                if (!ratio.equals(layoutParams.dimensionRatio)) {
                    layoutParams.dimensionRatio = ratio;// width:height 的比例
                    coverView.requestLayout();
                }
            }
        }
    }

    private void buildContextMenu(MessageInfo m, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Intent intent = new Intent();
        intent.putExtra("id", m.getId());
        intent.putExtra("dateline", m.getDateline());
        MenuItem delete = menu.add(0, 1, 0, Utils.getString(R.string.menu_delete));
        delete.setIntent(intent);
        // The menu's first item is the delete item added just above, so the shared listener
        // receives its clicks with the id and dateline intent attached.
        menu.getItem(0).setOnMenuItemClickListener(menuListener);
    }

    @Override
    public void bindItem(MessageViewHolder holder, MessageInfo m, int pos) {
        holder.timeText.setText(formatTime(m));
        holder.cardLayout.setBackground(RoundedBackgroundFactory.create("#ffffff", 10f));
        ImageLoader2.loadImage(m.getAvatar(), holder.avatarImage);
        ImageLoader2.loadBitmap(
                context,
                m.getImgUrl(),
                R.drawable.defalt_big_image,
                R.drawable.defalt_big_image,
                (url, bitmap) -> showImage(holder, url, bitmap)
        );
        holder.messageText.setText(m.getMessage());

        String imgUrl;
        // Inside AudioShowActivity a non-empty ref takes priority as the click target; everywhere
        // else, and whenever ref is empty, the redirect URL is used.
        if (context instanceof AudioShowActivity) {
            if (!TextUtils.isEmpty(m.getRef())) {
                imgUrl = m.getRef();
            } else {
                imgUrl = m.getRedirectUrl();
            }
        } else {
            imgUrl = m.getRedirectUrl();
        }
        holder.cardLayout.setOnClickListener(v -> openLink(imgUrl, v));
        holder.cardLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> buildContextMenu(m, menu, v, menuInfo));
    }
}
