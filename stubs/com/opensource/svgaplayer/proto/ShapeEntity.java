package com.opensource.svgaplayer.proto;

/**
 * Stands in for SVGAPlayer's shape entity of its animation format (ShapeEntity: its shape kinds
 * and the style's line caps and joins), as app.drawing.DrawStyleSwitchMap uses it: the enums
 * only, in the format's order.
 */
public final class ShapeEntity {

    private ShapeEntity() {
    }

    public enum ShapeType {
        SHAPE, RECT, ELLIPSE, KEEP
    }

    public static final class ShapeStyle {

        private ShapeStyle() {
        }

        public enum LineCap {
            LineCap_BUTT, LineCap_ROUND, LineCap_SQUARE
        }

        public enum LineJoin {
            LineJoin_MITER, LineJoin_ROUND, LineJoin_BEVEL
        }
    }
}
