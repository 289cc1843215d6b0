package collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's forEach for Java callers: runs action on each element in order.
 */
public final class IterableHelper {

    private IterableHelper() {
    }

    public static <T> void forEachElement(Iterable<? extends T> items, Function1<? super T, Unit> action) {
        for (T item : items) {
            action.invoke(item);
        }
    }
}
