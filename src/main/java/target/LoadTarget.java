package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import transition.ResourceTransition;

/**
 * A Glide target that hands the loaded resource to onResourceReady(resource, transition) with the
 * app's transition type (none: the caller shows the resource itself).
 */
public abstract class LoadTarget<R> extends CustomTarget<R> {

    @Override
    public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
        onResourceReady(resource, (ResourceTransition<? super R>) null);
    }

    public abstract void onResourceReady(R resource, ResourceTransition<? super R> transition);

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
