// Stand-in for BasePopup (QuickPopupBuilder): a popup from a layout, without a subclass.
package razerdp.basepopup;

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
