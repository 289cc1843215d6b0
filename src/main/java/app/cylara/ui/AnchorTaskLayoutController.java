/*
 * Places a draggable anchor-task panel, inflated from a ViewStub, and ties its vertical drag
 * limits to two other views. On the panel's first layout it moves to the right screen edge, and
 * its minimum top becomes the audience list's height. Each later layout of anchorView sets the
 * panel's maximum bottom to anchorView's top, and the first such pass also sets its top margin.
 * EventBus codes pause or resume that tracking, so onDestroy must be called to unregister.
 */
package app.cylara.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.event.CodeArgsSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alsania.show.utils.AnchorTaskDraggableFrameLayout;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.ThreadMode;

public class AnchorTaskLayoutController implements LifecycleListener {
    /**
     * 第一次触发layout时，把任务布局移动到正确的位置
     */
    private boolean hasAdjustedMargin;
    /**
     * 主播任务布局
     */
    private final AnchorTaskDraggableFrameLayout layout;
    /**
     * audienceList 在屏幕上的纵坐标
     */
    private int audienceListTop;
    /**
     * 为 true 时不再跟随 anchorView 更新任务布局
     */
    private boolean isDragLocked;
    public AnchorTaskLayoutController(ViewStub stub, View audienceList, View anchorView) {
        // Registration happens before the listeners are bound. EventBus keeps a strong reference
        // to this subscriber, and through it the views, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        layout = (AnchorTaskDraggableFrameLayout) stub.inflate();
        bindLayoutListeners(audienceList, anchorView);
    }

    private void bindLayoutListeners(View audienceList, View anchorView) {
        // 首次布局时将任务布局移到屏幕右侧，并设置其最小 top
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 只处理一次，立即移除监听
                v.removeOnLayoutChangeListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // Right-aligns the panel: a 1080 px screen and a 200 px wide panel give leftMargin
                // 880.
                params.leftMargin = Utils.getScreenWidth() - (right - left);
                layout.setMinTop(audienceList.getHeight());
                audienceListTop = Utils.getLocationOnScreen(audienceList)[1];
                v.requestLayout();
            }
        });
        // anchorView 布局变化时更新任务布局的最大 bottom，首次还会调整其 topMargin
        anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 锁定时不做任何调整
                if (isDragLocked) {
                    return;
                }
                // anchorTop is the view's top inside its parent, not a screen position.
                int anchorTop = v.getTop();
                if (!hasAdjustedMargin) {
                    hasAdjustedMargin = true;
                    int anchorViewTop = anchorView.getTop();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                    // The top margin is anchorView's top minus the panel height: a 300 px panel
                    // and an anchor top of 900 give topMargin 600. This reads layout.getHeight(),
                    // so it relies on the panel having been measured by the time anchorView first
                    // lays out.
                    layoutParams.topMargin = -layout.getHeight() + anchorViewTop;

                }
                // Runs on every unlocked pass, so the drag limit follows the anchor as it moves.
                layout.setMaxBottom(anchorTop);
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsSwitch packet) {
        // Code 0 locks tracking, 1 unlocks it, and any other code changes nothing. Delivery is on
        // the main thread, where the layout listeners also run.
        switch (packet.code) {
            case 0:
                isDragLocked = true;
                break;
            case 1:
                isDragLocked = false;
                break;
        }
    }

    @Override
    public void onHide() {

    }
}
