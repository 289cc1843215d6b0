// Stand-in for the effect SDK's pipeline framework (EffectManagerBase): the native algorithms are not
// rebuilt, so a frame passes through with no output texture of its own and nothing detected.
package effectcore;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import keys.EffectKey;

public abstract class EffectManagerBase<C extends EffectConfig, L extends EffectListener<C>> {
    protected final Context context;
    protected final C config;
    private final Map<String, Object> algorithms = new LinkedHashMap<>();
    private boolean refreshNeeded;

    public EffectManagerBase(Context context, C config) {
        this.context = context;
        this.config = config;
    }

    public abstract EffectKey getKey();

    public abstract int initSdk();

    protected void registerAlgorithm(String type, Object algorithm) {
        algorithms.put(type, algorithm);
    }

    /** Whether an algorithm runs on the frames: one is registered by initSdk. */
    public boolean isAlgorithmEnabled() {
        return !algorithms.isEmpty();
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public EffectResult processFrame(EffectRequest request) {
        refreshNeeded = false;
        return new EffectResult();
    }

    public int release() {
        algorithms.clear();
        return 0;
    }
}
