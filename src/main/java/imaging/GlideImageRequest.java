/*
 * Collects an image load's settings through chainable setters; load() turns them into Glide
 * RequestOptions, picks the model and the destination, and starts the load. Nothing is loaded
 * before load(), and each call to load() starts a new load with the current settings.
 */
package imaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import frame.FrameDrawable;
import target.ImageTarget;

/**
 * One image load over Glide, set up by its setters: a url (or, with load type "LOAD_TYPE_RES",
 * a drawable resource) into an ImageView or an ImageTarget. By default it is cached and fades in.
 */
public class GlideImageRequest {
    private final Context context;
    /**
     * Only the exact string "LOAD_TYPE_RES" selects resId as the model; any other value, null
     * included, loads url.
     */
    private String loadType;
    private String url;
    private int resId;
    /**
     * 0 means unset, so no placeholder or error drawable is applied.
     */
    private int placeholder;
    private int error;
    private boolean cacheEnabled = true;
    private boolean fadeEnabled = true;
    /**
     * circle takes precedence over rounded, and rounded corners also need a positive radius, in
     * pixels as RoundedCorners takes it.
     */
    private boolean circle;
    private boolean rounded;
    private int radius;
    private ImageView imageView;
    private ImageTarget<Drawable> target;

    public GlideImageRequest(Context context) {
        this.context = context;
    }

    public GlideImageRequest setLoadType(String loadType) {
        this.loadType = loadType;
        return this;
    }

    public GlideImageRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public GlideImageRequest setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public GlideImageRequest setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GlideImageRequest setError(int error) {
        this.error = error;
        return this;
    }

    public GlideImageRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public GlideImageRequest setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        return this;
    }

    public GlideImageRequest setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public GlideImageRequest setRounded(boolean rounded) {
        this.rounded = rounded;
        return this;
    }

    public GlideImageRequest setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public GlideImageRequest setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public GlideImageRequest setTarget(ImageTarget<Drawable> target) {
        this.target = target;
        return this;
    }

    public void load() {
        // Glide refuses a load for a destroyed activity (a room's late login shows its stamp after the room is gone): none starts.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // Each RequestOptions call returns the options to keep, so every step reassigns options.
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        if (!cacheEnabled) {
            // With the cache off, both Glide's memory cache and its disk cache are skipped for
            // this load.
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (circle) {
            options = options.circleCrop();
        } else if (rounded && radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        // The int is boxed to an Integer, so Glide loads it as a resource id and not as a string
        // url.
        Object model = "LOAD_TYPE_RES".equals(loadType) ? (Object) resId : url;
        RequestBuilder<Drawable> builder = Glide.with(context).load(model).apply(options);
        if (fadeEnabled) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        // A target takes precedence over an ImageView; with neither set, the request is built but
        // never started.
        if (target != null) {
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // An animated GIF reaches the target wrapped in a FrameDrawable and other
                    // drawables reach it as they are; null is passed as the transition.
                    target.onResourceReady(resource instanceof GifDrawable
                            ? new FrameDrawable((GifDrawable) resource) : resource, null);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else if (imageView != null) {
            builder.into(imageView);
        }
    }
}
