/*
 * View binding for the mic apply dialog layout: inflate loads the layout, and bind finds a
 * recycler view and two text views by id, failing if any of them is absent. The resulting object
 * only holds references, and getRoot returns the root, which bind casts to ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogMicApplyBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView micApplyList;

  @NonNull
  public final TextView optionText;

  @NonNull
  public final TextView titleText;

  private DialogMicApplyBinding(@NonNull ConstraintLayout rootLayout, @NonNull RecyclerView micApplyList,
      @NonNull TextView optionText, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.micApplyList = micApplyList;
    this.optionText = optionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogMicApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMicApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that the returned view is the layout root, not the
    // parent; attaching is then done by addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_audio_room_mic_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMicApplyBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id;
    // Each lookup leaves this labelled block at the first missing view, so later ids are not
    // checked; reaching the return means all three views were found.
    missingId: {
      id = R.id.micApplyRv;
      RecyclerView micApplyList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (micApplyList == null) {
        break missingId;
      }

      id = R.id.tvOption;
      TextView optionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      // The title id comes from a different package's R class than the other two lookups.
      id = com.sobot.chat.R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogMicApplyBinding((ConstraintLayout) rootView, micApplyList, optionText,
          titleText);
    }
    // getResourceName turns the id into its full resource name, so the exception names the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
