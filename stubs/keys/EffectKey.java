// Stand-in for the effect SDK's pipeline framework (EffectKey): names a pipeline stage.
package keys;

public final class EffectKey {
    private final String name;
    private final boolean enabledByDefault;

    EffectKey(String name, boolean enabledByDefault) {
        this.name = name;
        this.enabledByDefault = enabledByDefault;
    }

    @Override
    public String toString() {
        return name + (enabledByDefault ? "" : " (off)");
    }
}
