// Stand-in for the EffectsAR (labcv) effect SDK (EffectsSDKEffectConstants): texture formats and rotations.
package com.effectsar.labcv.effectsdk;

public class EffectsSDKEffectConstants {

    public enum TextureFormat {
        Texture_Oes
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0
    }
}
