// Stand-in for BasePopup (QuickPopupBuilder): a popup from a layout, without a subclass.
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;

public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    /** A popup over a dialog's window. */
    public static QuickPopupBuilder with(Dialog dialog) {
        return new QuickPopupBuilder(dialog.getContext());
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BasePopupWindow build() {
        BasePopupWindow popup = new BasePopupWindow(context);
        popup.setContentView(layoutId);
        return popup;
    }
}
