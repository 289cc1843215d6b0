/*
 * Abstract data-binding class holding a Lottie animation view and a text view as public final
 * fields, set by the subclass constructor after the ViewDataBinding base is created.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieTextBinding extends ViewDataBinding {

  public final LottieAnimationView animationView;
  public final TextView messageText;

  protected LottieTextBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView animationView, TextView messageText) {
    super(bindingComponent, root, localFieldCount);
    this.animationView = animationView;
    this.messageText = messageText;
  }
}
