/*
 * Wraps the fragment_audio_room_push layout, a FrameLayout root holding an ImageView and a
 * CameraLivingView. Both inflate overloads inflate without attaching, optionally add the result to
 * the parent, then call bind. bind looks up both children and throws NullPointerException naming
 * the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hilive.live.R;
import com.media.laifeng.ui.CameraLivingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentCylaRaPushBinding implements ViewBinding {
  private final FrameLayout root;

  public final ImageView audioBackgroundImage;

  public final CameraLivingView cameraLivingView;

  private FragmentCylaRaPushBinding(FrameLayout root, ImageView audioBackgroundImage,
      CameraLivingView cameraLivingView) {
    this.root = root;
    this.audioBackgroundImage = audioBackgroundImage;
    this.cameraLivingView = cameraLivingView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static FragmentCylaRaPushBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCylaRaPushBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater's return value equal to the layout root. When
    // attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_audio_room_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCylaRaPushBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // After a break, id still holds whichever of the two ids failed, and that is the id the error
    // message resolves to a name.
    missingId: {
      id = R.id.iv_audio_bg;
      ImageView audioBackgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audioBackgroundImage == null) {
        break missingId;
      }

      id = R.id.liveView;
      CameraLivingView cameraLivingView = (CameraLivingView) ViewBindings.findChildViewById(rootView, id);
      if (cameraLivingView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException rather than the
      // NullPointerException below.
      return new FragmentCylaRaPushBinding((FrameLayout) rootView, audioBackgroundImage,
          cameraLivingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
