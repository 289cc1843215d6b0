/*
 * Holds public final references to fifteen views of a data-bound layout: seven text views, an
 * EditText, a RecyclerView, a SmartRefreshLayout, two buttons, two relative layouts and a linear
 * layout. A subclass hands them to the protected constructor. That constructor passes the binding
 * component, root and local field count to ViewDataBinding before storing each view once.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class RoomListBinding extends ViewDataBinding {
  public final TextView titleText;

  public final TextView subtitleText;

  public final EditText searchInput;

  public final TextView hintText;

  public final TextView emptyText;

  public final LinearLayout headerLayout;

  public final TextView countText;

  public final RelativeLayout listContainerLayout;

  /**
   * The RecyclerView and the SmartRefreshLayout are kept as separate fields, and this class sets
   * neither an adapter nor a listener on them.
   */
  public final RecyclerView recyclerView;

  public final SmartRefreshLayout refreshLayout;

  public final TextView leftText;

  public final TextView rightText;

  public final Button leftButton;

  public final RelativeLayout bottomLayout;

  public final Button rightButton;

  protected RoomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, EditText searchInput, TextView hintText,
      TextView emptyText, LinearLayout headerLayout, TextView countText,
      RelativeLayout listContainerLayout, RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
      TextView leftText, TextView rightText, Button leftButton, RelativeLayout bottomLayout,
      Button rightButton) {
    // Java requires this call before any field assignment. Each final field is then set exactly
    // once, and the references stay fixed for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.searchInput = searchInput;
    this.hintText = hintText;
    this.emptyText = emptyText;
    this.headerLayout = headerLayout;
    this.countText = countText;
    this.listContainerLayout = listContainerLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.leftText = leftText;
    this.rightText = rightText;
    this.leftButton = leftButton;
    this.bottomLayout = bottomLayout;
    this.rightButton = rightButton;
  }
}
