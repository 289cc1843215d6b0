/*
 * Holds the views of works_layout: a back ImageView, a card TextView, and a SmartRefreshLayout
 * alongside a RecyclerView. A subclass looks up these views and passes them, together with the
 * root and the count of observable local fields, to ViewDataBinding.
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
 * Views of the works_layout layout.
 */
public abstract class WorksLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.widget.TextView cardButton;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Views are stored just as they are passed, so the non-null fields depend on the subclass
     * never passing null.
     */
    protected WorksLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView backButton,
            android.widget.TextView cardButton,
            com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout,
            androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.cardButton = cardButton;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
