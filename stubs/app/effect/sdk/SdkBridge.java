// Stand-in for the effect SDK's algorithm bridge (detection and drawing through the native SDK on GL
// textures): no GL context or native algorithm is here, so a texture is not drawn on, and a texture
// asked for is a new id that names no GL texture.
package app.effect.sdk;

public class SdkBridge {
    private int width;
    private int height;
    private int nextTexture = 1;

    public void initialize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int prepareTexture(int width, int height) {
        return nextTexture++;
    }

    public void copyTexture(int source, int target, int width, int height) {
    }

    public void renderFaceInfo(Object info, int texture) {
    }

    public void renderFaceAttributes(Object info, int texture) {
    }

    public void renderHeadSeg(Object info, int texture) {
    }

    public void renderHand(Object info, int texture) {
    }

    public void renderDistance(Object info, int texture) {
    }

    public void renderSkeleton(Object info, int texture) {
    }

    public void renderMatting(Object mask, int texture) {
    }

    public void renderHairMask(Object mask, int texture) {
    }

    public void renderPetFace(Object info, int texture) {
    }

    public void renderGaze(Object info, int texture) {
    }

    public void renderCarDetect(Object info, int texture) {
    }

    public void renderSky(Object info, int texture) {
    }

    public void destroy() {
        width = 0;
        height = 0;
    }
}
