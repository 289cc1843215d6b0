// Stand-in for MagicIndicator (IPagerTitleView): one tab title, told when it is selected and as pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The page is scrolling away from this title; leavePercent 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The page is scrolling onto this title; enterPercent 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
