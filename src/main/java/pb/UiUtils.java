package pb;

import com.alsania.utils.Utils;

/**
 * Toasts, the progress dialog and the fast-click check of the account screens, as Utils does them.
 */
public class UiUtils {

    public static boolean isFastClick() {
        return Utils.isFastClick();
    }

    public static void showToast(String message) {
        Utils.showToast(message);
    }

    public static void dismissProgress() {
        Utils.dismissProgressDialog();
    }
}
