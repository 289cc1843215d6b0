package prop;

import java.io.Serializable;

/**
 * A magic prop of the camera panel: its resource and preview image paths and its type.
 */
public class MagicProp implements Serializable {
    public String resourcePath;
    public String previewPath;
    public int type;
}
