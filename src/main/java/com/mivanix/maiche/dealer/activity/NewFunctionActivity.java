/*
 * Shows a full-screen panel with the seller's head image, real name and dealer name, all read from
 * stored preferences in onCreate. Taps drive a two-step flow: the icon layout is tapped first to
 * swap itself for the top layout, and tapping the top layout closes the activity. onStart and
 * onStop report the activity's visibility to the state monitor.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewFunctionActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iconRlayout, topRlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.menu_new_function);
        ImageView iconImg = (ImageView) findViewById(R.id.img_menu_new_function_icon);
        // The image source comes from the HeadImgSrc preference, and the big circle drawable is
        // passed as the default resource.
        ResourceTool.showHeadImage(NewFunctionActivity.this, PreferenceTool.get("HeadImgSrc"), iconImg, R.drawable.circleimg_icon_big, 1);

        TextView nameTxt = (TextView) findViewById(R.id.tv_menu_new_function_name);
        nameTxt.setText(PreferenceTool.get("SellerRealName"));

        TextView dealerTxt = (TextView) findViewById(R.id.tv_menu_new_function_dealer_name);
        dealerTxt.setText(PreferenceTool.get("DealerName"));

        iconRlayout = (RelativeLayout) findViewById(R.id.menu_new_function_icon_rl);
        iconRlayout.setOnClickListener(this);

        topRlayout = (RelativeLayout) findViewById(R.id.menu_new_function_top_rl);
        topRlayout.setOnClickListener(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_new_function_icon_rl:
                // The icon layout is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout while the top layout appears.
                iconRlayout.setVisibility(View.INVISIBLE);
                topRlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.menu_new_function_top_rl:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The close transition is replaced with the none animation resource for both enter and
        // exit.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
