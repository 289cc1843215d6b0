/*
 * Holds public final references to fifteen views of a data-bound layout: three buttons, two edit
 * texts, two image buttons, two image views, four text views, a relative layout and a frame
 * layout. ProfileEditBindingImpl passes them from its bindings array in the constructor's
 * parameter order. The constructor first hands the binding component, root and local field count
 * to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProfileEditBinding extends ViewDataBinding {
  public final Button navLeftButton;

  public final Button navRightButton;

  public final Button navRightMoreButton;

  /**
   * ProfileEditBindingImpl fills this from slot 1, whose id is btn_title_relative, and casts it to
   * RelativeLayout.
   */
  public final RelativeLayout titleRelativeLayout;

  public final EditText invitationCodeEdit;

  public final EditText nicknameEdit;

  public final FrameLayout takePhotoLayout;

  /**
   * femaleButton comes from slot 13 (ib_female) and maleButton from slot 12 (ib_male). The
   * parameter order puts female before male, which is the reverse of the id map's order.
   */
  public final ImageButton femaleButton;

  public final ImageButton maleButton;

  public final ImageView avatarImage;

  public final ImageView navRightImage;

  public final TextView commitText;

  public final TextView navRightMoreText;

  public final TextView navTitleText;

  public final TextView notificationNumText;

  protected ProfileEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button navLeftButton, Button navRightButton, Button navRightMoreButton,
      RelativeLayout titleRelativeLayout, EditText invitationCodeEdit, EditText nicknameEdit,
      FrameLayout takePhotoLayout, ImageButton femaleButton, ImageButton maleButton,
      ImageView avatarImage, ImageView navRightImage, TextView commitText,
      TextView navRightMoreText, TextView navTitleText, TextView notificationNumText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navLeftButton = navLeftButton;
    this.navRightButton = navRightButton;
    this.navRightMoreButton = navRightMoreButton;
    this.titleRelativeLayout = titleRelativeLayout;
    this.invitationCodeEdit = invitationCodeEdit;
    this.nicknameEdit = nicknameEdit;
    this.takePhotoLayout = takePhotoLayout;
    this.femaleButton = femaleButton;
    this.maleButton = maleButton;
    this.avatarImage = avatarImage;
    this.navRightImage = navRightImage;
    this.commitText = commitText;
    this.navRightMoreText = navRightMoreText;
    this.navTitleText = navTitleText;
    this.notificationNumText = notificationNumText;
  }
}
