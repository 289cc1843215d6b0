package pool;

import java.util.ArrayDeque;

/**
 * A bounded set of reusable objects shared between threads: offer gives one back (dropped when
 * the pool is full), poll takes one or gives null.
 */
public class ObjectPool<T> {
    private final int capacity;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }

    public synchronized boolean offer(T item) {
        if (item == null || items.size() >= capacity) {
            return false;
        }
        items.addLast(item);
        return true;
    }

    public synchronized T poll() {
        return items.pollFirst();
    }
}
