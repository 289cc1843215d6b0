package watermark;

/**
 * Stands in for the push module's watermark style (com.media.laifeng's streamer): the text colour
 * as "#RRGGBB".
 */
public class SJWatermarkStyle {
    public String color;
}
