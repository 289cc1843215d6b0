package filter;

import java.io.Serializable;

public class BeautyFilterItem implements Serializable {
    private String iconRes;
    private String title;

    public String getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
