/*
 * One stream's placement in a mixed layout: its rectangle's four edges and the stream id.
 */
package model;

import java.io.Serializable;

public class MixRegion implements Serializable {
    public int top;
    public int bottom;
    public int left;
    public int right;
    public String streamId;
}
