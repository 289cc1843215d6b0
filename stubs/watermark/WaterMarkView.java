package watermark;

/**
 * Stands in for the push module's watermark (com.media.laifeng's streamer): a picture under a tag
 * that removeWaterMarkView names.
 */
public class WaterMarkView {
    private String tag;
    private WaterMarkImage image;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setImage(WaterMarkImage image) {
        this.image = image;
    }

    public WaterMarkImage getImage() {
        return image;
    }
}
