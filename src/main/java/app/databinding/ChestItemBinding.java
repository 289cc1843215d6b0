/*
 * Abstract data-binding class for a chest item layout that holds nine public final view
 * references: a background, two images, four text views and two progress-bar views. The subclass
 * constructor looks up these views and passes them in, and callers then read the fields directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ChestItemBinding extends ViewDataBinding {
  @NonNull
  public final View itemBackground;
  @NonNull
  public final ImageView chestImage;
  @NonNull
  public final ImageView giftImage;
  @NonNull
  public final TextView giftNameText;
  @NonNull
  public final TextView priceText;
  @NonNull
  public final TextView priceUnitText;
  @NonNull
  public final TextView timerText;
  @NonNull
  public final View progressBackground;
  @NonNull
  public final View progressForeground;

  protected ChestItemBinding(@Nullable Object bindingComponent, @NonNull View root,
      int localFieldCount, @NonNull View itemBackground, @NonNull ImageView chestImage,
      @NonNull ImageView giftImage, @NonNull TextView giftNameText, @NonNull TextView priceText,
      @NonNull TextView priceUnitText, @NonNull TextView timerText, @NonNull View progressBackground,
      @NonNull View progressForeground) {
    super(bindingComponent, root, localFieldCount);
    this.itemBackground = itemBackground;
    this.chestImage = chestImage;
    this.giftImage = giftImage;
    this.giftNameText = giftNameText;
    this.priceText = priceText;
    this.priceUnitText = priceUnitText;
    this.timerText = timerText;
    this.progressBackground = progressBackground;
    this.progressForeground = progressForeground;
  }
}
