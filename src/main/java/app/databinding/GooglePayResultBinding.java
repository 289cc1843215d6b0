/*
 * View binding for the activity_google_pay_result layout, whose root is a RelativeLayout. inflate
 * builds the view tree, and bind looks up six required children by id, in order, before storing
 * them. A missing child ends the lookup and raises a NullPointerException naming that id, so no
 * partly filled binding is returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hilive.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GooglePayResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPayResult;

  @NonNull
  public final TextView tvFinish;

  @NonNull
  public final TextView tvPayCompany;

  @NonNull
  public final TextView tvPayMoney;

  @NonNull
  public final TextView tvPayResult;

  private GooglePayResultBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivPayResult, @NonNull TextView tvFinish, @NonNull TextView tvPayCompany,
      @NonNull TextView tvPayMoney, @NonNull TextView tvPayResult) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivPayResult = ivPayResult;
    this.tvFinish = tvFinish;
    this.tvPayCompany = tvPayCompany;
    this.tvPayMoney = tvPayMoney;
    this.tvPayResult = tvPayResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePayResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GooglePayResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching so the root's layout params come from it;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_google_pay_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GooglePayResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from a different R class than the rest, so the layout's back view must carry
      // exactly that id or bind throws here first.
      id = com.sobot.chat.R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_pay_result;
      ImageView ivPayResult = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPayResult == null) {
        break missingId;
      }

      id = R.id.tv_finish;
      TextView tvFinish = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.tv_pay_company;
      TextView tvPayCompany = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayCompany == null) {
        break missingId;
      }

      id = R.id.tv_pay_money;
      TextView tvPayMoney = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayMoney == null) {
        break missingId;
      }

      id = R.id.tv_pay_result;
      TextView tvPayResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayResult == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires a RelativeLayout root.
      return new GooglePayResultBinding((RelativeLayout) rootView, ivBack, ivPayResult, tvFinish,
          tvPayCompany, tvPayMoney, tvPayResult);
    }
    // id still holds the id whose lookup failed (for example tv_pay_money when the first four were
    // found), and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
