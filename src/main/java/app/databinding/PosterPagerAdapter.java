/*
 * Holds the five views of a search recommendation card as public final fields: three images and
 * two texts. The class is abstract. A subclass finds the views and passes them, in the order the
 * constructor lists them, to the protected constructor. That constructor forwards the binding
 * component, root and observed-field count to ViewDataBinding and stores each view once.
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
 * Views of the search recommendation card (layout_search_recommend_view).
 */
public abstract class PosterPagerAdapter extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.widget.ImageView cornerMarkImage;
    @NonNull
    public final android.widget.ImageView levelImage;
    @NonNull
    public final android.widget.TextView nicknameText;
    @NonNull
    public final android.widget.TextView memberCountText;

    /**
     * The three ImageViews share a type, so nothing but the caller checks their order.
     */
    protected PosterPagerAdapter(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView avatarImage,
            android.widget.ImageView cornerMarkImage,
            android.widget.ImageView levelImage,
            android.widget.TextView nicknameText,
            android.widget.TextView memberCountText) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.cornerMarkImage = cornerMarkImage;
        this.levelImage = levelImage;
        this.nicknameText = nicknameText;
        this.memberCountText = memberCountText;
    }
}
