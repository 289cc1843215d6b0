package app.bean;

/**
 * One frame file of a magic prop animation and its index, read from the file name.
 */
public class MagicPropFrame {
    public final int index;
    public final String path;

    public MagicPropFrame(int index, String path) {
        this.index = index;
        this.path = path;
    }
}
