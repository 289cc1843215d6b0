package prop;

public class FaceUnityProp extends PropItem {
    private final String stylePath;
    private final int maxFace;
    private final int type;
    public boolean isStyle;

    /**
     * A prop's bundle, or with isStyle a beauty style whose nodes the second argument names.
     */
    public FaceUnityProp(String stylePath, String bundleUrl, int maxFace, int type) {
        this(stylePath, bundleUrl, maxFace, type, false);
    }

    public FaceUnityProp(String stylePath, String bundleUrl, int maxFace, int type, boolean isStyle) {
        this.stylePath = stylePath;
        this.url = bundleUrl;
        this.maxFace = maxFace;
        this.type = type;
        this.isStyle = isStyle;
    }

    public String getStylePath() {
        return stylePath;
    }

    /**
     * A style's nodes, named comma-separated by the second argument.
     */
    public String[] getNodes() {
        return url == null ? new String[0] : url.split(",");
    }

    public String getBundleUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
