/*
 * Abstract data-binding class with one public final view, contentView, set by the subclass
 * constructor after the ViewDataBinding base is built.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBinding extends ViewDataBinding {


  public final View contentView;

  protected SingleViewBinding(Object bindingComponent, View root, int localFieldCount,
      View contentView) {
    super(bindingComponent, root, localFieldCount);
    this.contentView = contentView;
  }
}
