/*
 * Shrinks the text one pixel at a time until it fits on one line. After each layout pass a
 * registered listener checks the line count: with two or more lines and a paint size above 6, it
 * hides the view, lowers the size and requests another layout, which fires it again. When the text
 * fits or the floor is reached, is_set halts the loop and the view is capped at one line and
 * shown.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class AdaptiveTextView extends TextView {

    /**
     * Once true, later layout passes leave the size alone until GlobalLayout or initialise clears
     * it.
     */
    public boolean is_set = false;

    public int fontsize = 12;

    public AdaptiveTextView(Context context) {
        super(context);
        initialise();
    }

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Field initialisers run before the constructor bodies, so initialise() always has a listener
     * to register.
     */
    private OnTextViewResizeGlobalLayoutListener onTextViewResizeGlobalLayoutListener =
            new OnTextViewResizeGlobalLayoutListener(this);

    public void initialise() {

        is_set = false;
        this.getViewTreeObserver().addOnGlobalLayoutListener(onTextViewResizeGlobalLayoutListener);
    }

    public void doFix() {
        requestLayout();
    }

    public OnTextViewResizeGlobalLayoutListener getOnTextViewResizeGlobalLayoutListener() {
        return onTextViewResizeGlobalLayoutListener;
    }

    public void setOnTextViewResizeGlobalLayoutListener(OnTextViewResizeGlobalLayoutListener onTextViewResizeGlobalLayoutListener) {
        this.onTextViewResizeGlobalLayoutListener = onTextViewResizeGlobalLayoutListener;
    }

    /**
     * Restarts shrinking at once from the current, already reduced size; nothing here raises the
     * size again.
     */
    public void GlobalLayout() {
        is_set = false;
        onTextViewResizeGlobalLayoutListener.onGlobalLayout();

    }

    /**
     * 文字超过一行时逐步缩小字号，直到只占一行
     */
    public class OnTextViewResizeGlobalLayoutListener implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private TextView textView;
        private int visible;

        public OnTextViewResizeGlobalLayoutListener(TextView textView) {
            super();
            this.textView = textView;
            visible = textView.getVisibility();
        }

        @Override
        public void onGlobalLayout() {
            if (!is_set) {

                int lineCount = textView.getLineCount();
                // Example: 14 px on two lines drops to 13 and relays out, repeating; from 7 px one
                // step reaches 6, where the loop stops even if two lines remain.
                if (lineCount > 1 && textView.getPaint().getTextSize() > 6) {
                    textView.setVisibility(View.INVISIBLE);

                    textView.getPaint().setTextSize(textView.getPaint().getTextSize() - 1);

                    textView.requestLayout();

                } else {
                    is_set = true;
                    textView.setMaxLines(1);
                    textView.setVisibility(visible);

                }

            }
        }
    }

}
