package combotext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The combo count as the views the combo button shows in a row: "x" and one view per digit,
 * yellow below 10 hits and red from 10, as the combo animations.
 */
public class HitNumTextManager {

    private final Context context;

    public HitNumTextManager(Context context) {
        this.context = context;
    }

    public List<TextView> getHitnumberText(int count) {
        List<TextView> views = new ArrayList<>();
        String text = "x" + count;
        int color = count < 10 ? Color.parseColor("#FFD23F") : Color.parseColor("#FF4D4D");
        for (int i = 0; i < text.length(); i++) {
            TextView view = new TextView(context);
            view.setText(String.valueOf(text.charAt(i)));
            view.setTextColor(color);
            view.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 20 : 30);
            view.setShadowLayer(4f, 0f, 2f, Color.parseColor("#99000000"));
            views.add(view);
        }
        return views;
    }
}
