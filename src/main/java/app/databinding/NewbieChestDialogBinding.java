/*
 * Abstract data-binding class for a newbie chest dialog layout, holding sixteen public final view
 * references: background and overlay views, two constraint layouts, five chest item views of a
 * custom type, three dividers and four footer views. The subclass constructor supplies every view,
 * and callers read the fields directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.RoomNewbieDialogChestItem;

public abstract class NewbieChestDialogBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;
  @NonNull
  public final View overlayView;
  @NonNull
  public final ConstraintLayout chestListLayout;
  /**
   * Each chest item is typed as RoomNewbieDialogChestItem rather than a plain View, so callers can
   * use that type's own methods without casting.
   */
  @NonNull
  public final RoomNewbieDialogChestItem chestItemOne;
  @NonNull
  public final RoomNewbieDialogChestItem chestItemTwo;
  @NonNull
  public final RoomNewbieDialogChestItem chestItemThree;
  @NonNull
  public final RoomNewbieDialogChestItem chestItemFour;
  @NonNull
  public final RoomNewbieDialogChestItem chestItemFive;
  @NonNull
  public final View dividerOne;
  @NonNull
  public final View dividerTwo;
  @NonNull
  public final View dividerThree;
  @NonNull
  public final ConstraintLayout contentLayout;
  @NonNull
  public final View footerOne;
  @NonNull
  public final View footerTwo;
  @NonNull
  public final View footerThree;
  @NonNull
  public final View footerFour;

  /**
   * Fields are assigned in parameter order; a subclass that swaps two arguments of the same type
   * would still compile but would bind the wrong view.
   */
  protected NewbieChestDialogBinding(@Nullable Object bindingComponent, @NonNull View root,
      int localFieldCount, @NonNull View backgroundView, @NonNull View overlayView,
      @NonNull ConstraintLayout chestListLayout, @NonNull RoomNewbieDialogChestItem chestItemOne,
      @NonNull RoomNewbieDialogChestItem chestItemTwo,
      @NonNull RoomNewbieDialogChestItem chestItemThree,
      @NonNull RoomNewbieDialogChestItem chestItemFour,
      @NonNull RoomNewbieDialogChestItem chestItemFive, @NonNull View dividerOne,
      @NonNull View dividerTwo, @NonNull View dividerThree,
      @NonNull ConstraintLayout contentLayout, @NonNull View footerOne, @NonNull View footerTwo,
      @NonNull View footerThree, @NonNull View footerFour) {
    super(bindingComponent, root, localFieldCount);
    this.backgroundView = backgroundView;
    this.overlayView = overlayView;
    this.chestListLayout = chestListLayout;
    this.chestItemOne = chestItemOne;
    this.chestItemTwo = chestItemTwo;
    this.chestItemThree = chestItemThree;
    this.chestItemFour = chestItemFour;
    this.chestItemFive = chestItemFive;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.contentLayout = contentLayout;
    this.footerOne = footerOne;
    this.footerTwo = footerTwo;
    this.footerThree = footerThree;
    this.footerFour = footerFour;
  }
}
