/*
 * Publishes each lifecycle step as an RxLifecycle ActivityEvent through a BehaviorSubject, so
 * RxJava streams can be bound to this activity. CREATE, START and RESUME are emitted after the
 * super call, while PAUSE, STOP and DESTROY are emitted before it. Subscribers therefore see a
 * teardown event while the activity is still in that state.
 */
package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import io.reactivex.Observable;

public class LifecycleActivity extends FragmentActivity implements LifecycleProvider<ActivityEvent> {

    /**
     * BehaviorSubject replays the latest event to late subscribers; bindToLifecycle uses it to
     * pick the matching end event, e.g. a stream bound after START completes on STOP.
     */
    private final io.reactivex.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    public final Observable<ActivityEvent> lifecycle() {
        // hide() lets callers observe the events without being able to push new ones into the
        // subject.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return com.trello.rxlifecycle3.android.RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

}
