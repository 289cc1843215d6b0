/*
 * A dialog fragment that lists bubble choices in a two-column grid, styled and sized by its host.
 * Under AudioShowActivity it is a transparent bottom sheet of computed height that reports
 * dismissal to its listener. Under PublicBubbleActivity it fills the screen, colors the status bar
 * and finishes the activity when dismissed. Item picks go from the adapter straight to
 * BubbleListener.onItemSelected, and the right nav button opens ShowPublicBubbleSettingActivity
 * with a type that tells the hosts apart. setListener must be called before items are tapped or
 * the dialog closes, since listener is used without a null check.
 */
package app.cylara.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import com.alsania.adapter.PublicBubbleAdapter;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

import app.util2.DensityUtils;
import app.util2.StatusBarHelper;

public class PublicBubbleDialog extends DialogFragment {

    private Activity activity;

    private PublicBubbleAdapter bubbleAdapter;

    private View rootView;
    private BubbleListener listener;
    private ArrayList<PublicBubbleBean> bubbles;

    private Button btnNavLeft;
    private Button btnNavRightMore;

    private BubbleClickListener clickListener;

    /**
     * The framework uses this constructor when it recreates the fragment. It leaves activity and
     * bubbles null, so every host check below takes neither branch.
     */
    public PublicBubbleDialog() {
    }

    public PublicBubbleDialog(Activity activity, ArrayList<PublicBubbleBean> bubbles) {
        this.activity = activity;
        this.bubbles = bubbles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity instanceof AudioShowActivity) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_transparent);
        } else if (activity instanceof PublicBubbleActivity) {
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.public_bubble, container, false);
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        clickListener = new BubbleClickListener();
        btnNavLeft = rootView.findViewById(R.id.btn_nav_left);
        btnNavRightMore = rootView.findViewById(R.id.btn_nav_right_more);
        TextView tvNavTitle = rootView.findViewById(R.id.tv_nav_title);
        // Stroking the glyphs as well as filling them thickens the title text.
        tvNavTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvNavTitle.getPaint().setStrokeWidth(0.7f);

        RecyclerView bubbleRecycler = rootView.findViewById(R.id.public_bubble_recycler);
        bubbleRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        bubbleAdapter = new PublicBubbleAdapter(activity, R.layout.layout_public_bubble_item, bubbles);
        // listener is read when an item is picked, not here, so setListener may be called after
        // the view is built.
        bubbleAdapter.setListener((pos, bubbleStatus, bubbleId) -> listener.onItemSelected(pos, bubbleStatus, bubbleId));
        // Screen width less two 160 dp spans and 15 dp; half of what remains becomes the left
        // padding. At 1080 px and density 3 this is 1080 − 960 − 45 = 75, so 37 px of padding.
        int spaceWidth = Utils.getScreenWidth() - 2 * DensityUtils.dp2px(80.0f * 2) - DensityUtils.dp2px(15.0f);
        bubbleRecycler.setAdapter(bubbleAdapter);
        bubbleRecycler.setPadding(spaceWidth / 2, 0, 0, 0);

        btnNavLeft.setOnClickListener(clickListener);
        btnNavRightMore.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Under AudioShowActivity the listener learns of every dismissal here. Under
        // PublicBubbleActivity, closing the dialog also closes its activity.
        if (activity instanceof AudioShowActivity) {
            listener.onDismiss();
        } else if (activity instanceof PublicBubbleActivity) {
            activity.finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity instanceof AudioShowActivity) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_transparent);
        } else if (activity instanceof PublicBubbleActivity) {
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            if (activity instanceof AudioShowActivity) {
                window.setWindowAnimations(R.style.animationStyle);
            } else if (activity instanceof PublicBubbleActivity) {

            }
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    if (activity instanceof AudioShowActivity) {
                        // Screen height less three quarters of the display width, the status bar
                        // and 72 dp. With height 2340, width 1080, a status bar of 80 and density
                        // 3, this is 2340 − 810 − 80 − 216 = 1234 px.
                        params.height = Utils.getScreenHeight() - StatusBarHelper.getDisplayWidth() * 3 / 4 - StatusBarHelper.getStatusBarHeight() - DensityUtils.dp2px(72.0f);
                    } else if (activity instanceof PublicBubbleActivity) {
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        boolean isDarkTextStatusBar = StatusBarHelper.supportsDarkStatusBarText(activity, window);
                        // White when the status bar can show dark text, otherwise black, so the
                        // status bar text stays readable.
                        int statusColor = isDarkTextStatusBar ? Color.WHITE : Color.BLACK;
                        StatusBarHelper.setStatusBarColor(window, activity, statusColor, 0);
                    }
                    // Zero dim leaves the content behind the dialog undarkened.
                    params.dimAmount = 0f;
                    window.setAttributes(params);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setListener(BubbleListener listener) {
        this.listener = listener;
    }

    public void refreshBubbles() {
        // Redraws from the adapter's data; call it after the bubble list changes. It works only
        // after onCreateView has built the adapter.
        bubbleAdapter.notifyDataSetChanged();
    }

    private class BubbleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.btn_nav_left) {
                // listener.onDismiss is called here for every host except AudioShowActivity, whose
                // listener is called from onDismiss, so a listener is needed under PublicBubbleActivity.
                dismiss();
                if (!(activity instanceof AudioShowActivity)) {
                    listener.onDismiss();
                }
            } else if (id == R.id.btn_nav_right_more) {
                Intent intent = new Intent();
                intent.setClass(activity, ShowPublicBubbleSettingActivity.class);
                // The type extra tells the settings screen which host opened it: 0 for
                // AudioShowActivity, 1 for PublicBubbleActivity, and no extra for any other host.
                if (activity instanceof AudioShowActivity) {
                    intent.putExtra("type", 0);
                } else if (activity instanceof PublicBubbleActivity) {
                    intent.putExtra("type", 1);
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Implemented by the host. onItemSelected receives the adapter's position, bubble status and
     * bubble id unchanged.
     */
    public interface BubbleListener {
        void onDismiss();

        void onItemSelected(int pos, int status, int id);
    }
}
