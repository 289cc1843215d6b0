// Stand-in for the effect SDK's pipeline framework (EffectKeys): makes stage keys.
package keys;

public final class EffectKeys {
    public static EffectKey create(String name, boolean enabledByDefault) {
        return new EffectKey(name, enabledByDefault);
    }
}
