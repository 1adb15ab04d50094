/*
 * Shows the seller's profile and settings screen: head image, name and phone from preferences, a
 * push toggle, a version update entry, help, feedback, about and logout. Every tap goes through
 * one onClick switch. Name, phone, password, feedback and about open fragments through
 * showFragment, while the head image opens PersonalHeadImageActivity for a result. Fragments
 * report back through the listener interfaces: a name change makes leaving return RESULT_OK, and a
 * phone or password change triggers logout. Logout clears login preferences, stops push and sends
 * the logout request, then finishes with HomeActivity.RESULT_CODE_NEED_TO_FINISH whatever the
 * request's outcome.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.VersionInfoBean;
import com.mivanix.maiche.dealer.fragment.AboutFragment;
import com.mivanix.maiche.dealer.fragment.CenterNameFragment;
import com.mivanix.maiche.dealer.fragment.CenterPhoneNumFragment;
import com.mivanix.maiche.dealer.fragment.FeedbackFragment;
import com.mivanix.maiche.dealer.fragment.RefreshableFragment;
import com.mivanix.maiche.dealer.fragment.SetpasswordFragment;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.PswCloseListener;
import com.mivanix.maiche.dealer.listener.SettingUpdateVersionListener;
import com.mivanix.maiche.dealer.listener.UpdateNameListener;
import com.mivanix.maiche.dealer.listener.UpdatePhoneNumListener;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Implements the four listener interfaces so the fragments built in showFragment and the manual
 * version check in onClick can call back into this activity.
 */
public class PersonalCenterActivity extends EPSlidingBaseActivity implements View.OnClickListener, PswCloseListener, SettingUpdateVersionListener, UpdateNameListener, UpdatePhoneNumListener {
    private static final String LOG_TAG = "PersonalCenterActivity ";
    // 设置头像跳转标识
    private static final int SELECT_PICTURE = 1234;
    /**
     * Selectors passed to showFragment; the values 0, 1, 2, 4 and 5 match its cases, and any other
     * value opens no fragment.
     */
    public static final int PERSONAL_CENTER_NAME = 0;
    public static final int PERSONAL_CENTER_PHONE = 1;
    public static final int PERSONAL_CENTER_PASSWORD = 2;
    public static final int PERSONAL_CENTER_FEEDBACK = 4;
    public static final int PERSONAL_CENTER_ABOUTUS = 5;

    private ImageView ivImageCenterIcon;

    /**
     * Created on the first push toggle and reused by every later version check from
     * setPushMessage.
     */
    private RESTHttp<VersionInfoBean> restHttp = null;
    private TextView tv_center_name;
    private TextView tv_center_phone;
    //姓名是否已修改，如果是，则返回上一页面时刷新数据
    private boolean isDealerNameChanged = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_center);
        // Gives the sliding base an empty behind view; initView also sets the touch mode above to
        // none, so the menu cannot be swiped open.
        setBehindContentView(new View(this));
        initView();
        // Only showUpdateNameView() sets this to true. The back button and the back key read it
        // to choose RESULT_OK or RESULT_CANCELED.
        isDealerNameChanged = false;

    }

    /**
     * 初始化视图
     */
    private void initView() {
        super.findViewById(R.id.ibtn_back).setOnClickListener(this);
        //变更头像图片
        this.ivImageCenterIcon = (ImageView) super.findViewById(R.id.circleimg_center_icon);
        this.ivImageCenterIcon.setOnClickListener(this);
        super.findViewById(R.id.rl_center_icon).setOnClickListener(this);
        // Loads the head image from the HeadImgSrc preference, passing the small circle drawable
        // as the default resource; onActivityResult repeats this call after a new image is picked.
        ResourceTool.showHeadImage(this, PreferenceTool.get("HeadImgSrc"), ivImageCenterIcon, R.drawable.circleimg_icon_small, 1);

        //变更用户名称
        tv_center_name = (TextView) super.findViewById(R.id.tv_center_name);
        tv_center_name.setText(PreferenceTool.get("SellerRealName"));
        super.findViewById(R.id.rl_center_name).setOnClickListener(this);
        //变更用户电话号
        tv_center_phone = (TextView) super.findViewById(R.id.tv_center_phone);
        tv_center_phone.setText(PreferenceTool.get("Mobile"));
        super.findViewById(R.id.rl_center_phone).setOnClickListener(this);
        //变更用户密码
        super.findViewById(R.id.rl_center_set_password).setOnClickListener(this);
        //用户帮助
        super.findViewById(R.id.rl_center_user_help).setOnClickListener(this);
        //建议反馈
        super.findViewById(R.id.rl_center_feedback).setOnClickListener(this);
        super.findViewById(R.id.cb_setting_push).setOnClickListener(this);
        // A missing isAcceptPush value defaults to "1", so the box shows push as enabled until the
        // user turns it off.
        boolean isChecked = PreferenceTool.get("isAcceptPush", "1").equals("1");
        ((CheckBox) super.findViewById(R.id.cb_setting_push)).setChecked(isChecked);

        super.findViewById(R.id.tv_setting_about).setOnClickListener(this);

        TextView tvUpdateTips = (TextView) super.findViewById(R.id.tv_setting_version_update_tips);
        TextView tvUpdate = (TextView) super.findViewById(R.id.tv_setting_version_update);
        // The update row is clickable only when newVersion_info is absent or differs from the
        // isNewVersion string; when the two match, the tips label is shown, no click handler is
        // set and the setting_normal drawable is placed on the row's right.
        if (PreferenceTool.get("newVersion_info") == null || !ResourceTool.getString(R.string.isNewVersion).equals(PreferenceTool.get("newVersion_info"))) {
            tvUpdateTips.setVisibility(View.GONE);
            tvUpdate.setClickable(true);
            tvUpdate.setOnClickListener(this);
        } else {
            tvUpdateTips.setVisibility(View.VISIBLE);
            tvUpdate.setClickable(false);
            Drawable nav_right = getResources().getDrawable(R.drawable.setting_normal);
            // 这一步必须要做,否则不会显示.
            nav_right.setBounds(0, 0, nav_right.getMinimumWidth(), nav_right.getMinimumHeight());
            tvUpdate.setCompoundDrawables(null, null, nav_right, null);
        }

        super.findViewById(R.id.btn_setting_logout).setOnClickListener(this);

        // 禁止滑动菜单响应触摸
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * 选中内容为选项，显示相对应的幅片
     */
    private void showFragment(int fIndex) {
        // Each case builds a new fragment, and for name, phone and password it registers this
        // activity as that fragment's listener; for example, PERSONAL_CENTER_PASSWORD (2) yields a
        // SetpasswordFragment that reports to pswClose.
        RefreshableFragment fragment = null;
        switch (fIndex) {
            case PERSONAL_CENTER_NAME:
                fragment = new CenterNameFragment();
                ((CenterNameFragment) fragment).setUpdateNameViewListener(this);
                break;
            case PERSONAL_CENTER_PHONE:
                fragment = new CenterPhoneNumFragment();
                ((CenterPhoneNumFragment) fragment).setUpdatePhoneNumViewListener(this);
                break;
            case PERSONAL_CENTER_PASSWORD:
                fragment = new SetpasswordFragment();
                ((SetpasswordFragment) fragment).setPswCloseListener(this);
                break;
            case PERSONAL_CENTER_FEEDBACK:
                fragment = new FeedbackFragment();
                break;
            case PERSONAL_CENTER_ABOUTUS:
                fragment = new AboutFragment(PersonalCenterActivity.this);
                break;
        }
        // An unmatched index such as 3 leaves fragment null and nothing is shown; otherwise the
        // fragment is placed over personal_whole_layout with the trans_in and trans_out
        // animations.
        if (fragment != null)
            Tool.showFragment(fragment, getSupportFragmentManager(), R.id.personal_whole_layout, R.anim.trans_in, R.anim.trans_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SELECT_PICTURE matches the request started by the head image taps in onClick; on
        // RESULT_OK the image is re-read from the HeadImgSrc preference, not from the returned
        // Intent.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            ResourceTool.showHeadImage(this, PreferenceTool.get("HeadImgSrc"), ivImageCenterIcon, R.drawable.circleimg_icon_small, 1);
        }
    }

    /**
     * 设置推送
     */
    private void setPushMessage() {
        // 设置参数
        CheckBox checkBox = ((CheckBox) super.findViewById(R.id.cb_setting_push));
        // A CheckBox toggles before its click listener runs, so isChecked already holds the new
        // state: checked stores "1" and unchecked stores "0".
        String flag = "0";
        if (checkBox.isChecked())
            flag = "1";
        PreferenceTool.initialize(this);
        PreferenceTool.put("isAcceptPush", flag);
        PreferenceTool.commit();

        // Turning push on re-registers the alias from Tool.getPushCode() and then resumes push;
        // turning it off stops push.
        if (checkBox.isChecked()) {
            //恢复推送，并且更新别名
            JPushInterface.setAlias(MaicheDealerApplication.mApp, Tool.getPushCode(), null);
            JPushInterface.resumePush(MaicheDealerApplication.mApp);
        } else {
            //停止推送
            JPushInterface.stopPush(MaicheDealerApplication.mApp);
        }
        //无论是否更改成功AcceptPush，都检查一次版本
        if (restHttp == null)
            restHttp = new RESTHttp<VersionInfoBean>(this, versionCallBack, VersionInfoBean.class);
        BusinessTool.doCheckVersion(restHttp);
    }

    /**
     * 登出APP
     */
    private void showLogoutDialog() {
        // Asks for confirmation first; only the positive button calls logout, and cancel just
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(ResourceTool.getString(R.string.surebutton),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();//接口请求登出
                    }
                });

        builder.setNegativeButton(ResourceTool.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage(R.string.confirm_to_logout);
        AlertDialog alert = builder.create();// 创建AlertDialog对象
        alert.show();// 显示对话框
    }

    /**
     * 用户登出
     */
    private void logout() {
        // Login preferences are cleared and push is stopped before the request is sent, so the
        // local logged-out state holds even if the request fails.
        try {
            //请求服务器登出接口，无论成功与否都要执行finish()操作
            PreferenceTool.initialize(this);
            PreferenceTool.put("isAutoLogin", "0");
            PreferenceTool.put("isLogin", false);
            PreferenceTool.commit();
            //停止推送
            JPushInterface.stopPush(MaicheDealerApplication.mApp);

            RESTHttp<JSONObject> restHttp = new RESTHttp<JSONObject>(this, logoutCallBack, JSONObject.class);
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            // The request carries the device IMEI, the app version code and the push code as GET
            // parameters.
            params.put("machineCode", DeviceTool.getPhoneImei());
            params.put("clientVer", Tool.getVersionCode());
            params.put("pushCode", Tool.getPushCode());
            restHttp.doSend(URLs.LOGOUT_URL, params, HttpRequest.HttpMethod.GET, true);

        } catch (Exception e) {
            // If building or sending the request throws, the activity finishes here with the same
            // result code the callbacks use, so a failure at this point still closes the screen.
            if (PersonalCenterActivity.this != null && !PersonalCenterActivity.this.isFinishing()) {
                setResult(HomeActivity.RESULT_CODE_NEED_TO_FINISH);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        // Page timing starts here and ends in onPause, so each visible stretch of the screen is
        // counted.
        super.onResume();
        // 友盟统计时长
        MobclickAgent.onPageStart(PersonalCenterActivity.class.getName());
    }

    // 在需要统计时长的地方复写onPause方法 - 友盟统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonalCenterActivity.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                // Matches onBackPressed: RESULT_OK is returned only after showUpdateNameView has
                // run during this visit.
                if (isDealerNameChanged) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.rl_center_icon:
            // Both the row and the image itself open the head image picker under SELECT_PICTURE.
            case R.id.circleimg_center_icon:
                Intent intent = new Intent(this, PersonalHeadImageActivity.class);
                startActivityForResult(intent, SELECT_PICTURE);
                break;
            case R.id.rl_center_name:
                showFragment(PERSONAL_CENTER_NAME);
                break;
            case R.id.rl_center_phone:
                showFragment(PERSONAL_CENTER_PHONE);
                break;
            case R.id.rl_center_set_password:
                showFragment(PERSONAL_CENTER_PASSWORD);
                break;
            case R.id.cb_setting_push:
                setPushMessage();
                break;
            case R.id.rl_center_user_help:
                Intent helpIntent = new Intent(this, MaicheWebActivity.class);
                // The help page is chosen by passing a WebViewType value under the maicheweb_url
                // extra.
                helpIntent.putExtra("maicheweb_url", MaicheWebActivity.WebViewType.USE_HELP);
                startActivity(helpIntent);
                break;
            case R.id.rl_center_feedback:
                showFragment(PERSONAL_CENTER_FEEDBACK);
                break;
            case R.id.tv_setting_version_update:
                // The check receives this activity, which implements SettingUpdateVersionListener,
                // so the result can be reported through showToastMessage.
                ToastTool.showWarnToast(this, ResourceTool.getString(R.string.checking_version));
                BusinessTool.checkVersion(this, this);
                break;
            case R.id.tv_setting_about:
                showFragment(PERSONAL_CENTER_ABOUTUS);
                break;
            case R.id.btn_setting_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 设置完新的姓名之后刷新
     */
    @Override
    public void showUpdateNameView() {
        // Marks the name as changed so that leaving by the back button or the back key returns
        // RESULT_OK, then refreshes the label from SellerRealName.
        isDealerNameChanged = true;
        tv_center_name.setText(PreferenceTool.get("SellerRealName"));
    }

    /**
     * 设置完新的电话号之后刷新并登出
     */
    @Override
    public void showUpdatePhoneNumView() {
        // The label is refreshed from the Username preference before logout runs, and the screen
        // then closes with RESULT_CODE_NEED_TO_FINISH once the request settles.
        tv_center_phone.setText(PreferenceTool.get("Username"));
        logout();
    }

    /**
     * 设置完新的密码之后登出
     */
    @Override
    public void pswClose() {
        // A new password ends the session the same way: logout finishes the activity with
        // RESULT_CODE_NEED_TO_FINISH.
        logout();
    }

    /**
     * 手机物理后退键
     */
    @Override
    public void onBackPressed() {
        // 如果当前Fragment或者Activity处理了后退事件,则返回
        if (onBack())
            return;
        // The back key gives the same result as the back button in onClick.
        setResult(isDealerNameChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * 监测当前显示的Fragment是否支持返回按钮
     */
    private boolean onBack() {
        // If the top fragment is a RefreshableFragment that supports back, the key is consumed
        // whether close() handles it or onClosed() runs. If it does not support back, it is popped
        // and false is returned, so onBackPressed also finishes the activity. With no
        // RefreshableFragment on top, false is returned directly.
        Fragment cur = Tool.getTopFragment();
        if (cur != null && cur instanceof RefreshableFragment) {
            RefreshableFragment rFragment = (RefreshableFragment) cur;
            if (rFragment.isSupportBack()) {
                if (rFragment.close())
                    return true;

                rFragment.onClosed();
                return true;
            }
            Tool.popFragment();
        }
        return false;

    }

    @Override
    public void showToastMessage(int type, String strMessage) {
        // Type 1 shows the isNewVersion string and ignores strMessage; types 2 and 3 show
        // strMessage as given; any other type shows nothing.
        switch (type) {
            case 1:
                ToastTool.showWarnToast(this, ResourceTool.getString(R.string.isNewVersion));
                break;
            case 2:
                ToastTool.showWarnToast(this, strMessage);
                break;
            case 3:
                ToastTool.showWarnToast(this, strMessage);
                break;
        }
    }

    /**
     * Every outcome of the logout request, whether success, network failure or server error, sets
     * RESULT_CODE_NEED_TO_FINISH and finishes unless the activity is already finishing.
     */
    RESTCallBack<JSONObject> logoutCallBack = new RESTCallBack<JSONObject>() {
        @Override
        public void onSuccess(JSONObject responseInfo) {
            if (PersonalCenterActivity.this != null && !PersonalCenterActivity.this.isFinishing()) {
                setResult(HomeActivity.RESULT_CODE_NEED_TO_FINISH);
                finish();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (PersonalCenterActivity.this != null && !PersonalCenterActivity.this.isFinishing()) {
                setResult(HomeActivity.RESULT_CODE_NEED_TO_FINISH);
                finish();
            }
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            if (PersonalCenterActivity.this != null && !PersonalCenterActivity.this.isFinishing()) {
                setResult(HomeActivity.RESULT_CODE_NEED_TO_FINISH);
                finish();
            }
        }
    };

    RESTCallBack<VersionInfoBean> versionCallBack = new RESTCallBack<VersionInfoBean>() {

        @Override
        public void onSuccess(VersionInfoBean responseInfo) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {

        }
    };
}
