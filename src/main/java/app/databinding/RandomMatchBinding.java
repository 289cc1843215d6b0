/*
 * View binding for a random match layout whose root is a LinearLayout. inflate loads the layout
 * and calls bind, which looks up a flexbox layout, a relative layout and three text views by id in
 * a fixed order. It builds the binding only when all five are present and otherwise throws, naming
 * the first id not found; getRoot returns the root kept by the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.hilive.live.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RandomMatchBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final FlexboxLayout matchList;

  @NonNull
  public final RelativeLayout cancelLayout;

  @NonNull
  public final TextView cancelOneText;

  @NonNull
  public final TextView cancelTwoText;

  @NonNull
  public final TextView randomMatchText;

  private RandomMatchBinding(@NonNull LinearLayout rootLayout, @NonNull FlexboxLayout matchList,
      @NonNull RelativeLayout cancelLayout, @NonNull TextView cancelOneText,
      @NonNull TextView cancelTwoText, @NonNull TextView randomMatchText) {
    this.rootLayout = rootLayout;
    this.matchList = matchList;
    this.cancelLayout = cancelLayout;
    this.cancelOneText = cancelOneText;
    this.cancelTwoText = cancelTwoText;
    this.randomMatchText = randomMatchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RandomMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RandomMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true, parent must be non-null
    // because addView is called on it directly, and the root is returned, not the parent.
    View root = inflater.inflate(R.layout.room_random_multi_match_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RandomMatchBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id;
    // A null from any lookup breaks out of the block and skips the rest; for example, if the
    // cancel layout is missing, id still equals rl_pk_match_canle when the block is left.
    missingId: {
      id = R.id.fl_pk_match_list;
      FlexboxLayout matchList = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (matchList == null) {
        break missingId;
      }

      id = R.id.rl_pk_match_canle;
      RelativeLayout cancelLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.tv_cancle_random_match_one;
      TextView cancelOneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelOneText == null) {
        break missingId;
      }

      id = R.id.tv_cancle_random_match_two;
      TextView cancelTwoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelTwoText == null) {
        break missingId;
      }

      id = R.id.tv_random_match;
      TextView randomMatchText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (randomMatchText == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new RandomMatchBinding((LinearLayout) rootView, matchList, cancelLayout, cancelOneText,
          cancelTwoText, randomMatchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers get either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
