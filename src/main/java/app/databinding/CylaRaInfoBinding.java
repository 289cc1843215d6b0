/*
 * Holds public final references to ten views of a data-bound layout: two image views, a linear
 * layout and seven text views. A subclass passes the views through the protected constructor. That
 * constructor first hands the binding component, root and local field count to ViewDataBinding,
 * then stores each view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CylaRaInfoBinding extends ViewDataBinding {
  public final ImageView primaryIcon;

  public final ImageView secondaryIcon;

  public final LinearLayout containerLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView countText;

  public final TextView levelText;

  public final TextView nameText;

  public final TextView hintText;

  public final TextView priceText;

  protected CylaRaInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView primaryIcon, ImageView secondaryIcon, LinearLayout containerLayout,
      TextView titleText, TextView subtitleText, TextView countText, TextView levelText,
      TextView nameText, TextView hintText, TextView priceText) {
    // Java requires the superclass call first. Each final field is then assigned exactly once, so
    // the references never change afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.levelText = levelText;
    this.nameText = nameText;
    this.hintText = hintText;
    this.priceText = priceText;
  }
}
