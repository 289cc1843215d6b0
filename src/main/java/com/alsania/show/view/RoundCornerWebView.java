/*
 * Draws a web view with its four corners cut transparent. draw renders the normal content into an
 * off-screen bitmap of the measured size, erases a corner shape at each corner of the visible area
 * with a DST_OUT paint, and copies the bitmap onto the real canvas at the scroll position.
 * onMeasure supplies the size draw needs, and until a positive size is measured nothing is drawn.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alsania.view.NativeWebView;

public class RoundCornerWebView extends NativeWebView{
    public RoundCornerWebView(Context context) {
        this(context, null);
    }

    public RoundCornerWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Corner radius in pixels, 20 by default; setRadius changes it for the next draw.
     */
    private float radius = 20f;
    private int scrollLeft, scrollTop;
    private int viewWidth, viewHeight;
    private Paint cornerPaint;
    private Paint bitmapPaint;
    public RoundCornerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * DST_OUT keeps the destination only where the drawn shape is absent, so filling a corner path
     * with this opaque paint makes those pixels transparent.
     */
    private void initPaints(Context context) {
        //用于擦除四角，形成圆角
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(2);
        cornerPaint.setAntiAlias(true);//抗锯齿
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        //用于绘制截取圆角后的WebView截图Bitmap
        bitmapPaint = new Paint();
        // A null xfermode copies the finished bitmap with normal source-over blending.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        //滑动位置，和View的左上角对应
        scrollLeft = getScrollX();
        scrollTop = getScrollY();
        if(viewWidth <= 0 || viewHeight <= 0){
            return;
        }
        // super.draw paints in content coordinates, so the visible area sits at (scrollX,
        // scrollY). The bitmap covers only the visible area and its canvas is translated by the
        // scroll offset, so corners cut in content coordinates land on the bitmap edges. The
        // bitmap is allocated and recycled on every draw.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.translate(-scrollLeft, -scrollTop);
        super.draw(c);

        drawTopLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomLeftCorner(c);
        drawBottomRightCorner(c);
        canvas.drawBitmap(bitmap, scrollLeft, scrollTop, bitmapPaint);
        bitmap.recycle();
    }
    /**
     * Each corner path is the radius-sized square at that corner minus the quarter circle inside
     * it. Here the arc starts at the top point (-90 degrees) and sweeps -90 to the left edge; with
     * radius 20 and no scroll the area between (0,0), (20,0), (0,20) and the arc is erased.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path topLeftCorner = new Path();
        topLeftCorner.moveTo(scrollLeft, scrollTop + radius);
        topLeftCorner.lineTo(scrollLeft, scrollTop);
        topLeftCorner.lineTo(scrollLeft + radius, scrollTop);
        topLeftCorner.arcTo(new RectF(
                scrollLeft, scrollTop, scrollLeft + 2 * radius, scrollTop + 2 * radius),
                -90, -90);
        topLeftCorner.close();
        canvas.drawPath(topLeftCorner, this.cornerPaint);
    }

    /**
     * The arc runs from the top point at -90 degrees clockwise by 90 to the right edge, ending
     * where the path began.
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path topRightCorner = new Path();
        topRightCorner.moveTo(scrollLeft + viewWidth, scrollTop + radius);
        topRightCorner.lineTo(scrollLeft + viewWidth, scrollTop);
        topRightCorner.lineTo(scrollLeft + viewWidth - radius, scrollTop);
        topRightCorner.arcTo(new RectF(
                        scrollLeft + viewWidth - 2 * radius, scrollTop,
                        scrollLeft + viewWidth, scrollTop + 2 * radius),
                -90, 90);
        topRightCorner.close();
        canvas.drawPath(topRightCorner, this.cornerPaint);
    }
    /**
     * The arc runs from the bottom point at 90 degrees to the left edge at 180, closing back to
     * the start.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path bottomLeftCorner = new Path();
        bottomLeftCorner.moveTo(scrollLeft, scrollTop + viewHeight - radius);
        bottomLeftCorner.lineTo(scrollLeft, scrollTop + viewHeight);
        bottomLeftCorner.lineTo(scrollLeft + radius, scrollTop + viewHeight);
        bottomLeftCorner.arcTo(new RectF(
                        scrollLeft, scrollTop + viewHeight - 2 * radius,
                        scrollLeft + 2 * radius, scrollTop + viewHeight),
                90, 90);
        bottomLeftCorner.close();
        canvas.drawPath(bottomLeftCorner, this.cornerPaint);
    }
    /**
     * This path starts on the bottom edge, and its arc runs from the right edge at 0 degrees to
     * the bottom at 90, giving the same shape as the other corners.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path bottomRightCorner = new Path();
        bottomRightCorner.moveTo(scrollLeft + viewWidth - radius, scrollTop + viewHeight);
        bottomRightCorner.lineTo(scrollLeft + viewWidth, scrollTop + viewHeight);
        bottomRightCorner.lineTo(scrollLeft + viewWidth, scrollTop + viewHeight - radius);
        bottomRightCorner.arcTo(new RectF(
                        scrollLeft + viewWidth - 2 * radius, scrollTop + viewHeight - 2 * radius,
                        scrollLeft + viewWidth, scrollTop + viewHeight),
                0, 90); // 右下角
        bottomRightCorner.close();
        canvas.drawPath(bottomRightCorner, this.cornerPaint);
    }

    /**
     * Stores the measured size that draw uses for the bitmap and the corner positions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
