/*
 * Lets the user pan and pinch-zoom an image behind a square crop frame and cuts out the framed
 * part. onLayout places the image once so it just covers the frame; onTouchEvent feeds every event
 * to a ScaleGestureDetector, whose onScale callback zooms between initScale and MAX_SCALE_TIMES
 * times it, and then drags by the average finger position. Each change goes through checkBorder,
 * which shifts the image back over any uncovered frame edge, before setImageMatrix applies
 * mScaleMatrix. Center and padding must be set before the first layout with a drawable, because
 * placement runs only once and these setters neither relayout nor redraw.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片控件：双指缩放、单指拖动。图片始终盖满以(cx, cy)为中心的正方形裁剪框，
 * clip()返回框内的图片内容。
 */
public class CropImageZoomView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * 最大放大倍数（相对初始缩放）
     */
    private static final float MAX_SCALE_TIMES = 4.0f;

    /**
     * Sole record of the image transform; every gesture posts onto it and then applies it with
     * setImageMatrix, so it only ever holds scale and translation.
     */
    private final Matrix mScaleMatrix = new Matrix();

    /**
     * Reused buffer for getScale, so scale events do not allocate.
     */
    private final float[] mMatrixValues = new float[9];

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * 初始缩放比例：图片刚好盖满裁剪框
     */
    private float initScale = 1.0f;

    /**
     * 是否还未按控件大小摆放图片
     */
    private boolean once = true;

    /**
     * Average finger position from the previous touch event, the origin of the next drag step.
     */
    private float mLastX, mLastY;

    /**
     * Pointer count from the previous event; a change resets the drag origin.
     */
    private int lastPointerCount;

    /**
     * 裁剪框中心
     */
    private float cx, cy;

    /**
     * 裁剪框距左右边线的最小距离，单位px
     */
    private int mHorizontalPadding;

    public CropImageZoomView(Context context) {
        super(context);
        // MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Waits for both a drawable and a non-zero size; after one placement, later layouts keep
        // the user's transform.
        if (once && d != null && getWidth() > 0 && getHeight() > 0) {
            once = false;
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            int side = getSide();
            // 缩放到宽高都不小于裁剪框，并居中于裁剪框
            initScale = Math.max(side * 1.0f / dw, side * 1.0f / dh);
            mScaleMatrix.reset();
            // Translating first centers the unscaled image on the frame center, and scaling about
            // that same point keeps it centered.
            mScaleMatrix.postTranslate(getCenterX() - dw / 2f, getCenterY() - dh / 2f);
            mScaleMatrix.postScale(initScale, initScale, getCenterX(), getCenterY());
            setImageMatrix(mScaleMatrix);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // Zoom-in is accepted only below the maximum and zoom-out only above initScale; any other
        // gesture leaves the matrix unchanged.
        if ((scale < initScale * MAX_SCALE_TIMES && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {
            if (scale * scaleFactor < initScale) {
                scaleFactor = initScale / scale;
            }
            // The factor is trimmed so the result lands exactly on a limit: at initScale 1.6 and
            // scale 6.0, a factor of 1.2 would give 7.2, so it becomes 6.4 / 6.0.
            if (scale * scaleFactor > initScale * MAX_SCALE_TIMES) {
                scaleFactor = initScale * MAX_SCALE_TIMES / scale;
            }
            mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Zooming out about an off-center focus can expose a frame edge, which checkBorder
            // pushes back.
            checkBorder();
            setImageMatrix(mScaleMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; the drag below runs on the same events, so a
        // pinch also pans by the movement of the finger midpoint.
        mScaleGestureDetector.onTouchEvent(event);

        // 多指时取各手指的中心点
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // 手指数变化时重新记录起点，避免跳动
        if (pointerCount != lastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    // Moves by the change in average position since the last event, then snaps
                    // back so the frame stays covered.
                    mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBorder();
                    setImageMatrix(mScaleMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0 makes the next touch take its first position as the drag origin.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * 裁剪图片，返回裁剪框内显示的图片内容
     */
    public Bitmap clip() {
        // Renders the whole view at its current size, matrix included, then copies the framed
        // square; the view must be laid out and the frame must fit inside it, since createBitmap
        // rejects regions beyond the source.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        int side = getSide();
        int left = (int) (getCenterX() - side / 2f);
        int top = (int) (getCenterY() - side / 2f);
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
    }

    /**
     * 拖动或缩放后移回，使图片不露出裁剪框
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        int side = getSide();
        float left = getCenterX() - side / 2f;
        float top = getCenterY() - side / 2f;
        float right = left + side;
        float bottom = top + side;
        float deltaX = 0;
        float deltaY = 0;
        // A gap is closed by moving the image toward it: image left at 50 with frame left at 40
        // gives deltaX -10.
        if (rect.left > left) {
            deltaX = left - rect.left;
        } else if (rect.right < right) {
            deltaX = right - rect.right;
        }
        if (rect.top > top) {
            deltaY = top - rect.top;
        } else if (rect.bottom < bottom) {
            deltaY = bottom - rect.bottom;
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 当前图片在控件中的范围
     */
    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // mapRect gives the bounds after scale and translation; without a drawable the rect
            // stays empty.
            mScaleMatrix.mapRect(rect);
        }
        return rect;
    }

    private float getScale() {
        mScaleMatrix.getValues(mMatrixValues);
        // X scale alone is enough because the matrix never rotates or skews and both axes are
        // always scaled equally.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 裁剪框边长：宽高中较小者减去左右内边距
     */
    private int getSide() {
        return Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding;
    }

    private float getCenterX() {
        // Same fallback as CropImageBorderView: 0 or less means the view's center.
        return cx > 0 ? cx : getWidth() / 2f;
    }

    private float getCenterY() {
        return cy > 0 ? cy : getHeight() / 2f;
    }
}
