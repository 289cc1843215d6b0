/*
 * Holds the tab strip and the ViewPager of a quick chat panel as public final fields. The class is
 * abstract and receives both views from a subclass through the protected constructor. That
 * constructor passes the binding component, root and observed-field count to ViewDataBinding and
 * stores the two views once.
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
 * Views of the quick_chat_more_view layout.
 */
public abstract class QuickChatMoreViewBinding extends ViewDataBinding {
    @NonNull
    public final com.alsania.show.view.QuickChatPagerSlideTab tabView;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    /**
     * The two views have different types, so passing them in the wrong order does not compile.
     */
    protected QuickChatMoreViewBinding(Object bindingComponent, View root, int localFieldCount,
            com.alsania.show.view.QuickChatPagerSlideTab tabView,
            androidx.viewpager.widget.ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.tabView = tabView;
        this.viewPager = viewPager;
    }
}
