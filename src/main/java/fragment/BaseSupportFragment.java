package fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's AndroidX (support) fragments; the fragment life cycle is AndroidX's own.
 */
public abstract class BaseSupportFragment extends Fragment {
}
