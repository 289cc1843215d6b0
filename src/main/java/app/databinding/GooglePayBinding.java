/*
 * View binding for the activity_google_pay layout, whose root must be a LinearLayout. The inflate
 * overloads inflate the layout, optionally add it to a parent, and pass the root to bind. bind
 * looks up eleven child views by id in a fixed order and stores them in final fields. The first id
 * that cannot be found stops the lookup and is reported by resource name in a
 * NullPointerException, so a returned binding always holds every view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import com.alsania.view.ImmersiveStatusBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GooglePayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNavLeft;

  @NonNull
  public final Button btnNavRight;

  @NonNull
  public final Button btnNavRightMore;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ImageView navRightIcon;

  @NonNull
  public final ListView addressList;

  @NonNull
  public final RecyclerView diamondsRecycler;

  @NonNull
  public final ImmersiveStatusBar statusBar;

  @NonNull
  public final TextView navRightMoreText;

  @NonNull
  public final TextView navTitleText;

  @NonNull
  public final TextView notificationNumText;

  /**
   * Private, so instances come only from bind, which has already checked that every view exists.
   */
  private GooglePayBinding(@NonNull LinearLayout rootView, @NonNull Button btnNavLeft,
      @NonNull Button btnNavRight, @NonNull Button btnNavRightMore,
      @NonNull RelativeLayout titleLayout, @NonNull ImageView navRightIcon,
      @NonNull ListView addressList, @NonNull RecyclerView diamondsRecycler,
      @NonNull ImmersiveStatusBar statusBar, @NonNull TextView navRightMoreText,
      @NonNull TextView navTitleText, @NonNull TextView notificationNumText) {
    this.rootView = rootView;
    this.btnNavLeft = btnNavLeft;
    this.btnNavRight = btnNavRight;
    this.btnNavRightMore = btnNavRightMore;
    this.titleLayout = titleLayout;
    this.navRightIcon = navRightIcon;
    this.addressList = addressList;
    this.diamondsRecycler = diamondsRecycler;
    this.statusBar = statusBar;
    this.navRightMoreText = navRightMoreText;
    this.navTitleText = navTitleText;
    this.notificationNumText = notificationNumText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached view: with no parent, the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GooglePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so that LayoutInflater can build the root's
    // layout params from it; attaching is done by hand afterward, and attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_google_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GooglePayBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the first view
    // that was missing.
    int id;
    // Each lookup breaks out of this labeled block on null, which skips the constructor and falls
    // through to the error path.
    missingId: {
      id = R.id.btn_nav_left;
      Button btnNavLeft = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNavLeft == null) {
        break missingId;
      }

      id = R.id.btn_nav_right;
      Button btnNavRight = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNavRight == null) {
        break missingId;
      }

      id = R.id.btn_nav_right_more;
      Button btnNavRightMore = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNavRightMore == null) {
        break missingId;
      }

      id = R.id.btn_title_relative;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.iv_nav_right;
      ImageView navRightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (navRightIcon == null) {
        break missingId;
      }

      id = R.id.lv_live_address_content;
      ListView addressList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (addressList == null) {
        break missingId;
      }

      id = R.id.recycle_view_diamonds;
      RecyclerView diamondsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (diamondsRecycler == null) {
        break missingId;
      }

      id = R.id.status_bar;
      ImmersiveStatusBar statusBar = (ImmersiveStatusBar) ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_nav_right_more;
      TextView navRightMoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (navRightMoreText == null) {
        break missingId;
      }

      id = R.id.tv_nav_title;
      TextView navTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (navTitleText == null) {
        break missingId;
      }

      id = R.id.tv_notification_num;
      TextView notificationNumText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationNumText == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new GooglePayBinding((LinearLayout) rootView, btnNavLeft, btnNavRight, btnNavRightMore,
          titleLayout, navRightIcon, addressList, diamondsRecycler, statusBar, navRightMoreText,
          navTitleText, notificationNumText);
    }
    // Example: if btn_nav_left and btn_nav_right are found but btn_nav_right_more is not, the
    // lookup stops there, the message carries the full resource name of btn_nav_right_more, and
    // the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
