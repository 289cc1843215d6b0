// Stand-in for the effect SDK's pipeline framework (EffectRequest): one frame, its texture and size.
package effectcore;

import android.util.Size;

public class EffectRequest {
    public int texture;
    public Size size;

    public EffectRequest(int texture, Size size) {
        this.texture = texture;
        this.size = size;
    }
}
