/*
 * Base for fragments that inflate a shared frame, add the subclass layout from getLayoutId into
 * its content container, and then call initView. The view is cached: later onCreateView calls
 * detach it from its old parent and return it unchanged. So initView runs once per instance, while
 * initData runs after each view creation.
 */
package cylelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hilive.live.R;

import fragment.BaseSupportFragment;

public abstract class BaseFragment extends BaseSupportFragment {

    protected View rootView;
    protected Activity activity;

    protected RelativeLayout contentLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_layout, container, false);
            contentLayout = rootView.findViewById(R.id.view_stub_content);

            inflateContent(contentLayout);
            // 初始化内容布局
            initView(rootView);
        } else {
            // A reused view may still sit in its old container, and Android refuses to add a view
            // that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    public void inflateContent(ViewGroup viewStub) {
        // Relies on the activity saved in onCreate and attaches the layout directly into the
        // container.
        LayoutInflater.from(activity).inflate(getLayoutId(), viewStub, true);
    }

    public abstract void initView(View view);

    public abstract void initData();

    public abstract int getLayoutId();

}
