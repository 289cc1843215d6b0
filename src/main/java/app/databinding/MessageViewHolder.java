/*
 * Holds the views of one official chat message item: a card layout, an avatar, a time text, the
 * message text and a cover image. A subclass finds the views and passes them in; this class only
 * stores them as public final fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

/**
 * Views of one official chat message (layout_chat_official_msg_item).
 */
public abstract class MessageViewHolder extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout cardLayout;
    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.widget.TextView timeText;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.ImageView coverImage;

    /**
     * The two ImageView parameters, avatarImage and coverImage, share a type, so only the argument
     * order keeps a subclass from swapping them.
     */
    protected MessageViewHolder(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout cardLayout,
            android.widget.ImageView avatarImage,
            android.widget.TextView timeText,
            android.widget.TextView messageText,
            android.widget.ImageView coverImage) {
        super(bindingComponent, root, localFieldCount);
        this.cardLayout = cardLayout;
        this.avatarImage = avatarImage;
        this.timeText = timeText;
        this.messageText = messageText;
        this.coverImage = coverImage;
    }
}
