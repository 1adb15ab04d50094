/*
 * Layout that the user drags to the right to dismiss, while the view beneath it in the grandparent
 * fades and scales in. onInterceptTouchEvent records the touch start and takes over mainly
 * horizontal gestures, onTouchEvent moves the layout and computes dragRate, and on release
 * CloseAnimation slides it off and notifies the MyLinearLayoutListener or ReOpenAnimation slides
 * it back. The static isFling flag, shared by every instance, blocks new drags while an animation
 * runs and is cleared by a delayed Handler post or an animation end. setOtherParentAlpha hides the
 * grandparent's older children during a drag and shows them again once closed.
 */
package com.mivanix.maiche.dealer.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.mivanix.maiche.dealer.utils.Logger;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MyLinearLayout extends LinearLayout {

    /**
     * View beneath this one that is dimmed and scaled with the drag; refreshed on each ACTION_DOWN
     * and in close(), and may be null.
     */
    View parentLayout;
    /**
     * Fraction of the width dragged so far, left / (startRight - startLeft); e.g. 270 / 1080 =
     * 0.25. close() also starts from this value.
     */
    float dragRate;
    private int startX, startY;
    private int lastX;
    private int left, closeThreshold;
    private int startLeft, startRight;
    /**
     * Static, so a fling in any instance blocks drag handling in all of them until it is cleared.
     */
    public static boolean isFling = false;
    private MyLinearLayoutListener onCloseListener;
    private boolean isAfterFroyo;
    /**
     * Latch so hiding the siblings runs once per drag cycle; reset when a close animation ends.
     */
    private boolean isSetParentAlpha = false;

    /**
     * Set on ACTION_DOWN inside an ignored view; blocks interception for the rest of that gesture.
     */
    private boolean mIsUnableToDrag;

    //用来处理被忽略的列表
    private List<View> mIgnoredViews = new ArrayList<View>();
    /**
     * Duplicates are skipped, so the single remove in removeIgnoredView fully detaches a view.
     */
    public void addIgnoredView(View v) {
        if (!mIgnoredViews.contains(v)) {
            mIgnoredViews.add(v);
        }
    }
    public void removeIgnoredView(View v) {
        mIgnoredViews.remove(v);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLinearLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Drag handling needs API 8 or later; below that interception falls back to LinearLayout
        // and onTouchEvent only consumes events.
        isAfterFroyo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
        // A third of the screen width, e.g. 360 px on a 1080 px screen; releasing past this closes
        // the layout.
        closeThreshold = getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isAfterFroyo) {
            boolean intercept = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Local coordinates drive the horizontal-versus-vertical test, while raw
                    // screen X is kept for drag deltas because the view itself moves during the
                    // drag.
                    startX = (int) ev.getX();
                    startY = (int) ev.getY();
                    lastX = (int) ev.getRawX();
                    startLeft = getLeft();
                    startRight = getRight();
                    parentLayout = getParentView();
                    Logger.i("lida","isFling=" + isFling);
                    // While a fling runs, defer to LinearLayout and skip the ignored-view check.
                    if (!isFling) {
                        setOtherParentAlpha(false);
                        intercept = super.onInterceptTouchEvent(ev);
                        // 确定当前是否忽略 ACTION_MOVE 事件
                        mIsUnableToDrag = false;
                        if (isInIgnoredView(ev)) {
                            mIsUnableToDrag = true;
                        }
                    }else {return super.onInterceptTouchEvent(ev);}
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int) ev.getX();
                    int curY = (int) ev.getY();
                    int dx = Math.abs(curX - startX);
                    int dy = Math.abs(curY - startY);
                    // Take the gesture only when horizontal travel beats vertical by more than 15
                    // px: dx 40, dy 20 gives 40 > 35 and intercepts; dx 30, dy 20 does not.
                    if (dx > dy + 15) {
                        intercept = true;
                    } else {
                        intercept = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startX = 0;
                    startY = 0;
                    intercept = false;
                    break;
                default:
                    break;
            }
            // 忽略该控件内的 ACTION_MOVE
            if (intercept && !mIsUnableToDrag) {
                return true;
            }
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAfterFroyo && !isFling) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Delta since the previous move, so the layout follows the finger step by
                    // step.
                    int dx = (int) (event.getRawX() - lastX);
                    left = getLeft() + dx;
                    dragRate = left * 1.0f / ((startRight - startLeft) * 1.0f);
                    Logger.i("lida","rote=" + dragRate);
                    int right = getRight() + dx;
                    lastX = (int) event.getRawX();
                    // 不允许作反向运动
                    if (startLeft < left) {
                        setOtherParentAlpha(false);
                        layout(left, getTop(), right, getBottom());
                        if (parentLayout != null) {
                            // Parent effects grow with dragRate: at 0.25 alpha is 0.85 and scale
                            // 0.9625, reaching 1.0 at a full-width drag.
                            ViewHelper.setAlpha(parentLayout, 0.8f + (0.2f * dragRate));
                            ViewHelper.setScaleX(parentLayout, (0.95f + 0.05f * dragRate));
                            ViewHelper.setScaleY(parentLayout, (0.95f + 0.05f * dragRate));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // left holds the position from the last ACTION_MOVE; past a third of the
                    // screen width the layout closes, otherwise it springs back.
                    if (left > closeThreshold) {
                        // close
                        int width = (getRight() - getLeft());                        // 得到Layout的宽度
                        int curLeft = getLeft();
                        isFling = true;
                        CloseAnimation animation = new CloseAnimation(dragRate, curLeft, width);
                        // Duration shrinks with the distance already covered: dragRate 0.25 gives 450
                        // ms. At dragRate 1 or more it is 1 ms, so the close still ends and is told.
                        int t = Math.max(1, (int) ((1.0f - dragRate) * 600));
                        if (t > 0) {
                            animation.setDuration(t);
                            clearAnimation();
                            setAnimation(animation);
                            animation.start();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isFling = false;
                                }
                            }, t + 100);
                        }
                    } else {
                        // back
                        ReOpenAnimation reOpenAnimation = new ReOpenAnimation(
                                dragRate, getLeft(), getTop(), startLeft, getBottom(), (getRight() - getLeft()));
                        reOpenAnimation.setDuration(200);
                        clearAnimation();
                        setAnimation(reOpenAnimation);
                        // Bounds are reset at once to the start position, while the animation
                        // moves the drawn X from the dragged left back toward startLeft.
                        layout(startLeft, getTop(), startRight, getBottom());
                    }
                    break;
            }
        }
        // Returns true for every event, so once touches reach this view it consumes them even when
        // no drag is handled.
        return true;
    }

    // 判断是不是碰到了被忽略的viewList
    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : mIgnoredViews) {
            v.getHitRect(rect);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The rectangle is rebuilt from the on-screen location so it can be compared with the
            // raw event coordinates.
            rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes up two levels to the grandparent and returns it if it is itself a MyLinearLayout, else
     * its second-to-last child, e.g. B from children [A, B, C]; null when an ancestor is missing
     * or it has fewer than two children.
     */
    private View getParentView() {
        ViewGroup p = (ViewGroup) getParent();
        View v = p;
        if (v != null) {
            p = (ViewGroup) p.getParent();
            v = p;
        }
        if (v != null) {
            if (!(v instanceof MyLinearLayout)) {
                int count = p.getChildCount();
                if (count <= 1) {
                    return null;
                }
                v = p.getChildAt(count - 2);
            }
        }
        return v;
    }

    /**
     * Sets alpha on the grandparent's children from index 0 to count - 3, leaving the last two
     * alone; with four children only indices 0 and 1 change. Hiding is skipped while the latch is
     * set, showing always runs.
     */
    private void setOtherParentAlpha(boolean isShow) {
        if (isSetParentAlpha && !isShow) return;
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) {
            p = (ViewGroup) p.getParent();
        }
        if (p != null) {
            int count = p.getChildCount();
            if (count <= 1) {
                return;
            }
            // 从指定的View移到到指定的View的前一个
            for (int i = count - 3; i >= 0; --i) {
                if (isShow) {
                    ViewHelper.setAlpha(p.getChildAt(i), 1.0f);
                } else {
                    ViewHelper.setAlpha(p.getChildAt(i), 0.0f);
                }
            }
        }
        if (!isShow) {
            isSetParentAlpha = true;
        }
    }

    public MyLinearLayoutListener getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(MyLinearLayoutListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Closes from the current dragRate in up to 500 ms. dragRate 0 gives the full 500 ms.
     */
    @SuppressLint("NewApi")
    public void close() {
        // Marks a fling first so drags are ignored for the whole programmatic close.
        isFling = true;
        parentLayout = getParentView();
        setOtherParentAlpha(false);
        int width = (getRight() - getLeft());
        int curLeft = getLeft();
        CloseAnimation closeAnim = new CloseAnimation(dragRate, curLeft, width);
        int t = (int) ((1.0f - dragRate) * 500);
        closeAnim.setDuration(t);
        clearAnimation();
        setAnimation(closeAnim);
        closeAnim.start();
        // isFling is cleared 100 ms after the planned end; CloseAnimation's end handler does not
        // reset it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFling = false;
            }
        }, t + 100);
    }

    /**
     * Slides the layout from the dragged left back to startLeft while returning the parent from
     * the drag state to its resting 0.8 alpha and 0.95 scale.
     */
    public class ReOpenAnimation extends Animation {
        private int left, top, right, bottom, startLeft;
        private float rate;

        public int getStartLeft() {
            return startLeft;
        }

        public void setStartLeft(int startLeft) {
            this.startLeft = startLeft;
        }

        /**
         * At the call site the last argument is the current width, stored in right; only rate,
         * left and startLeft drive the transformation.
         */
        public ReOpenAnimation(float rate, int left, int top, int startLeft, int bottom, int right) {
            this.rate = rate;
            this.left = left;
            this.top = top;
            this.bottom = bottom;
            this.right = right;
            this.startLeft = startLeft;
            this.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isFling = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (parentLayout != null) {
                        ViewHelper.setAlpha(parentLayout, 0.8f);
                        ViewHelper.setScaleX(parentLayout, (0.95f));
                        ViewHelper.setScaleY(parentLayout, (0.95f));
                    }
                    // Siblings stay hidden because the layout is still open; clearing isFling lets
                    // the next drag start.
                    setOtherParentAlpha(false);
                    isFling = false;
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // rate - newRate falls from rate at time 0, matching the drag state, to 0 at the end.
            float newRate = rate * interpolatedTime;
            if (parentLayout != null) {
                ViewHelper.setAlpha(parentLayout, 0.8f + (0.2f * (rate - newRate)));
                ViewHelper.setScaleX(parentLayout, (0.95f + 0.05f * (rate - newRate)));
                ViewHelper.setScaleY(parentLayout, (0.95f + 0.05f * (rate - newRate)));
            }
            // 差距
            ViewHelper.setX(MyLinearLayout.this, left - (left - startLeft) * interpolatedTime);
            super.applyTransformation(interpolatedTime, t);
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // A linear interpolator makes interpolatedTime equal the elapsed fraction, so position
            // and parent effects change at constant speed.
            this.setInterpolator(new LinearInterpolator());
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

    /**
     * Slides the layout right to X = width while bringing the parent from the drag state to full
     * alpha and scale, then restores siblings and notifies the close listener.
     */
    public class CloseAnimation extends Animation {

        private float rate;
        private int left, width;

        public CloseAnimation(float rate, int left, int width) {
            this.rate = rate;
            this.left = left;
            this.width = width;
            this.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isFling = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (parentLayout != null) {
                        ViewHelper.setAlpha(parentLayout, 1.0f);
                        ViewHelper.setScaleX(parentLayout, (1.0f));
                        ViewHelper.setScaleY(parentLayout, (1.0f));
                    }
                    // Shows the siblings again and clears the latch so the next drag hides them
                    // anew.
                    setOtherParentAlpha(true);
                    isSetParentAlpha = false;
                    if (MyLinearLayout.this.onCloseListener != null) {
                        MyLinearLayout.this.onCloseListener.onClosed();
                    }
                }
            });
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // newRate rises from rate to 1: with rate 0.4 it is 0.7 at half time, giving alpha
            // 0.94.
            float newRate = (1.0f - rate) * interpolatedTime + rate;
            if (parentLayout != null) {
                ViewHelper.setAlpha(parentLayout, 0.8f + (0.2f * newRate));
                ViewHelper.setScaleX(parentLayout, (0.95f + 0.05f * newRate));
                ViewHelper.setScaleY(parentLayout, (0.95f + 0.05f * newRate));
            }
            // 差距
            ViewHelper.setX(MyLinearLayout.this,left + (width - left) * interpolatedTime);
            super.applyTransformation(interpolatedTime, t);
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.setInterpolator(new LinearInterpolator());
        }

    }
}
