/*
 * Serializable description of one beauty option with its key, icon resource and title. The
 * five-argument constructor sets only the filter level and leaves makeupLevel at 0. The
 * six-argument one chains to it and then sets makeupLevel.
 */
package style;

import java.io.Serializable;

public class BeautyType implements Serializable {
    private int type;
    private float makeupLevel;
    private float filterLevel;
    private String key;
    private int iconRes;
    private String title;

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A filter (type 1) with its level.
     */
    public BeautyType(String key, int iconRes, String title, int type, float filterLevel) {
        this.key = key;
        this.iconRes = iconRes;
        this.title = title;
        // type is stored as passed; neither constructor checks that it is 1 or 2.
        this.type = type;
        this.filterLevel = filterLevel;
    }

    /**
     * A makeup style (type 2) with its makeup and filter levels.
     */
    public BeautyType(String key, int iconRes, String title, int type, float makeupLevel, float filterLevel) {
        // Chaining first sets the shared fields and filterLevel in one place, and only then adds
        // the makeup level.
        this(key, iconRes, title, type, filterLevel);
        this.makeupLevel = makeupLevel;
    }
}
