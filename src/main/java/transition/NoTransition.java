package transition;

/** Shows the resource at once: nothing is placed on the target, so the caller sets it. */
public class NoTransition<R> implements ResourceTransition<R> {

    private static final NoTransition<?> INSTANCE = new NoTransition<>();

    @SuppressWarnings("unchecked")
    public static <R> ResourceTransition<R> get() {
        return (ResourceTransition<R>) INSTANCE;
    }

    @Override
    public boolean transition(R resource, Target target) {
        return false;
    }
}
