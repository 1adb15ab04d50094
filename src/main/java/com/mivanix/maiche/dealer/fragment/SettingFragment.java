/*
 * Settings screen: onActivityCreated binds the back button, push toggle, version check, about
 * entry and logout button to one onClick dispatcher. The push choice is stored as "1" or "0" under
 * "isAcceptPush" and applied to JPush. A version request then follows through a RESTHttp that is
 * created once and reused on later toggles. Version-check results come back through
 * showToastMessage, and logout is handed to the SettingListener supplied by setSettingListener.
 * onResume and onPause bracket the page for Umeng analytics.
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;
import com.mivanix.maiche.dealer.bean.VersionInfoBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.SettingListener;
import com.mivanix.maiche.dealer.listener.SettingUpdateVersionListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
/**
 * 设置
 */
public class SettingFragment extends RefreshableFragment implements View.OnClickListener,SettingUpdateVersionListener {

    /**
     * Created on the first push toggle and reused by every later toggle, so all version requests
     * sent from here report to versionCallBack.
     */
    private RESTHttp<VersionInfoBean> restHttp = null;
    /**
     * Must be set through setSettingListener before the user confirms logout, because the dialog's
     * positive button calls it without a null check.
     */
    private SettingListener settingListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Runs from onActivityCreated, after onCreateView has inflated the layout, so findViewById can
     * resolve every control used here.
     */
    private void initView() {

        findViewById(R.id.ibtn_back).setOnClickListener(this);

        // The checkbox starts checked when the stored flag is "1" or absent, since "1" is the
        // default; any other stored value leaves it unchecked.
        findViewById(R.id.cb_setting_push).setOnClickListener(this);

        ((CheckBox) findViewById(R.id.cb_setting_push)).setChecked(PreferenceTool.get("isAcceptPush", "1").equals("1"));

        findViewById(R.id.tv_setting_about).setOnClickListener(this);

        TextView tvUpdateTips = (TextView) findViewById(R.id.tv_setting_version_update_tips);
        TextView tvUpdate = (TextView) findViewById(R.id.tv_setting_version_update);

        // When the stored "newVersion_info" equals the isNewVersion string, the row becomes a
        // non-clickable label with a tip and a right-hand icon. In any other case, including a
        // missing value, it gets the click listener that starts a version check.
        if (PreferenceTool.get("newVersion_info") != null && ResourceTool.getString(R.string.isNewVersion).equals(PreferenceTool.get("newVersion_info"))) {
            tvUpdateTips.setVisibility(View.VISIBLE);
            tvUpdate.setClickable(false);
            Drawable nav_right = getResources().getDrawable(R.drawable.setting_normal);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its own minimum size.
            nav_right.setBounds(0, 0, nav_right.getMinimumWidth(), nav_right.getMinimumHeight());
            tvUpdate.setCompoundDrawables(null, null, nav_right, null);

        } else {
            tvUpdateTips.setVisibility(View.GONE);
            tvUpdate.setClickable(true);
            tvUpdate.setOnClickListener(this);

        }

        findViewById(R.id.btn_setting_logout).setOnClickListener(this);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        this.slidingMenuListener = slidingMenuListener;
    }

    /**
     * 返回、设置、检查版本、关于、退出按钮事件
     */
    public void onClick(View view) {
        switch (view.getId()) {

            //点击返回按钮
            case R.id.ibtn_back:
                onClosed();
                break;

            //点击是否接受推送消息
            case R.id.cb_setting_push:
                // A CheckBox toggles itself before its click listener runs, so setPushMessage
                // reads the state the user just chose.
                setPushMessage();
                break;

            //点击检查新版本
            case R.id.tv_setting_version_update:
                ToastTool.showWarnToast(activity, ResourceTool.getString(R.string.checking_version));
                // The result arrives later through showToastMessage, because this fragment is
                // passed in as the SettingUpdateVersionListener.
                BusinessTool.checkVersion(getMaicheActicity(), SettingFragment.this);
                break;

            //点击关于
            case R.id.tv_setting_about:
                AboutFragment af = new AboutFragment(getMaicheActicity());
                // Passing this fragment's SlidingMenuListener on lets the about screen reach the
                // same sliding menu.
                af.setSlidingMenuListener(this.slidingMenuListener);
                Tool.showFragment(af, getFragmentManager(), R.id.personal_whole_layout, R.anim.trans_in, R.anim.trans_out);
                break;

            //点击退出按钮
            case R.id.btn_setting_logout:
                showLogoutDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 弹出确定退出框
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getMaicheActicity());
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(ResourceTool.getString(R.string.surebutton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This dialog only confirms the choice; the logout itself is left to the listener.
                settingListener.settingLogout();
            }
        });
        builder.setNegativeButton(ResourceTool.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(R.string.confirm_to_logout);
        builder.create().show();
    }

    /**
     * 判断并设置是否接受推送消息
     */
    private void setPushMessage() {
        CheckBox cb = (CheckBox) findViewById(R.id.cb_setting_push);
        String isAcceptPushStr = "0";
        if (cb.isChecked()) {
            isAcceptPushStr = "1";
        } else {
            isAcceptPushStr = "0";
        }
        //是否接受推送
        PreferenceTool.initialize(getMaicheActicity());
        // The value is committed so that initView reads it back the next time this screen is
        // built.
        PreferenceTool.put("isAcceptPush", isAcceptPushStr);
        PreferenceTool.commit();

        //停用、恢复极光推送
        if (cb.isChecked()) {
            // Turning push on sets the alias from Tool.getPushCode before resuming; turning it off
            // only calls stopPush and does not touch the alias.
            JPushInterface.setAlias(MaicheDealerApplication.mApp, Tool.getPushCode(), null);
            JPushInterface.resumePush(MaicheDealerApplication.mApp);
        } else {
            JPushInterface.stopPush(MaicheDealerApplication.mApp);
        }

        if (restHttp == null) {
            restHttp = new RESTHttp<VersionInfoBean>(getMaicheActicity(), versionCallBack, VersionInfoBean.class);
        }
        // Every toggle also sends a version check, and its response goes to versionCallBack.
        BusinessTool.doCheckVersion(restHttp);

    }

    RESTCallBack<VersionInfoBean> versionCallBack = new RESTCallBack<VersionInfoBean>() {

        @Override
        public void onSuccess(VersionInfoBean responseInfo) {
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class name, and it has to match the onPageEnd call in onPause so
        // Umeng can pair the two.
        MobclickAgent.onPageStart(SettingFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SettingFragment.class.getName());
    }

    @Override
    public void showToastMessage(int state, String strMessage) {
        // State 1 shows the fixed isNewVersion string and ignores strMessage, states 2 and 3 show
        // strMessage as given, and any other state shows nothing.
        switch (state) {
            case 1:
                    ToastTool.showWarnToast(getMaicheActicity(), ResourceTool.getString(R.string.isNewVersion));
                break;
            case 2:
                ToastTool.showWarnToast(getMaicheActicity(), strMessage);
                break;
            case 3:
                ToastTool.showWarnToast(getMaicheActicity(), strMessage);
                break;
        }
    }

    public void setSettingListener(SettingListener settingListener) {
        this.settingListener = settingListener;
    }
}
