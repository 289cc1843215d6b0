package target;

import transition.ResourceTransition;

/**
 * Receives the loaded resource of an image request instead of a view. Callers override either
 * name; onResourceReady hands the resource on to onResourceLoaded.
 */
public abstract class ImageTarget<R> {

    public void onResourceReady(R resource, ResourceTransition<? super R> transition) {
        onResourceLoaded(resource, transition);
    }

    public void onResourceLoaded(R resource, ResourceTransition<? super R> transition) {
    }
}
