/*
 * Base fragment that builds its content view once and keeps it for reuse, and can lay a small
 * clickable image over a RelativeLayout, described by JSON text. onCreate stores the host activity
 * and then runs the initData2 hook. onCreateView first calls createViewModel. It then either
 * detaches the cached rootView from its old parent or builds a new one with createContentView
 * followed by initViews. findView and hideLeftNavButton read rootView, so they work only after the
 * first onCreateView. The cornerImage field carries state from one showCornerImage call to the
 * next.
 */
package app.army;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.hilive.live.R;
import com.alsania.mvvm.viewModel.BaseViewModel;
import com.alsania.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

public abstract class BindingFragment<DB extends ViewDataBinding> extends LifecycleFragment {

    protected FragmentActivity activity;
    /**
     * Kept when the view is destroyed, so the same hierarchy is returned later instead of being
     * built again; null until the first onCreateView.
     */
    protected View rootView;

    /**
     * Created by the first showCornerImage call that has a non-empty "bg"; later calls only reload
     * its picture.
     */
    protected ImageView cornerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before initData2 runs, so subclasses can use activity inside that hook.
        activity = getActivity();
        initData2();
    }

    /**
     * Called only when no cached view exists; initViews runs right after on the view it returns.
     */
    protected abstract View createContentView();

    protected void initData2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value is ignored, and this runs on every view creation, including when the
        // view is reused.
        createViewModel();
        // Later calls return the same view, so initViews runs once per fragment instance; a view
        // can have only one parent, so the container would reject a view still attached elsewhere.
        if (rootView != null) {
            // Reuse the cached view: detach it from its previous parent first
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = createContentView();
            initViews();
        }
        return rootView;
    }

    protected BaseViewModel createViewModel() {
        return null;
    }

    /**
     * 角标
     */
    public void showCornerImage(String data, RelativeLayout relativeLayout, int height, View.OnClickListener click) {
        // Parsing fails unless data is JSON object text; on failure any existing corner image is
        // hidden and the field is cleared, so the next valid call creates a new one.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String bg = jsonObject.optString("bg");
            // Once the image exists, only its picture changes; the click listener, tag and
            // position set by the first call stay.
            if (cornerImage != null) {
                ImageLoader2.loadImage(bg, cornerImage);
            } else {
                if (!TextUtils.isEmpty(bg)) {
                    cornerImage = new ImageView(requireContext());
                    // A 75 dp square turned into pixels and placed at the bottom-end corner;
                    // height is a dp margin from the bottom, e.g. 50 lifts it 50 dp.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.toPx(75.0F), DensityUtils.toPx(75.0F));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.bottomMargin = DensityUtils.toPx(height);
                    cornerImage.setOnClickListener(click);
                    ImageLoader2.loadImage(bg, cornerImage);
                    relativeLayout.addView(cornerImage, params);
                    // The tag holds "ref", or an empty string when the key is absent, so the click
                    // listener can read it from the view.
                    cornerImage.setTag(jsonObject.optString("ref"));
                }
            }
        } catch (JSONException mE) {
            setCornerImageVisible(false);
            cornerImage = null;
            mE.printStackTrace();
        }
    }


    protected abstract void initViews();

    public <T extends View> T findView(int resId) {
        // Needs rootView to be set; returns null when the id is not found, with an unchecked cast
        // to the caller's type.
        return rootView.findViewById(resId);
    }

    @Override
    public void startActivityForResult(Intent intent, int resId) {
        // Sent through the host activity, so the result reaches the activity's onActivityResult
        // rather than this fragment's; the second argument is the request code.
        getActivity().startActivityForResult(intent, resId);
    }

    protected BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    public void hideLeftNavButton() {
        // Hides the button only when this fragment's layout contains btn_nav_left; otherwise it
        // does nothing.
        if (rootView.findViewById(R.id.btn_nav_left) != null) {
            rootView.findViewById(R.id.btn_nav_left)
                    .setVisibility(View.GONE);
        }
    }

    public void setCornerImageVisible(boolean isCornerImageVisible) {
        // Does nothing until showCornerImage has created the image.
        if (cornerImage != null)
            cornerImage.setVisibility(isCornerImageVisible ? View.VISIBLE : View.GONE);
    }

    public void onReady() {
    }
}
