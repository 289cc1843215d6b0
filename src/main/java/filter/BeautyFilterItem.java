package filter;

import java.io.Serializable;

public class BeautyFilterItem implements Serializable {
    private double level;
    private int iconRes;
    private String title;

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public BeautyFilterItem(String title, double level, int iconRes) {
        this.title = title;
        this.level = level;
        this.iconRes = iconRes;
    }
}
