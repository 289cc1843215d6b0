// Stand-in for the effect SDK's render engine (EffectMode): what the engine renders for.
package effect;

public final class EffectMode {
    public enum RenderMode {
        PREVIEW
    }
}
