package style;

import java.io.Serializable;

public class BeautyType implements Serializable {
    private int type;
    private float value;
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

    public BeautyType(String key, int iconRes, String title, int type, float value) {
        this.key = key;
        this.iconRes = iconRes;
        this.title = title;
        this.type = type;
        this.value = value;
    }
}
