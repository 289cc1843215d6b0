// Stand-in for the EffectsAR (labcv) effect SDK (RenderManager): the effect renderer is not rebuilt here, so no effect is drawn.
package com.effectsar.labcv.effectsdk;

public class RenderManager {

    /** Names the stand-in, as no SDK build is present. */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
