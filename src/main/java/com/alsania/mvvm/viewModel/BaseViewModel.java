/*
 * ViewModel that doubles as a lifecycle observer; its create, resume and destroy handlers and
 * onCleared add nothing to the base behaviour, and the package-private handlers can be overridden
 * only from this package.
 */
package com.alsania.mvvm.viewModel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {

    }


    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
