/*
 * Scans codes from camera preview frames. Each frame is shown in the preview ImageView and decoded
 * with ZXing. If the trimmed text is all digits, a CustomerDetailFragment for that order id is
 * shown inside this activity; otherwise a warning toast appears. The camera is opened in onResume
 * and closed in onPause. Decoding stops while the detail fragment is attached, and lastResult
 * stops the same code from being handled on every frame. The fragment on top at creation is
 * remembered so that back handling and onDestroy pop only the fragments pushed after it.
 */
package com.mivanix.maiche.dealer.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.fragment.CustomerDetailFragment;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.ConstantsDatas;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import device.CameraDevice;

/**
 * 扫一扫：从相机预览中识别订单二维码（内容为订单号），识别后在本页打开该订单的客户详情；不是订单号的内容提示无效。
 * 不是自己的订单时，客户详情提示无效并关闭，可以继续扫描；从详情返回时关闭本页。
 */
public class CaptureActivity extends EPBaseActivity implements View.OnClickListener, CameraDevice.PreviewCallback {

    private static final String LOG_TAG = "CaptureActivity ";

    private ImageView ivPreview;

    /**
     * A new instance is made for each accepted scan; onPreviewFrame checks it to skip decoding
     * while it is attached.
     */
    private CustomerDetailFragment customerDetailFragment;

    /**
     * 上一次处理过的扫描结果，同一个码不重复处理
     */
    private String lastResult;

    /**
     * 打开本页前Fragment栈顶，关闭时把本页压入的Fragment出栈
     */
    private Fragment topFragmentBefore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ivPreview = (ImageView) findViewById(R.id.iv_capture_preview);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        // Recorded before any fragment is shown here, so popFragmentsTo and backTopFragment stop
        // at the stack state that existed before this page.
        topFragmentBefore = Tool.getTopFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with close in onPause, so the camera is held only while the page is resumed.
        CameraDevice.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraDevice.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tool.popFragmentsTo(topFragmentBefore);
    }

    @Override
    public void onPreviewFrame(Bitmap frame) {
        // The preview updates on every frame, even when decoding is skipped below.
        ivPreview.setImageBitmap(frame);
        // 客户详情显示时不再识别
        if (customerDetailFragment != null && customerDetailFragment.isAdded()) {
            return;
        }
        String result = decode(frame);
        if (result == null) {
            return;
        }
        // Trimming before the comparison makes " 123 " and "123" count as the same code.
        result = result.trim();
        if (result.equals(lastResult)) {
            return;
        }
        // Recorded before validation, so an invalid code warns once rather than on every frame.
        // Only the last result is kept: scanning A, then B, then A again handles A twice.
        lastResult = result;
        // 订单号都是数字，其它内容（网址等）不是订单
        if (!result.matches("\\d+")) {
            ToastTool.showWarnToast(this, getString(R.string.scan_toast_invalid));
            return;
        }
        showCustomerDetail(result);
    }

    /**
     * 识别图像中的二维码/条码
     *
     * @return 码的内容，没有识别到时为null
     */
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One int per pixel, allocated on every frame; a 640x480 frame needs 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // Builds a new reader for each frame; NotFoundException, meaning no code was found,
            // maps to null.
            return new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * 打开订单的客户详情
     */
    private void showCustomerDetail(String orderId) {
        Logger.d(LOG_TAG + "showCustomerDetail", orderId);
        customerDetailFragment = new CustomerDetailFragment();
        customerDetailFragment.setContext(this);
        customerDetailFragment.setOrderId(orderId);
        customerDetailFragment.setBeforeView(CustomerDetailFragment.BeforeView.SCAN);
        OrderMessageBean orderMessageBean = BusinessTool.getMessageByOrderId(ConstantsDatas.messages, orderId);
        // When the order has no entry in ConstantsDatas.messages, an empty message id is set.
        customerDetailFragment.setMessageId(null == orderMessageBean ? "" : orderMessageBean.getMsgId());
        Tool.showFragment(customerDetailFragment, getSupportFragmentManager(), R.id.whole_layout,
                R.anim.trans_in, R.anim.trans_out);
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
        // If no fragment above topFragmentBefore took the back press, the page closes, and
        // onDestroy pops what remains.
        finish();
    }
}
