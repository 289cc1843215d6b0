/*
 * Holds public final references to seven views of a data-bound layout: two image views, a
 * LottieAnimationView, three text views and a plain view. A subclass passes them through the
 * protected constructor. That constructor first hands the binding component, root and local field
 * count to ViewDataBinding, then stores each view once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieEffectBinding extends ViewDataBinding {
  public final ImageView coverImage;

  public final ImageView iconImage;

  public final LottieAnimationView animationView;

  public final TextView titleText;

  public final TextView descriptionText;

  public final TextView actionText;

  public final View overlayView;

  protected LottieEffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, ImageView iconImage, LottieAnimationView animationView,
      TextView titleText, TextView descriptionText, TextView actionText, View overlayView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.iconImage = iconImage;
    this.animationView = animationView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.actionText = actionText;
    this.overlayView = overlayView;
  }
}
