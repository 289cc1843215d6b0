package transition;

import source.DataSource;

/** Picks the transition for a loaded resource by where it came from. */
public interface ImageLoader2<R> {
    ResourceTransition<R> create(DataSource dataSource, boolean isFirstResource);
}
