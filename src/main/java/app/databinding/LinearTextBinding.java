/*
 * Abstract data-binding class keeping a linear layout, a text view and a divider view as public
 * final fields, assigned in the constructor after the ViewDataBinding base is set up.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LinearTextBinding extends ViewDataBinding {

  public final LinearLayout container;
  public final TextView titleText;
  public final View dividerView;

  protected LinearTextBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout container, TextView titleText, View dividerView) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }
}
