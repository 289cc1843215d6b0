/*
 * Hands out transitions by data source: memory-cache hits get NoTransition, everything else shares
 * one lazily created CrossFadeTransition built from the factory's duration and crossFade.
 */
package transition;

import android.graphics.drawable.Drawable;

import source.DataSource;

public class TransitionFactory implements ImageLoader2<Drawable> {
    private final int duration;
    private final boolean crossFade;
    private CrossFadeTransition transition;

    protected TransitionFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    private ResourceTransition<Drawable> getTransition() {
        // Created on first use and reused for every later non-cache resource.
        if (transition == null) {
            transition = new CrossFadeTransition(duration, crossFade);
        }
        return transition;
    }

    @Override
    public ResourceTransition<Drawable> create(DataSource datetype, boolean isfirstResource) {
        // Resources served from the memory cache are shown without animation.
        return datetype == DataSource.MEMORY_CACHE ? NoTransition.get() : getTransition();
    }

    public static class Builder {
        private final int duration;
        private boolean crossFade;

        public Builder() {
            // Default duration is 300 ms, as TransitionDrawable durations are in milliseconds.
            this(300);
        }

        public TransitionFactory build() {
            // Passes the builder's duration and crossFade flag to the protected constructor.
            return new TransitionFactory(duration, crossFade);
        }

        public Builder(int duration) {
            this.duration = duration;
        }
    }
}
