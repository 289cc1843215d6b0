/*
 * Holds the views of the phone login dialog: the phone and code inputs, layouts, link and button
 * texts, and several plain views used as icons, buttons and divider lines. PhoneLoginBindingImpl
 * finds them in the inflated tree and passes all twenty to the constructor. The constructor stores
 * each as a public final field, so callers reach the views directly through these fields.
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
 * Views of the phone login dialog, in the order PhoneLoginBindingImpl passes them.
 */
public abstract class PhoneLoginBinding extends ViewDataBinding {
    /**
     * The two EditText fields hold user input; the phone number goes in phoneInput and the
     * verification code in codeInput.
     */
    @NonNull
    public final android.widget.EditText phoneInput;
    @NonNull
    public final android.widget.EditText codeInput;
    @NonNull
    public final android.widget.LinearLayout loginLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    /**
     * TextView fields start here. areaCodeView, getPinButton, the two link texts and the privacy
     * and agreement buttons all share that type.
     */
    @NonNull
    public final android.widget.TextView areaCodeView;
    @NonNull
    public final android.widget.TextView getPinButton;
    @NonNull
    public final android.widget.TextView loginAccountLink;
    @NonNull
    public final android.widget.TextView oneKeyLink;
    @NonNull
    public final android.widget.TextView privacyButton;
    @NonNull
    public final android.widget.TextView userAgreementButton;
    /**
     * The remaining fields are typed only as View, so a caller must cast before using any subtype
     * method on them.
     */
    @NonNull
    public final android.view.View areaCodeDivider;
    @NonNull
    public final android.view.View areaCodeListView;
    @NonNull
    public final android.view.View agreementIcon;
    @NonNull
    public final android.view.View closeIcon;
    @NonNull
    public final android.view.View oneKeyButton;
    @NonNull
    public final android.view.View googleIcon;
    @NonNull
    public final android.view.View loginAccountButton;
    @NonNull
    public final android.view.View phoneLine;
    @NonNull
    public final android.view.View pinLine;
    @NonNull
    public final android.view.View loginPinButton;

    /**
     * Twenty views arrive positionally. Many share a type, six TextViews and ten Views, so the
     * compiler cannot catch two of them swapped; the order must match what PhoneLoginBindingImpl
     * passes.
     */
    protected PhoneLoginBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.EditText phoneInput,
            android.widget.EditText codeInput,
            android.widget.LinearLayout loginLayout,
            androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            android.widget.TextView areaCodeView,
            android.widget.TextView getPinButton,
            android.widget.TextView loginAccountLink,
            android.widget.TextView oneKeyLink,
            android.widget.TextView privacyButton,
            android.widget.TextView userAgreementButton,
            android.view.View areaCodeDivider,
            android.view.View areaCodeListView,
            android.view.View agreementIcon,
            android.view.View closeIcon,
            android.view.View oneKeyButton,
            android.view.View googleIcon,
            android.view.View loginAccountButton,
            android.view.View phoneLine,
            android.view.View pinLine,
            android.view.View loginPinButton) {
        // localFieldCount goes to ViewDataBinding as the number of observable fields this binding
        // tracks. The views are stored after super returns.
        super(bindingComponent, root, localFieldCount);
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.loginLayout = loginLayout;
        this.contentLayout = contentLayout;
        this.areaCodeView = areaCodeView;
        this.getPinButton = getPinButton;
        this.loginAccountLink = loginAccountLink;
        this.oneKeyLink = oneKeyLink;
        this.privacyButton = privacyButton;
        this.userAgreementButton = userAgreementButton;
        this.areaCodeDivider = areaCodeDivider;
        this.areaCodeListView = areaCodeListView;
        this.agreementIcon = agreementIcon;
        this.closeIcon = closeIcon;
        this.oneKeyButton = oneKeyButton;
        this.googleIcon = googleIcon;
        this.loginAccountButton = loginAccountButton;
        this.phoneLine = phoneLine;
        this.pinLine = pinLine;
        this.loginPinButton = loginPinButton;
    }
}
