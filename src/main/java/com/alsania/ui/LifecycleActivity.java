package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ne.b_2;
import ne.c_2;
import oe.a_2;
import we.f_2;

public class LifecycleActivity extends FragmentActivity implements b_2<a_2> {

    private final pf.a_2<a_2> lifecycleSubject = pf.a_2.K();

    public final f_2<a_2> lifecycle() {
        return lifecycleSubject.l();
    }

    @Override
    public final <T> c_2<T> bindUntilEvent(a_2 event) {
        return ne.e_2.c(lifecycleSubject, event);
    }

    @Override
    public final <T> c_2<T> bindToLifecycle() {
        return oe.c_2.a(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.a(a_2.CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.a(a_2.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.a(a_2.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.a(a_2.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.a(a_2.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.a(a_2.DESTROY);
        super.onDestroy();
    }

}
