/*
 * Draws the crop overlay: a square frame whose size and center follow the same rules as
 * CropImageZoomView, with the area outside it shaded by four rectangles and the frame edge stroked
 * in white. The center and padding setters redraw at once, so giving both views the same values
 * keeps this frame over the region the zoom view clips.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪边框：以(cx, cy)为中心画出正方形裁剪框，框外区域用半透明黑色遮住
 */
public class CropImageBorderView extends View {

    /**
     * 框外遮罩颜色
     */
    private static final int SHADOW_COLOR = Color.parseColor("#AA000000");

    /**
     * 裁剪框中心
     */
    private float cx, cy;

    /**
     * 裁剪框距左右边线的最小距离，单位px
     */
    private int mHorizontalPadding;

    /**
     * 边框宽度，单位px
     */
    private int mBorderWidth;

    private Paint mPaint;

    public CropImageBorderView(Context context) {
        super(context);
        // 1 dp converted to pixels, so the border looks equally thin on every density.
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 正方形边长：宽高中较小者减去左右内边距
        int side = Math.min(width, height) - 2 * mHorizontalPadding;
        // A center of 0 or less means unset and falls back to the view's middle; a 1080x1920 view
        // with padding 40 gets a 1000 px frame from 40 to 1040 across and 460 to 1460 down.
        float centerX = cx > 0 ? cx : width / 2f;
        float centerY = cy > 0 ? cy : height / 2f;
        float left = centerX - side / 2f;
        float top = centerY - side / 2f;
        float right = left + side;
        float bottom = top + side;

        // 框外遮罩：上、下、左、右
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(SHADOW_COLOR);
        // Top and bottom strips span the full width while the side strips cover only the frame's
        // height, so no region is shaded twice.
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);

        // 边框
        mPaint.setStyle(Paint.Style.STROKE);
        // Style and color are set again on every draw because the single Paint is shared between
        // the fill and the stroke.
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    public void setCx(float cx) {
        this.cx = cx;
        invalidate();
    }

    public void setCy(float cy) {
        this.cy = cy;
        invalidate();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        invalidate();
    }
}
