// Stand-in for the effect SDK's pipeline framework (EffectResult): a frame's output texture (-1 for
// none) and the detection results of its algorithms (null when not detected).
package effectcore;

import java.util.ArrayList;
import java.util.List;

public class EffectResult {
    public int texture = -1;
    public Object faceInfo;
    public Object headSegInfo;
    public Object handInfo;
    public Object distanceInfo;
    public Object skeletonInfo;
    public Object mattingMask;
    public Object hairMask;
    public Object petFaceInfo;
    public Object gazeInfo;
    public Object carInfo;
    public Object skyInfo;

    /** The detection results there are. */
    public List<Object> getResultList() {
        List<Object> list = new ArrayList<>();
        for (Object o : new Object[]{faceInfo, headSegInfo, handInfo, distanceInfo, skeletonInfo,
                mattingMask, hairMask, petFaceInfo, gazeInfo, carInfo, skyInfo}) {
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }
}
