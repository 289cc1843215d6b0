/*
 * A serializable beauty setting made of a key, a path and a level; only the level can change after
 * construction.
 */
package param;

import java.io.Serializable;

public class BeautyParam implements Serializable {
    private String path;
    private String key;
    private float value;

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public BeautyParam(String path, String key, double value) {
        this.path = path;
        this.key = key;
        // Narrows the double level to a float.
        this.value = (float) value;
    }
}
