/*
 * Abstract base that holds the two SearchRecommendationView children of a recommendation item,
 * left and right, as public final fields. A subclass passes those views to the protected
 * constructor along with the root and local field count. The constructor hands the root and count
 * to ViewDataBinding and stores the two views.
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
 * Views of the layout_search_recommend_item layout.
 */
public abstract class SearchRecommendItemBinding extends ViewDataBinding {
    @NonNull
    public final com.alsania.show.view.SearchRecommendationView leftItem;
    @NonNull
    public final com.alsania.show.view.SearchRecommendationView rightItem;

    protected SearchRecommendItemBinding(Object bindingComponent, View root, int localFieldCount,
            com.alsania.show.view.SearchRecommendationView leftItem,
            com.alsania.show.view.SearchRecommendationView rightItem) {
        super(bindingComponent, root, localFieldCount);
        this.leftItem = leftItem;
        this.rightItem = rightItem;
    }
}
