/*
 * Wraps the inflated PK layout, a FrameLayout root with twelve id'd views, and exposes each of
 * those views as a public final field for code that drives the PK display. The public constructor
 * has mapBindings fill 13 slots. The private constructor casts slots 1 through 12 into the fields,
 * following the numbers sViewsWithIds assigns, then tags the root and calls invalidateAll. With no
 * binding expressions, the only mutable state is mDirtyFlags, which invalidateAll sets and
 * executeBindings clears.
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
 * Binding for the room_pk_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomPkLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 12, one per id; each number is the index the private constructor reads for
        // that view, so the two must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pk_progress_view, 1);
        sViewsWithIds.put(R.id.rl_opponent, 2);
        sViewsWithIds.put(R.id.tv_opponent_name, 3);
        sViewsWithIds.put(R.id.tv_self_add, 4);
        sViewsWithIds.put(R.id.tv_other_add, 5);
        sViewsWithIds.put(R.id.pk_contribute_view, 6);
        sViewsWithIds.put(R.id.pk_kill_view, 7);
        sViewsWithIds.put(R.id.pk_result_view, 8);
        sViewsWithIds.put(R.id.punish_layout, 9);
        sViewsWithIds.put(R.id.rl_critical, 10);
        sViewsWithIds.put(R.id.lottie_critical, 11);
        sViewsWithIds.put(R.id.tv_critical_time, 12);
    }
    @NonNull
    public final com.alsania.pk.view.PkProgressBarView pkProgressView;
    @NonNull
    public final android.widget.RelativeLayout rlOpponent;
    @NonNull
    public final android.widget.TextView tvOpponentName;
    @NonNull
    public final com.alsania.pk.view.PkAddValueView tvSelfAdd;
    @NonNull
    public final com.alsania.pk.view.PkAddValueView tvOtherAdd;
    @NonNull
    public final com.alsania.pk.view.PkContributeView pkContributeView;
    @NonNull
    public final com.alsania.pk.view.PkFatalMomentView pkKillView;
    @NonNull
    public final com.alsania.pk.view.PkResultView pkResultView;
    @NonNull
    public final android.widget.FrameLayout punishLayout;
    @NonNull
    public final android.widget.RelativeLayout rlCritical;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lottieCritical;
    @NonNull
    public final android.widget.TextView tvCriticalTime;
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public RoomPkLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0 plus the twelve ids numbered 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private RoomPkLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because nothing in this layout is observed for
        // changes.
        super(bindingComponent, root, 0);
        this.pkProgressView = (com.alsania.pk.view.PkProgressBarView) bindings[1];
        this.rlOpponent = (android.widget.RelativeLayout) bindings[2];
        this.tvOpponentName = (android.widget.TextView) bindings[3];
        this.tvSelfAdd = (com.alsania.pk.view.PkAddValueView) bindings[4];
        this.tvOtherAdd = (com.alsania.pk.view.PkAddValueView) bindings[5];
        this.pkContributeView = (com.alsania.pk.view.PkContributeView) bindings[6];
        this.pkKillView = (com.alsania.pk.view.PkFatalMomentView) bindings[7];
        this.pkResultView = (com.alsania.pk.view.PkResultView) bindings[8];
        this.punishLayout = (android.widget.FrameLayout) bindings[9];
        this.rlCritical = (android.widget.RelativeLayout) bindings[10];
        this.lottieCritical = (com.airbnb.lottie.LottieAnimationView) bindings[11];
        this.tvCriticalTime = (android.widget.TextView) bindings[12];
        // The root comes from slot 0 even though it is assigned last; clearing its tag and then
        // calling setRootTag ties the root view to this binding.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1, so hasPendingBindings is true from construction until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    /**
     * Holds all ones only between the super call and the constructor's invalidateAll, which
     * overwrites it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
