package app.army;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ne.c_2;

/**
 * Each callback passes its matching event to lifecycleSubject.
 */
public class LifecycleFragment extends Fragment implements ne.b_2<oe.b_2> {

    private final pf.a_2<oe.b_2> lifecycleSubject = pf.a_2.K();

    @Override
    public final <T> c_2<T> bindToLifecycle() {
        return oe.c_2.b(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        // Setup events are passed after super returns.
        super.onAttach(activity);
        lifecycleSubject.a(oe.b_2.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.a(oe.b_2.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.a(oe.b_2.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.a(oe.b_2.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.a(oe.b_2.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are passed before super, the reverse of setup; keep this order in any
        // new callback.
        lifecycleSubject.a(oe.b_2.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.a(oe.b_2.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.a(oe.b_2.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.a(oe.b_2.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.a(oe.b_2.DETACH);
        super.onDetach();
    }
}
