// Stand-in for the effect SDK's pipeline framework (EffectConfig): where the effect resources are.
package effectcore;

public interface EffectConfig {
    String getResourceDir();
}
