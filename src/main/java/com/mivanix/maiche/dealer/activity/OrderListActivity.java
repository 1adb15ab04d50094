/*
 * Hosts a CustomerFragment set to the OrderListActivity mode. Unlike the base class, it answers an
 * order push with an OK dialog that refreshes that fragment in place, instead of offering to open
 * HomeActivity. Like CaptureActivity, it records the fragment stack top on creation, lets back
 * close the fragments pushed above it first, and pops them in onDestroy.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.fragment.CustomerFragment;
import com.mivanix.maiche.dealer.utils.Tool;

/**
 * 订单列表页：推送交易消息时从首页的客户详情跳转过来，显示客户订单列表
 */
public class OrderListActivity extends EPBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used by the push dialog's refresh, so goToOrderList depends on onCreate
     * having run.
     */
    private CustomerFragment customerFragment;

    /**
     * 打开本页前Fragment栈顶，关闭时把本页压入的Fragment出栈
     */
    private Fragment topFragmentBefore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        // Recorded before the list fragment is added below.
        topFragmentBefore = Tool.getTopFragment();

        customerFragment = new CustomerFragment();
        customerFragment.setInWhichActivity(CustomerFragment.WhichActivity.OrderListActivity);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_order_list_content, customerFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tool.popFragmentsTo(topFragmentBefore);
    }

    /**
     * 收到订单（交易）推送：提示后刷新本页的订单列表
     */
    @Override
    public void goToOrderList(String message) {
        // Uses the same foreground check as the base version, so pushes that arrive while paused
        // show nothing.
        if (isRunning && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            // Only an OK button is offered; closing the dialog any other way skips the refresh.
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    customerFragment.onRefresh();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 如果当前Fragment处理了后退事件,则返回
        if (Tool.backTopFragment(topFragmentBefore))
            return;
        // If no pushed fragment took the back press, the page closes, and onDestroy pops any
        // fragments left above topFragmentBefore.
        finish();
    }
}
