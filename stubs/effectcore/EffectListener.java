// Stand-in for the effect SDK's pipeline framework (EffectListener): what hears a pipeline of this config.
package effectcore;

public interface EffectListener<C extends EffectConfig> {
}
