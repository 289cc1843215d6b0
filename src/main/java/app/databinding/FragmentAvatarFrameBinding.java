/*
 * Abstract data-binding base for the avatar-frame layout: it holds final references to eight views
 * and offers inflate factories that build the layout through ViewDataBinding with no parent. A
 * subclass constructor finds the views and passes them to the protected constructor. That
 * constructor stores them as public fields that callers use directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class FragmentAvatarFrameBinding extends ViewDataBinding {
  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LottieAnimationView lavAvatarFrame;

  @NonNull
  public final RecyclerView rvAvatarFrame;

  @NonNull
  public final TextView tvAvatarFrameAccess;

  @NonNull
  public final TextView tvAvatarFrameName;

  @NonNull
  public final TextView tvAvatarFrameTime;

  @NonNull
  public final TextView tvWearAvatarFrame;

  /**
   * Views arrive already looked up, so the constructor only stores them; _localFieldCount tells
   * the base class how many observable fields it tracks.
   */
  protected FragmentAvatarFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MagicIndicator indicator, ImageView ivAvatar, LottieAnimationView lavAvatarFrame,
      RecyclerView rvAvatarFrame, TextView tvAvatarFrameAccess, TextView tvAvatarFrameName,
      TextView tvAvatarFrameTime, TextView tvWearAvatarFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.ivAvatar = ivAvatar;
    this.lavAvatarFrame = lavAvatarFrame;
    this.rvAvatarFrame = rvAvatarFrame;
    this.tvAvatarFrameAccess = tvAvatarFrameAccess;
    this.tvAvatarFrameName = tvAvatarFrameName;
    this.tvAvatarFrameTime = tvAvatarFrameTime;
    this.tvWearAvatarFrame = tvWearAvatarFrame;
  }

  @NonNull
  public static FragmentAvatarFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the process-wide default DataBindingComponent, which is null unless one was
    // set through DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAvatarFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container; the cast holds only if the layout maps to a subclass of this type.
    return (FragmentAvatarFrameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_avatar_frame, null, false, component);
  }
}
