package app.drawing;

import androidx.annotation.Keep;
import app.drawstyle.DrawStyle;

/**
 * Maps enum ordinals to 1-based case numbers for switches over the DrawStyle enums. A slot left at
 * 0 means the constant has no case.
 */
@Keep
public final class DrawStyleSwitchMap {
    /**
     * Sized from values().length, so a new ShapeType constant does not overflow the array. It
     * reads 0 until it is assigned below.
     */
    public static final int[] $SwitchMap$app$drawstyle$DrawStyle$ShapeType = new int[DrawStyle.ShapeType.values().length];
    public static final int[] $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineCap;
    public static final int[] $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineJoin;

    static {
        $SwitchMap$app$drawstyle$DrawStyle$ShapeType[DrawStyle.ShapeType.SHAPE.ordinal()] = 1;
        $SwitchMap$app$drawstyle$DrawStyle$ShapeType[DrawStyle.ShapeType.RECT.ordinal()] = 2;
        $SwitchMap$app$drawstyle$DrawStyle$ShapeType[DrawStyle.ShapeType.ELLIPSE.ordinal()] = 3;
        $SwitchMap$app$drawstyle$DrawStyle$ShapeType[DrawStyle.ShapeType.KEEP.ordinal()] = 4;
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineCap = new int[DrawStyle.Stroke.LineCap.values().length];
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineCap[DrawStyle.Stroke.LineCap.LineCap_BUTT.ordinal()] = 1;
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineCap[DrawStyle.Stroke.LineCap.LineCap_ROUND.ordinal()] = 2;
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineCap[DrawStyle.Stroke.LineCap.LineCap_SQUARE.ordinal()] = 3;
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineJoin = new int[DrawStyle.Stroke.LineJoin.values().length];
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineJoin[DrawStyle.Stroke.LineJoin.LineJoin_BEVEL.ordinal()] = 1;
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineJoin[DrawStyle.Stroke.LineJoin.LineJoin_MITER.ordinal()] = 2;
        $SwitchMap$app$drawstyle$DrawStyle$Stroke$LineJoin[DrawStyle.Stroke.LineJoin.LineJoin_ROUND.ordinal()] = 3;
    }
}
