/*
 * Abstract data-binding class for a combo animation layout. It holds two Lottie animation views,
 * two relative layouts, a linear layout and a plain view as public final fields, each set once by
 * the subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ComboAnimBinding extends ViewDataBinding {

  public final LottieAnimationView countDownAnim;
  public final LottieAnimationView scaleAnim;
  public final RelativeLayout waterLayout;
  public final RelativeLayout flowerLayout;
  public final LinearLayout textLayout;
  public final View comboView;

  /**
   * Forwards bindingComponent, root and localFieldCount to ViewDataBinding before storing the six
   * views in parameter order.
   */
  protected ComboAnimBinding(@Nullable Object bindingComponent, @NonNull View root,
      int localFieldCount
      , LottieAnimationView countDownAnim, LottieAnimationView scaleAnim
      , RelativeLayout waterLayout, RelativeLayout flowerLayout, LinearLayout textLayout
      , View comboView) {
    super(bindingComponent, root, localFieldCount);
    this.countDownAnim = countDownAnim;
    this.scaleAnim = scaleAnim;
    this.waterLayout = waterLayout;
    this.flowerLayout = flowerLayout;
    this.textLayout = textLayout;
    this.comboView = comboView;
  }
}
