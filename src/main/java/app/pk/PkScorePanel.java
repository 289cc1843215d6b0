/*
 * Builds in code a rounded translucent bar with two single-line labels, grade and streak, and
 * keeps the whole bar hidden until a caller shows it. Setters change label text and visibility,
 * then call refresh, which hides the bar once neither label is visible but never shows it. show,
 * setShown, setPower and setWinTimes are the only calls that make the bar visible.
 */
package app.pk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;

/**
 * The small panel over one host's half of a PK: the host's PK grade with its power, and the
 * host's win streak ("3 wins in a row"). The panel is added to a container with attachTo.
 */
public class PkScorePanel {

    private final Context context;
    private final LinearLayout root;
    private final TextView gradeView;
    private final TextView streakView;
    /**
     * Mirrors gradeView's visibility for refresh; the streak's state is read from its view
     * instead.
     */
    private boolean gradeVisible;

    public PkScorePanel(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);
        root.setPadding(dp(6), dp(2), dp(6), dp(2));
        gradeView = label();
        streakView = label();
        LinearLayout.LayoutParams gradeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(gradeView, gradeParams);
        LinearLayout.LayoutParams streakParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        streakParams.leftMargin = dp(4);
        root.addView(streakView, streakParams);
        gradeView.setVisibility(View.GONE);
        streakView.setVisibility(View.GONE);
        // Everything starts hidden, so a panel that is attached but never filled shows nothing.
        root.setVisibility(View.GONE);
    }

    private TextView label() {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        t.setSingleLine(true);
        return t;
    }

    /**
     * Converts dp to pixels for this screen, dropping the fraction; 10 at density 2.75 gives 27.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Null, empty and non-integer text give 0, which setStreak treats as no streak; spaces are
     * trimmed, so " 3 " gives 3 but "3.5" gives 0.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds the panel to the container, replacing what it held. */
    public void attachTo(ViewGroup container) {
        // A view can have only one parent and adding it to a second throws, so the panel is first
        // taken out of wherever it was.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.removeAllViews();
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the panel, or hides it. */
    public void setShown(boolean shown) {
        root.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        setShown(false);
    }

    public void show() {
        setShown(true);
    }

    /** The grade and the power, as "Lv.5 · 1200". */
    public void setGrade(int grade, String power) {
        String text = "Lv." + grade;
        if (!TextUtils.isEmpty(power)) {
            text += " \u00b7 " + power;
        }
        // Only the text changes; the grade label stays hidden until setGradeVisible or setPower
        // shows it.
        gradeView.setText(text);
    }

    public void setPower(int grade, int power) {
        setGrade(grade, String.valueOf(power));
        setGradeVisible(true);
        setShown(true);
    }

    public void setGradeVisible(boolean visible) {
        gradeVisible = visible;
        gradeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the grade can hide the whole bar through refresh; showing it does not show the
        // bar.
        refresh();
    }

    /** The win streak; 0 or less hides it. */
    public void setStreak(int count) {
        if (count > 0) {
            streakView.setText(context.getString(R.string.pk_win_times, String.valueOf(count)));
            streakView.setVisibility(View.VISIBLE);
        } else {
            streakView.setVisibility(View.GONE);
        }
        refresh();
    }

    public void setStreak(String count) {
        setStreak(toInt(count));
    }

    public void setWinTimes(int count) {
        setStreak(count);
        // Unlike setStreak, this also makes the bar visible.
        setShown(true);
    }

    /** The streak as the PK starts. */
    public void initStreak(String count) {
        setStreak(count);
    }

    /** After the PK: the winner shows the new streak, the other's streak ends. */
    public void showResult(boolean win, String count) {
        // A loss passes 0, so the loser's streak label is hidden whatever count says.
        setStreak(win ? toInt(count) : 0);
    }

    /** The host's own panel stands out from the opponent's. */
    public void setHighlight(boolean highlight) {
        root.setAlpha(highlight ? 1f : 0.8f);
        gradeView.setTextColor(highlight ? 0xFFFFE27A : Color.WHITE);
    }

    public void reset() {
        // The streak is hidden first so that the refresh inside setGradeVisible(false) finds both
        // labels gone and hides the bar.
        streakView.setVisibility(View.GONE);
        setGradeVisible(false);
        setHighlight(false);
    }

    private void refresh() {
        // Only hides: callers decide when the bar appears, and this keeps an empty bar from
        // staying up.
        boolean any = gradeVisible || streakView.getVisibility() == View.VISIBLE;
        if (!any) {
            root.setVisibility(View.GONE);
        }
    }
}
