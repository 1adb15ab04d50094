/*
 * Empty-list placeholder that shows one centered grey line of text. Every constructor adds a
 * single TextView with id 10, and setDescription later finds that view by the same id to set its
 * text.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;

/**
 * 自定义空列表显示
 * 需要自定义显示什么的屏蔽掉我
 *
 */
public class ListEmptyView extends RelativeLayout {

    public ListEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        TextView view = new TextView(context);
        view.setId(10);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(CENTER_IN_PARENT);
        view.setLayoutParams(param);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0,0,0,0);

        int textColor = context.getResources().getColor(R.color.grey_black);
        view.setTextColor(textColor);

        // setTextSize with no unit uses scaled pixels, so this is 18 sp.
        int textSize = 18;
        view.setTextSize(textSize);

        this.addView(view);
    }

    public void setDescription(String description){
        // Returns the first view in this subtree with id 10, which is the TextView from initView
        // unless another child carries the same id.
        TextView textView = (TextView) this.findViewById(10);
        textView.setText(description);
    }
}
