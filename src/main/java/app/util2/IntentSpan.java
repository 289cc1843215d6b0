/*
 * Makes a span of text clickable: a tap resolves the stored link to an Intent through
 * UrlIntentUtil and starts it, but only for link type "1".
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class IntentSpan extends ClickableSpan {
    private final Context context;
    private final String link;
    private final String linkType;

    public IntentSpan(Context context, String link, String linkType) {
        this.context = context;
        this.link = link;
        this.linkType = linkType;
    }

    @Override
    public void onClick(View widget) {
        // Only the exact string "1" opens the link. For any other value, or for a null or empty
        // type, a tap does nothing.
        if (!TextUtils.isEmpty(linkType) && linkType.equals("1")) {
            // Exceptions from building or starting the intent are printed and go no further than
            // this click handler. A null intent is skipped without starting anything.
            try {
                Intent intent = UrlIntentUtil.buildIntent(link, context);
                if (intent != null) {
                    UrlIntentUtil.startActivity(context, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
