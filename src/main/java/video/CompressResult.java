package video;

/** The video to send after compression: its file, and whether it was re-encoded. */
public class CompressResult {
    public final String path;
    public final boolean compressed;

    public CompressResult(String path, boolean compressed) {
        this.path = path;
        this.compressed = compressed;
    }
}
