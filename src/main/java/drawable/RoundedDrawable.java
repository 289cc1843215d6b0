package drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import nc.BaseApplication;

/**
 * Backgrounds that change when the view is selected.
 */
public class RoundedDrawable {

    /** The first drawable while selected, the second otherwise. */
    public static StateListDrawable createSelector(Drawable selected, Drawable normal) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, selected);
        d.addState(new int[]{}, normal);
        return d;
    }

    public static StateListDrawable createSelector(int selectedRes, int normalRes) {
        return createSelector(BaseApplication.getContext().getResources().getDrawable(selectedRes),
                BaseApplication.getContext().getResources().getDrawable(normalRes));
    }
}
