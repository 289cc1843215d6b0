package filter;

import java.io.Serializable;

public class BeautyFilterItem implements Serializable {
    private double level;
    private boolean bidirectional;
    private int iconRes;
    private String title;

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public BeautyFilterItem(String title, double level, int iconRes) {
        this(title, level, iconRes, false);
    }

    /**
     * bidirectional: the level runs both ways from the middle, as for the chin and forehead.
     */
    public BeautyFilterItem(String title, double level, int iconRes, boolean bidirectional) {
        this.title = title;
        this.level = level;
        this.iconRes = iconRes;
        this.bidirectional = bidirectional;
    }
}
