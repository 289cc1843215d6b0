package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 在显示和关闭时发出生命周期事件的 Dialog，可用于绑定到其生命周期
 */
public class LifecycleDialog extends Dialog implements ne.b_2<LifecycleDialog.LifecycleEvent> {
    /**
     * The show and dismiss listeners below pass SHOW and DISMISS to lifecycleSubject.
     */
    private final pf.a_2<LifecycleEvent> lifecycleSubject = pf.a_2.K();
    private OnShowListener userShowListener;
    private OnDismissListener userDismissListener;
    /**
     * Binding while shown ends at DISMISS. Binding after dismiss throws.
     */
    private static final bf.e_2<LifecycleEvent, LifecycleEvent>
            lifecycleMapper = event -> resolveBindEvent(event);
    private final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            lifecycleSubject.a(LifecycleEvent.SHOW);
            if (userShowListener != null) {
                userShowListener.onShow(dialog);
            }
        }
    };

    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            lifecycleSubject.a(LifecycleEvent.DISMISS);
            if (userDismissListener != null) {
                userDismissListener.onDismiss(dialog);
            }
        }
    };

    public LifecycleDialog(Context context, int themeResId) {
        super(context, themeResId);
        installListeners();
    }

    private void installListeners() {
        // super is called so the overrides below cannot replace these listeners. User listeners
        // are stored instead and run after the event is passed on.
        super.setOnShowListener(showListener);
        super.setOnDismissListener(dismissListener);
    }

    private static LifecycleEvent resolveBindEvent(LifecycleEvent event) throws Exception {
        switch (event) {
            case SHOW:
                return LifecycleEvent.DISMISS;
            case DISMISS:
                throw new ne.d_2("Cannot bind to Dialog lifecycle when outside of it.");
            // Only reached if a new constant is added to LifecycleEvent.
            default:
                throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
        }
    }

    @Override
    public <T> ne.c_2<T> bindToLifecycle() {
        return ne.e_2.b(lifecycleSubject, lifecycleMapper);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        userDismissListener = listener;
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        userShowListener = listener;
    }

    public enum LifecycleEvent {
        SHOW,
        DISMISS
    }
}
