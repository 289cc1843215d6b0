/*
 * Serializable holder of a width, a height and a list of MixRegion entries; all three fields are
 * public and unset by default.
 */
package streamer;

import java.io.Serializable;
import java.util.ArrayList;
import model.MixRegion;

public class MixInfo implements Serializable {
    public int width;
    public int height;
    public ArrayList<MixRegion> regions;
}
