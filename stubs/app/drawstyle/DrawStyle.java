package app.drawstyle;

/**
 * Stands in for the shape entity of the SVGA player's animation format (its shape kinds and the
 * stroke's line caps and joins), under the name app.drawing.DrawStyleSwitchMap uses: the enums
 * only, in the format's order.
 */
public final class DrawStyle {

    private DrawStyle() {
    }

    public enum ShapeType {
        SHAPE, RECT, ELLIPSE, KEEP
    }

    public static final class Stroke {

        private Stroke() {
        }

        public enum LineCap {
            LineCap_BUTT, LineCap_ROUND, LineCap_SQUARE
        }

        public enum LineJoin {
            LineJoin_MITER, LineJoin_ROUND, LineJoin_BEVEL
        }
    }
}
