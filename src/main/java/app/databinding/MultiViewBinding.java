/*
 * Holds the views of the newbie chest banner. MultiViewBindingImpl passes eight views in slot
 * order, and the constructor stores each one under its slot name. It also stores six of them again
 * under banner names, so each of those views can be reached through two fields.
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
 * Views of the newbie chest banner. MultiViewBindingImpl passes them in slot order; the banner uses them under its own names.
 */
public abstract class MultiViewBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View firstView;
    @NonNull
    public final android.view.View secondView;
    @NonNull
    public final android.view.View thirdView;
    @NonNull
    public final android.view.View fourthView;
    @NonNull
    public final android.view.View fifthView;
    @NonNull
    public final android.view.View sixthView;
    @NonNull
    public final android.widget.TextView firstText;
    @NonNull
    public final android.widget.TextView secondText;
    /**
     * Each banner-named field below is the same object as a slot field, not a separate view:
     * bannerButton is secondView, closeView thirdView, progressContainer fourthView, progressFill
     * fifthView, titleText firstText and timerText secondText.
     */
    @NonNull
    public final android.view.View bannerButton;
    @NonNull
    public final android.view.View closeView;
    @NonNull
    public final android.view.View progressContainer;
    @NonNull
    public final android.view.View progressFill;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView timerText;

    /**
     * Only eight views are taken; the six banner names are filled from them, and firstView and
     * sixthView get no second name.
     */
    protected MultiViewBinding(Object bindingComponent, View root, int localFieldCount,
            android.view.View firstView,
            android.view.View secondView,
            android.view.View thirdView,
            android.view.View fourthView,
            android.view.View fifthView,
            android.view.View sixthView,
            android.widget.TextView firstText,
            android.widget.TextView secondText) {
        super(bindingComponent, root, localFieldCount);
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
        this.firstText = firstText;
        this.secondText = secondText;
        // Assigned after the slot fields from the same parameters, so renaming or reordering slots
        // in MultiViewBindingImpl also changes which view each banner name refers to.
        this.bannerButton = secondView;
        this.closeView = thirdView;
        this.progressContainer = fourthView;
        this.progressFill = fifthView;
        this.titleText = firstText;
        this.timerText = secondText;
    }
}
