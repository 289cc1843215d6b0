/*
 * Abstract data-binding class exposing a list view and an empty-state view as public final fields,
 * both passed in by the subclass constructor along with the root and local field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ListViewBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;
  @NonNull
  public final View emptyView;

  protected ListViewBinding(@Nullable Object bindingComponent, @NonNull View root,
      int localFieldCount, @NonNull ListView listView, @NonNull View emptyView) {
    super(bindingComponent, root, localFieldCount);
    this.listView = listView;
    this.emptyView = emptyView;
  }
}
