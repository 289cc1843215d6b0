/*
 * Moves a view along a quadratic Bezier curve by translating it each frame. The constructor stores
 * the start, end and control X values, all as absolute pixel offsets. initialize turns them into
 * three points and places the control point's Y midway between start and end. applyTransformation
 * then evaluates the curve at the interpolated time, separately for X and Y.
 */
package com.alsania.view;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {
    private final float startXFraction;
    private final float endXFraction;
    private final float startYFraction;
    private final float endYFraction;
    private final float controlXFraction;
    private final int startXType;
    private final int endXType;
    private final int startYType;
    private final int endYType;
    private final int controlXType;


    private Point startPoint; //起始坐标
    private Point endPoint;   //结束坐标
    private Point controlPoint; //控制点坐标

    public BezierAnimation(long duration,
                           float startXFraction,
                           float endXFraction,
                           float startYFraction,
                           float endYFraction,
                           float controlXFraction) {
        setDuration(duration);
        this.startXFraction = startXFraction;
        this.endXFraction = endXFraction;
        this.startYFraction = startYFraction;
        this.endYFraction = endYFraction;
        this.controlXFraction = controlXFraction;

        // all values are absolute
        startXType = ABSOLUTE;
        endXType = ABSOLUTE;
        startYType = ABSOLUTE;
        endYType = ABSOLUTE;
        controlXType = ABSOLUTE;
    }

    // 二项式计算曲线点的坐标
    private long quadraticBezier(float t, float start, float control, float end) {
        return Math.round(Math.pow(1 - t, 2) * start + (1 - t) * 2 * t * control + Math.pow(t, 2) * end);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 获取贝塞尔曲线上的点的坐标
        float x = quadraticBezier(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        float y = quadraticBezier(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        // setTranslate replaces the matrix contents, so the offset is relative to the view's
        // laid-out position rather than added to earlier frames.
        t.getMatrix().setTranslate(x, y); // 变换矩阵，setTranslate 表示移动的意思
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // With ABSOLUTE types resolveSize returns the stored value unchanged, so the sizes passed
        // in do not affect the result.
        float startX = resolveSize(startXType, startXFraction, width, parentWidth);
        float startY = resolveSize(startYType, startYFraction, height, parentHeight);
        float endX = resolveSize(endXType, endXFraction, width, parentWidth);
        float endY = resolveSize(endYType, endYFraction, height, parentHeight);
        // Because the control Y is the midpoint, vertical motion is linear: start Y 0 and end Y
        // 200 give control Y 100 and y(t) = 200t, so only X follows a curve.
        float controlX = resolveSize(controlXType, controlXFraction, height, parentHeight);

        // 起点坐标
        startPoint = new Point((int) startX, (int) startY);
        // 终点坐标
        endPoint = new Point((int) endX, (int) endY);
        // 控制点坐标，纵向位于起点和终点的中间
        controlPoint = new Point((int) controlX, (int) ((endY - startY) / 2 + startY));
    }
}
