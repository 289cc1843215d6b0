package source;

/** Where a loaded image came from: the memory cache, or a fresh load. */
public enum DataSource {
    MEMORY_CACHE,
    REMOTE
}
