/*
 * Wraps Glide and the SVGA player behind static helpers that load images into views, hand decoded
 * bitmaps to callbacks and play SVGA animations. Most helpers build a GlideImageRequest, set the
 * source, placeholder, error image, caching, shape and target, then call load(). A few call Glide
 * directly with RequestOptions. Overloads without a Context take it from the target view. Blurring
 * is done by the private BlurTransformation, whose equality, hash and disk cache key all follow
 * its radius, so each radius is cached separately.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.opensource.svgaplayer.SVGAImageView;

import target.ImageTarget;

import transition.ResourceTransition;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import imaging.GlideImageRequest;

import app.util2.RoundedFillTransformation;

import frame.FrameDrawable;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class ImageLoader2 {
    /**
     * Loads a drawable resource by id instead of a URL, with caching on and no fade-in.
     */
    public static void loadResImage(Context context, int resId, ImageView imageView) {
        new GlideImageRequest(context)
                .setLoadType("LOAD_TYPE_RES")
                .setResId(resId)
                .setCacheEnabled(true)
                .setFadeEnabled(false)
                .setImageView(imageView)
                .load();
    }

    /**
     * Shows the placeholder while loading and the error image on failure, without the fade-in;
     * caching is left at the request's default.
     */
    public static void loadImageSized(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setPlaceholder(placeholderResId)
                .setError(errorResId)
                .setImageView(imageView)
                .setFadeEnabled(false)
                .load();
    }

    /**
     * Loads into a Glide view target, which shows the placeholder while loading and the error
     * image on failure.
     */
    public static void loadImage(Context context, String url, int placeholderResId, int errorResId, DrawableImageViewTarget target) {
        Glide.with(context).load(url).placeholder(placeholderResId).error(errorResId).into(target);
    }

    /**
     * Only the URL and view are set, so caching, fade and placeholders stay at GlideImageRequest's
     * defaults.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setImageView(imageView)
                .load();
    }

    /**
     * The Context comes from the image view, so the view must be non-null.
     */
    public static void loadImage(String url, ImageView imageView) {
        new GlideImageRequest(imageView.getContext())
                .setUrl(url)
                .setImageView(imageView)
                .load();
    }

    /**
     * Only a placeholder is set here; no error image is given and fading is turned off.
     */
    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        new GlideImageRequest(imageView.getContext())
                .setUrl(url)
                .setPlaceholder(placeholderResId)
                .setImageView(imageView)
                .setFadeEnabled(false)
                .load();
    }

    /**
     * Receives the loaded image as a Bitmap, or null when extracting it threw.
     */
    public interface BitmapLoadCallback {
        void onBitmapLoaded(String url, Bitmap bitmap);
    }

    /**
     * Caching is off, so each call loads again. A BitmapDrawable gives its bitmap directly and a
     * FrameDrawable gives getFrameBitmap(); any other drawable type produces no callback at all.
     */
    public static void loadBitmap(Context context, String url, int placeholderResId, int errorResId, final BitmapLoadCallback callback) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setCacheEnabled(false)
                .setPlaceholder(placeholderResId)
                .setError(errorResId)
                .setTarget(new ImageTarget<Drawable>() {
                    @Override
                    public void onResourceLoaded(Drawable drawable, ResourceTransition<? super Drawable> transition) {
                        if (callback != null) {
                            try {
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                                    callback.onBitmapLoaded(url, bitmap);
                                } else if (drawable instanceof FrameDrawable) {
                                    Bitmap bitmap = ((FrameDrawable)drawable).getFrameBitmap();
                                    callback.onBitmapLoaded(url, bitmap);
                                }
                            } catch (Exception e) {
                                // An exception while extracting still calls back, with a null
                                // bitmap, so the caller hears of this load either way.
                                callback.onBitmapLoaded(url, null);
                            }
                        }
                    }
                })
                .load();
    }

    /**
     * Same extraction as the overload above, but with no placeholder or error image.
     */
    public static void loadBitmap(Context context, String url, final BitmapLoadCallback callback) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setCacheEnabled(false)
                .setTarget(new ImageTarget<Drawable>() {
                    @Override
                    public void onResourceLoaded(Drawable drawable, ResourceTransition<? super Drawable> transition) {
                        if (callback != null) {
                            try {
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                                    callback.onBitmapLoaded(url, bitmap);
                                } else if (drawable instanceof FrameDrawable) {
                                    Bitmap bitmap = ((FrameDrawable)drawable).getFrameBitmap();
                                    callback.onBitmapLoaded(url, bitmap);
                                }
                            } catch (Exception e) {
                                callback.onBitmapLoaded(url, null);
                            }
                        }
                    }
                })
                .load();
    }

    /**
     * The view is used only to obtain a Context; the result goes to the callback, not into the
     * view.
     */
    public static void loadBitmap(final String url, View view, final BitmapLoadCallback callback) {
        new GlideImageRequest(view.getContext())
                .setUrl(url)
                .setCacheEnabled(false)
                .setTarget(new ImageTarget<Drawable>() {
                    @Override
                    public void onResourceLoaded(Drawable drawable, ResourceTransition<? super Drawable> transition) {
                        if (callback != null) {
                            try {
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                                    callback.onBitmapLoaded(url, bitmap);
                                } else if (drawable instanceof FrameDrawable) {
                                    Bitmap bitmap = ((FrameDrawable)drawable).getFrameBitmap();
                                    callback.onBitmapLoaded(url, bitmap);
                                }
                            } catch (Exception e) {
                                callback.onBitmapLoaded(url, null);
                            }
                        }
                    }
                })
                .load();
    }

    /**
     * Crops to a circle with caching on, using separate placeholder and error images.
     */
    public static void loadCircleImage(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setPlaceholder(placeholderResId)
                .setError(errorResId)
                .setCacheEnabled(true)
                .setCircle(true)
                .setImageView(imageView)
                .load();
    }

    /**
     * Circle crop with caching on and no placeholder or error image.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setCacheEnabled(true)
                .setCircle(true)
                .setImageView(imageView)
                .load();
    }

    public static void loadCircleImage(String url, ImageView imageView) {
        new GlideImageRequest(imageView.getContext())
                .setUrl(url)
                .setCacheEnabled(true)
                .setCircle(true)
                .setImageView(imageView)
                .load();
    }

    /**
     * The one resource id serves as both placeholder and error image.
     */
    public static void loadCircleImage(String url, ImageView imageView, int placeholderResId) {
        new GlideImageRequest(imageView.getContext())
                .setUrl(url)
                .setPlaceholder(placeholderResId)
                .setError(placeholderResId)
                .setCacheEnabled(true)
                .setCircle(true)
                .setImageView(imageView)
                .load();
    }

    /**
     * Caching is turned off for this request, unlike the circle and five-argument rounded loaders.
     */
    public static void loadImageNoCache(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setCacheEnabled(false)
                .setPlaceholder(placeholderResId)
                .setError(errorResId)
                .setImageView(imageView)
                .load();
    }

    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setCacheEnabled(false)
                .setImageView(imageView)
                .load();
    }

    /**
     * Rounds the corners by radius with caching on; the overloads taking no placeholder and error
     * leave caching at the request default.
     */
    public static void loadRoundedImage(Context context, String url, int radius, int placeholderResId, int errorResId, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setCacheEnabled(true)
                .setRounded(true)
                .setRadius(radius)
                .setError(errorResId)
                .setPlaceholder(placeholderResId)
                .setImageView(imageView)
                .load();
    }

    public static void loadRoundedImage(Context context, String url, int radius, ImageView imageView) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setRounded(true)
                .setRadius(radius)
                .setImageView(imageView)
                .load();
    }

    /**
     * Delegates to the Context overload, so it also has caching on.
     */
    public static void loadRoundedImage(String url, int radius, int placeholderResId, int errorResId, ImageView imageView) {
        loadRoundedImage(imageView.getContext(), url, radius, placeholderResId, errorResId, imageView);
    }

    /**
     * Rounded corners only, with no placeholder, error image or explicit caching setting.
     */
    public static void loadRoundedImage(String url, int radius, ImageView imageView) {
        new GlideImageRequest(imageView.getContext())
                .setUrl(url)
                .setRounded(true)
                .setRadius(radius)
                .setImageView(imageView)
                .load();
    }

    /**
     * Parsing completes asynchronously: on success the view is given the parsed entity and starts
     * playing, and on error any animation already running is stopped. Exceptions thrown while
     * starting the parse, such as a malformed URL, are printed and otherwise ignored.
     */
    public static void playSvgaFromUrl(Context applicationContext, String url, SVGAImageView mSvgaView) {
        try {
            SVGAParser svgaParser = new SVGAParser(applicationContext);
            SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    mSvgaView.setVideoItem(videoItem);
                    mSvgaView.startAnimation();
                }

                @Override
                public void onError() {
                    if (mSvgaView.isAnimating()) {
                        mSvgaView.stopAnimation();
                    }
                }
            };
            // An address is downloaded; a bare path (LeftSlideGuide's guide) names an asset.
            if (url.contains("://")) {
                svgaParser.decodeFromURL(new URL(url), completion);
            } else {
                svgaParser.decodeFromAssets(url, completion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always treats the string as a URL. The parsed entity is wrapped in an SVGADrawable and set
     * as the view's drawable before playback starts. A parse error leaves the view unchanged, and
     * a malformed URL is only printed.
     */
    public static void loadSvgaAsDrawable(Context applicationContext, String url, SVGAImageView mSvgaView) {
        SVGAParser parser = new SVGAParser(applicationContext);

        try {
            parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    mSvgaView.setImageDrawable(drawable);
                    mSvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The model can be any source Glide accepts, and the error drawable is also used as the
     * placeholder.
     */
    public static void loadTransformedImage(Context context, Object model, int errorResId, ImageView imageView, int radius) {
        RoundedFillTransformation transformation = new RoundedFillTransformation(context, radius);
        transformation.setSquareCorners(false, false, false, false);

        RequestOptions options = new RequestOptions();
        options.placeholder(context.getDrawable(errorResId));
        options.error(context.getDrawable(errorResId));
        options.transform(transformation);

        // The loader's own transformation with the given radius is applied on top of the
        // placeholder and error settings.
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    /**
     * Loads the image blurred: it is shrunk by the radius and drawn back at full size with
     * filtering, so a larger radius gives a softer image.
     */
    public static void loadBlurImage(String url, int radius, ImageView imageView) {
        // Math.max(1, radius) keeps BlurTransformation's divisor at least 1; a radius of 0 or less
        // becomes 1, which keeps the full size and so gives no visible blur.
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().transform(new BlurTransformation(Math.max(1, radius))))
                .into(imageView);
    }

    /**
     * Same as the overload above but with an explicit Context instead of the view's.
     */
    public static void loadBlurImage(Context context, String url, int radius, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new BlurTransformation(Math.max(1, radius))))
                .into(imageView);
    }

    private static class BlurTransformation extends BitmapTransformation {
        /**
         * Shrink factor, at least 1 when built by the loaders above.
         */
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 1000x600 bitmap and radius 8 the small copy is 125x75 and is scaled back to
            // 1000x600. Math.max(1, ...) keeps a tiny bitmap from shrinking to 0 pixels. The
            // result keeps the source size, not outWidth and outHeight.
            int w = Math.max(1, toTransform.getWidth() / radius);
            int h = Math.max(1, toTransform.getHeight() / radius);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The radius is part of the key, so disk-cached blurs of different radii are kept
            // apart.
            messageDigest.update(("blur" + radius).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations when building cache keys, so equality follows the
            // radius, and hashCode uses the same string so equal objects hash alike.
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("blur" + radius).hashCode();
        }
    }

    /**
     * Stops playback only when an animation is running, so an idle view is left alone.
     */
    public static void stopSvgaIfPlaying(SVGAImageView svgaView) {
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }
    }
}
