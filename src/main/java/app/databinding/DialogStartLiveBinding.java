/*
 * Wraps the dialog_start_live layout, whose root is a BLConstraintLayout, and exposes four of its
 * text views. Callers either inflate the layout through one of the inflate overloads or pass an
 * existing view to bind. Both paths end in bind, which finds each child and then builds the
 * binding or throws if a child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hilive.live.R;
import com.noober.background.view.BLConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogStartLiveBinding implements ViewBinding {
  private final BLConstraintLayout root;

  public final TextView audioText;

  public final TextView confirmText;

  public final TextView titleText;

  public final TextView videoText;

  private DialogStartLiveBinding(BLConstraintLayout root, TextView audioText, TextView confirmText,
      TextView titleText, TextView videoText) {
    this.root = root;
    this.audioText = audioText;
    this.confirmText = confirmText;
    this.titleText = titleText;
    this.videoText = videoText;
  }

  @Override
  public BLConstraintLayout getRoot() {
    return root;
  }

  public static DialogStartLiveBinding inflate(LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the other overload never reaches addView and the
    // root is inflated without a parent to take layout parameters from.
    return inflate(inflater, null, false);
  }

  public static DialogStartLiveBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the new view itself rather than the parent, so
    // bind always receives the layout root. The parent must be non-null whenever attachToParent is
    // true, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_start_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogStartLiveBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // id always holds the last id tried, so after a break it names the view that was not found.
    missingId: {
      id = R.id.tvAudio;
      TextView audioText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioText == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView confirmText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = com.sobot.chat.R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvVideo;
      TextView videoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoText == null) {
        break missingId;
      }

      // rootView is cast to BLConstraintLayout, so binding a root of another type throws
      // ClassCastException instead of building the binding.
      return new DialogStartLiveBinding((BLConstraintLayout) rootView, audioText, confirmText,
          titleText, videoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
