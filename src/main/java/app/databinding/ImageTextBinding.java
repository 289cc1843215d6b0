/*
 * Abstract data-binding class holding two image views, two text views and a divider view as public
 * final fields. Each field is assigned once from the subclass constructor, after ViewDataBinding
 * is set up with the root and local field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {

  public final ImageView leftIcon;
  public final ImageView rightIcon;
  public final TextView primaryText;
  public final TextView secondaryText;
  public final View divider;

  protected ImageTextBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView leftIcon, ImageView rightIcon, TextView primaryText, TextView secondaryText,
      View divider) {
    super(bindingComponent, root, localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.divider = divider;
  }
}
