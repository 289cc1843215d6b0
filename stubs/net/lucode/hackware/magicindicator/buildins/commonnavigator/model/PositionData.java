// Stand-in for MagicIndicator (PositionData): where a title sits in the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Where the title's text starts and ends. */
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }
}
