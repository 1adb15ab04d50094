/*
 * Vertical number picker built in code: a plus Button, a TextView with the value and a minus
 * Button. Every setter clamps value into the bounds and then calls updateView, which shows the
 * value and disables whichever button would leave the range. Both buttons route through setValue,
 * so clicks obey the same clamping.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择器：上方按钮加一，下方按钮减一，中间显示当前值。
 * 取值规则与 android.widget.NumberPicker 相同（值限定在最小值与最大值之间），不循环。
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

    /**
     * All three start at 0, so both buttons are disabled until a larger maximum is set.
     */
    private int minValue = 0;

    private int maxValue = 0;

    private int value = 0;

    private Button btnIncrement;

    private Button btnDecrement;

    private TextView tvValue;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        btnIncrement = new Button(context);
        btnIncrement.setText("+");
        btnIncrement.setOnClickListener(this);

        tvValue = new TextView(context);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        btnDecrement = new Button(context);
        btnDecrement.setText("-");
        btnDecrement.setOnClickListener(this);

        addView(btnIncrement, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvValue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(btnDecrement, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs after all three children exist, since updateView touches each of them.
        updateView();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Only value is adjusted; maxValue is not checked against the new minimum.
        if (value < minValue) {
            value = minValue;
        }
        updateView();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        updateView();
    }

    public void setValue(int value) {
        // The minimum is applied before the maximum, so with bounds 5 and 3 any request ends at 3;
        // with bounds 0 and 10, setValue(12) gives 10 and disables the plus button.
        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        this.value = value;
        updateView();
    }

    public int getValue() {
        return value;
    }

    @Override
    public void onClick(View v) {
        if (v == btnIncrement) {
            // At a bound the matching button is disabled and setValue would clamp anyway, so the
            // value cannot step past it.
            setValue(value + 1);
        } else if (v == btnDecrement) {
            setValue(value - 1);
        }
    }

    private void updateView() {
        tvValue.setText(String.valueOf(value));
        btnIncrement.setEnabled(value < maxValue);
        btnDecrement.setEnabled(value > minValue);
    }
}
