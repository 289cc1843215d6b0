/*
 * Wraps an Android Dialog so that it publishes SHOW and DISMISS events through a BehaviorSubject,
 * which makes it usable as an RxLifecycle provider. The constructor installs internal show and
 * dismiss listeners, and the public listener setters only store the caller's listener. The
 * internal listeners emit the event first and then forward to that stored listener, so callers
 * cannot switch emission off. bindToLifecycle ends a stream at DISMISS when it is bound while the
 * dialog is showing. Binding after dismissal fails with OutsideLifecycleException.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 在显示和关闭时发出生命周期事件的 Dialog，可用于绑定到其生命周期
 */
public class LifecycleDialog extends Dialog implements com.trello.rxlifecycle3.LifecycleProvider<LifecycleDialog.LifecycleEvent> {
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a binding made after show
     * still sees SHOW.
     */
    private final io.reactivex.subjects.BehaviorSubject<LifecycleEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();
    private OnShowListener userShowListener;
    private OnDismissListener userDismissListener;
    /**
     * This is the mapper that RxLifecycle.bind uses to turn the latest event into the event that
     * ends a bound stream.
     */
    private static final io.reactivex.functions.Function<LifecycleEvent, LifecycleEvent>
            lifecycleMapper = event -> resolveBindEvent(event);
    private final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // The event is emitted before the caller's listener runs, so bound streams react
            // before any user code does.
            lifecycleSubject.onNext(LifecycleEvent.SHOW);
            if (userShowListener != null) {
                userShowListener.onShow(dialog);
            }
        }
    };

    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            lifecycleSubject.onNext(LifecycleEvent.DISMISS);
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
        // These call super directly because the overridden setters below only record the listener
        // and would never reach the Dialog.
        super.setOnShowListener(showListener);
        super.setOnDismissListener(dismissListener);
    }

    /**
     * SHOW maps to DISMISS, so a stream bound while the dialog is visible completes on dismiss. A
     * latest event of DISMISS means the lifecycle is over, and binding then is rejected.
     */
    private static LifecycleEvent resolveBindEvent(LifecycleEvent event) throws Exception {
        switch (event) {
            case SHOW:
                return LifecycleEvent.DISMISS;
            case DISMISS:
                throw new com.trello.rxlifecycle3.OutsideLifecycleException("Cannot bind to Dialog lifecycle when outside of it.");
            default:
                throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
        }
    }

    @Override
    public io.reactivex.Observable<LifecycleEvent> lifecycle() {
        // hide() exposes the events read-only, so callers cannot push their own events into the
        // subject.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindUntilEvent(LifecycleEvent event) {
        return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindToLifecycle() {
        return com.trello.rxlifecycle3.RxLifecycle.bind(lifecycleSubject, lifecycleMapper);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // This does not call super, which keeps dismissListener installed, and dismissListener
        // calls this listener after emitting DISMISS.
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
