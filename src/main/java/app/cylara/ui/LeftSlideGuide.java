/*
 * Builds and shows the room's left-slide panel as a full-screen, top-gravity dialog, optionally
 * preceded by an animated swipe guide. The touch listener from createPageListener watches
 * horizontal swipes and calls show when a finger moves far enough left, while showOnHome opens the
 * guide variant instead. Both routes go through showIfAllowed, which skips some account states,
 * builds an instance and logs a tracking event. The constructor builds a two-page pager (guide
 * frame, then the RoomLeftSlideView), marks the guide as shown and requests the panel data, which
 * fills the view when it arrives. Clicking inside the panel closes the dialog, and so does swiping
 * back to the first page once the guide is finished or skipped.
 */
package app.cylara.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hilive.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.show.view.RoomLeftSlideView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.BottomDialog;

import app.adapter.TwoViewPagerAdapter;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.tracking.GameTrackingHelper;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;

import java.util.HashMap;
import java.util.Locale;

/**
 * 房间内左滑引导，左滑栏。包括左滑的引导动画，左滑栏异步获取的几个数据等。
 */
public class LeftSlideGuide {


    /**
     * 左滑引导是否已显示过。
     */
    private static boolean guidanceShown = AppPrefs.hasShownRoomLeftSlideGuide();
    private final AudioShowActivity activity;
    private final BottomDialog dialog;//Dialog 显示隐藏控制
    private RoomLeftSlideView slideView;//内容视图
    private boolean guidanceDone;//是否已经滑动看完引导。


    /**
     * downX, upX and touchStarted are static, so every listener made by createPageListener shares
     * one swipe state: downX is where the current swipe began and upX where it ended.
     */
    private static float downX;
    private static float upX;
    private static boolean touchStarted;

    private LeftSlideGuide(AudioShowActivity activity, boolean isGuide, boolean isClick) {
        this.activity = activity;
        dialog = new BottomDialog();
        dialog.createDialogWithTheme(activity, createContent(isGuide),
                1f, Gravity.TOP,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                R.style.animationLandStyle, R.style.dialog);

        // Any construction, with or without the guide page, sets the static flag and asks AppPrefs
        // to save it, so showOnHome will not offer the guide again in this process.
        if (!guidanceShown) {

            guidanceShown = true;
            AppPrefs.saveRoomLeftSlideGuideShown();
        }

        // The request takes dialog.getDialog() and its callback writes into slideView, so both
        // must exist before this call, which is why it runs last.
        loadSlideData();
    }

    /**
     * 消失
     */
    private void dismiss() {
        // The isShowing check makes repeated calls do nothing, for example a click in the panel
        // followed by a page change.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
    }

    public static CustomViewPager.SlideTouchListener createPageListener(PullStreamActivity activity) {
        return new CustomViewPager.SlideTouchListener() {
            @Override
            public void onTouchMove(float ev_x, float ev_y) {
                if (activity.slideDisabled) return;
                // A move only seeds downX when no swipe is in progress, so a swipe that begins
                // without onTouchDown still gets a start point from its first move; later moves
                // leave that start point alone.
                if (touchStarted) return;
                downX = ev_x;
                touchStarted = true;
            }

            @Override
            public void onTouchDown(float ev_x, float ev_y) {
                // A down event always restarts the swipe, overwriting any start point left by an
                // earlier move.
                if (activity.slideDisabled) return;
                downX = ev_x;
                touchStarted = true;
            }

            @Override
            public void onTouchUp(float ev_x, float ev_y) {
                //左滑显示，移动距离不小于 40dp 为有效
                if (activity.slideDisabled) return;
                // Only a leftward swipe counts, because downX minus upX must reach 40dp in pixels.
                // Example: down at 900px and up at 700px gives 200px, which opens the panel where
                // 40dp is 120px. A rightward swipe gives a negative value and never opens it.
                // touchStarted is cleared so the next gesture records a fresh start.
                upX = ev_x;
                touchStarted = false;
                if ((downX - upX) >= DensityUtils.dp2px(40f)) {
                    show(activity, false);
                }

            }

        };
    }


    private View createContent(boolean isGuide) {
        // The slide view is created before the pager because createPager places it as the second
        // page; its click callback closes the dialog.
        slideView = new RoomLeftSlideView(activity, this::onSlideClick);

        return createPager(isGuide);
    }

    private SVGAImageView addGuidance(FrameLayout layout, boolean isGuide) {
        // Without the guide, the first page stays an empty FrameLayout and null is returned; the
        // page listener only uses the returned view in guide mode.
        if (!isGuide) {
            return null;
        }
        SVGAImageView guidance = new SVGAImageView(activity);
        // Multiplying before dividing keeps integer precision: a 1080px-wide screen gives
        // 508*1080/750 = 731px of height.
        int height = 508 * Utils.getScreenWidth() / 750;// 按 750 宽的设计图换算高度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER_VERTICAL;

        layout.addView(guidance, params);

        ImageLoader2.playSvgaFromUrl(activity, "svga/room_left_slide_guidance.svga", guidance);
        return guidance;
    }

    private ViewPager createPager(boolean isGuide) {
        CustomViewPager pager = new CustomViewPager(activity);
        FrameLayout guidePage = new FrameLayout(activity);
        SVGAImageView guidanceView = addGuidance(guidePage, isGuide);
        // Page 0 is the guide frame and page 1 is the panel, so a left swipe moves from the guide
        // to the panel.
        pager.setAdapter(new TwoViewPagerAdapter(guidePage, slideView));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {//左滑，滑到了第 1 个界面
                // In guide mode, the first arrival on page 1 stops and hides the animation and
                // logs the event once. guidanceDone then sends later selections to the else
                // branch, where returning to page 0 closes the dialog.
                if (isGuide && !guidanceDone) {
                    if (i == 1) {
                        guidanceDone = true;
                        ImageLoader2.stopSvgaIfPlaying(guidanceView);
                        guidanceView.setVisibility(View.GONE);
                        GameTrackingHelper.logSlideEvent("GuidancePage");
                    }
                } else {//右滑，回到第 0 个界面
                    if (i == 0) {
                        dismiss();
                    }
                }
            }
        });

        // Without the guide, the pager opens directly on the panel; if this selection reaches the
        // listener it falls into the else branch, which only reacts to page 0.
        if (!isGuide) {//跳过第 0 个引导界面
            pager.setCurrentItem(1);
        }


        return pager;
    }

    /**
     * 左滑栏点击回调，关闭
     */
    private void onSlideClick(View view) {
        dismiss();
    }

    /**
     * 加载左滑栏数据。
     */
    private void loadSlideData() {
        // The room id goes in the parameters and the logged-in user id goes in the path; Locale.US
        // keeps the formatted digits ASCII whatever the device language.
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", activity.getRoomId());
        String url = String.format(Locale.US, "v2/users/leftslip/%d", AppPrefs.getLoginInfo().getUserId());
        HttpClient.request(url, params, dialog.getDialog())
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int responseCode, String msg, ApiResponse result) {
                        try {
                            // Data is parsed only for response code 0 with non-empty data. Any
                            // exception, including malformed JSON, is swallowed and leaves the
                            // panel without data rather than crashing.
                            if (responseCode == 0 && !TextUtils.isEmpty(result.data)) {
                                RoomLeftSlideBean bean = new Gson().fromJson(result.data, RoomLeftSlideBean.class);
                                if (bean != null) {
                                    slideView.setData(bean);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * 显示左滑栏。
     */
    public static void show(AudioShowActivity activity, boolean isClickGuide) {
        // Always uses the layout without the guide; isClickGuide only chooses which tracking event
        // is logged.
        showIfAllowed(activity, false, isClickGuide);
    }

    /**
     * 如果符合显示条件，显示左滑栏并上报事件。
     */
    private static void showIfAllowed(AudioShowActivity activity, boolean isGuide, boolean isClickGuide) {
        // Nothing is shown when isCylaRa is true, the login is a visitor login, or spvswitch is
        // non-zero. The instance is built and the event logged only when all three checks pass.
        if (activity.isCylaRa() ||
                LoginPrefs.isVisitorLogin() ||
                AppPrefs.getLoginInfo().getSpvswitch() != 0) {
            return;
        }

        new LeftSlideGuide(activity,
                isGuide,
                isClickGuide);

        if (isGuide) {
            GameTrackingHelper.logGuideShown();
        } else {
            // A non-guide show is logged as "ClickEvent" when isClickGuide is true and as
            // "ActiveSlideEvent" otherwise.
            GameTrackingHelper.logSlideEvent(isClickGuide ? "ClickEvent" : "ActiveSlideEvent");
        }
    }

    /**
     * 引导未显示过时，显示带引导的左滑栏。
     */
    public static void showOnHome(AudioShowActivity activity) {
        // This needs HomeActivity.sHasAccount and an unset guidanceShown; because every
        // construction sets that flag, the guide variant is built at most once per process.
        if (HomeActivity.sHasAccount && !guidanceShown) {
            showIfAllowed(activity, true, false);
        }
    }
}
