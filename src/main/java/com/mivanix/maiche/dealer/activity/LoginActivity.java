/*
 * Presents a phone-number and password sign-in screen, checks the input locally, posts the
 * credentials to the login endpoint and, on a successful reply, stores the returned account data
 * in preferences before closing. Control runs from onClick through the validation steps to
 * loginServerCheck, which hands loginCallBack to RESTHttp. The callback then dismisses the shared
 * progress dialog and either saves the session or shows a warning toast. Focus listeners and the
 * two TextWatchers share the two clear icons, so the icon of the field being edited is shown and
 * the other is hidden. The caller gets result 333 after a successful login and 444 after back is
 * pressed.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.LoginReturnBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.JifenHistoryImpl;
import com.mivanix.maiche.dealer.impl.OrderExtImpl;
import com.mivanix.maiche.dealer.impl.OrderHistoryImpl;
import com.mivanix.maiche.dealer.impl.OrderImpl;
import com.mivanix.maiche.dealer.impl.SerialHistoryImpl;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

/**
 * @description: 登陆
 */
@NBSInstrumented
public class LoginActivity extends Activity implements View.OnClickListener {

    // 控件
    private EditText etLoginName, etLoginPwd;// 手机号, 密码
    /**
     * Clear icons for the two fields: focus changes and the text watchers toggle them, and
     * clicking one empties its field and restores the hint.
     */
    private ImageView loginUsernameDeleteImageView, loginPasswordDeleteImageView;
    /**
     * Created once in initView and reused for every attempt: shown just before a request is sent,
     * and dismissed in onSuccess, onFailure, onResultError and the no-network path.
     */
    private ProgressDialog mLoadingDialog;// 提示框

    /**
     * Keeps the last warning toast so that a new failure cancels it instead of stacking messages.
     */
    private Toast myToast;

    // Custom listener for login request
    private RESTCallBack<LoginReturnBean> loginCallBack = new RESTCallBack<LoginReturnBean>() {

        // Nothing to do here because onClick has already shown the dialog before the request was
        // sent.
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(LoginReturnBean responseInfo) {// 返回成功
            // The dialog is dismissed before finish() below, so it is not left attached to a
            // closing activity.
            Tool.dismissDialog(LoginActivity.this, mLoadingDialog);

            // Must run before saveLoginInformation: it compares the previously stored AccountId
            // with the id just returned and may clear all preferences, which would wipe the new
            // data if the order were reversed.
            judgeTheSameUser(responseInfo.getUserId());// 判断本地是否是同一个账号登录, 如果不是同一个账号就清除数据库, 清除SP文件

            saveLoginInformation(responseInfo);// 保存登陆后返回的信息

            // 333 tells the launching activity that the login succeeded; onBackPressed reports 444
            // instead.
            setResult(333);

            LoginActivity.this.finish();
        }

        @Override
        public void onFailure(HttpException error, final String msg) {// 返回失败
            // Transport-level failure: the library message only goes to the log, and the user sees
            // a generic server-error string.
            Logger.e("loginCallBack", msg);
            Tool.dismissDialog(LoginActivity.this, mLoadingDialog);
            if (myToast != null) {
                myToast.cancel();
            }
            myToast = ToastTool.showWarnToastInLogin(LoginActivity.this, ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onStopped() {
        }

        // The server answered but rejected the login, so its own errorMsg is shown to the user as
        // is.
        @Override
        public void onResultError(int errorCode, String errorMsg) {
            Tool.dismissDialog(LoginActivity.this, mLoadingDialog);
            if (myToast != null) {
                myToast.cancel();
            }
            myToast = ToastTool.showWarnToastInLogin(LoginActivity.this, errorMsg);
        }
    };

    /*************************************** OverWrite super-class method ***********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Refreshes Umeng online parameters as soon as the screen is created.
        MobclickAgent.updateOnlineConfig(LoginActivity.this);// 友盟, 更新在线参数
        // Starts the version check before the views are bound, passing null as the second
        // argument.
        BusinessTool.checkVersion(this, null);
        initView();// 初始化控件
    }

    /*************************************** Properties added to class ***********************************/

    /**
     * @description: 初始化控件
     */
    private void initView() {
        /**----------------------添加事件监听-----------------------------------**/
        // 登录
        findViewById(R.id.button_login).setOnClickListener(this);
        // 忘记密码
        findViewById(R.id.button_forget).setOnClickListener(this);
        // 如何开店
        findViewById(R.id.tv_how_to_regist).setOnClickListener(this);
        // 清除用户名, 密码
        loginUsernameDeleteImageView = (ImageView) findViewById(R.id.login_username_delete_imageView);
        loginPasswordDeleteImageView = (ImageView) findViewById(R.id.login_password_delete_imageView);

        /***---------------------------------手机号--------------------------------------------*/
        etLoginName = (EditText) findViewById(R.id.edit_name);
        // When focus enters the name field, its clear icon shows and the password icon hides, so a
        // focus change leaves one icon visible.
        etLoginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginUsernameDeleteImageView.setVisibility(View.VISIBLE);
                    loginPasswordDeleteImageView.setVisibility(View.GONE);
                }
            }
        });
        // Keeps the name clear icon visible while the user types.
        etLoginName.addTextChangedListener(etLoginNameTextWatcher);

        /**---------------------------------密码----------------------------------------------*/
        etLoginPwd = (EditText) findViewById(R.id.edit_pwd);
        etLoginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginUsernameDeleteImageView.setVisibility(View.GONE);
                    loginPasswordDeleteImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        etLoginPwd.addTextChangedListener(etLoginPwdTextWatcher);

        loginUsernameDeleteImageView.setOnClickListener(this);
        loginPasswordDeleteImageView.setOnClickListener(this);

        // 初始化 登录时, 提示框 提示登录中
        mLoadingDialog = new ProgressDialog(this);
        // An empty title leaves only the "logging in" message in the dialog.
        mLoadingDialog.setTitle("");
        mLoadingDialog.setMessage(ResourceTool.getString(R.string.logining));

        /**---------------------------------SP 获取存入SP文件的账号--------------------------------------------*/
        if (PreferenceTool.get("isAutoLogin", "").equals("0")) {
            etLoginName.setText(PreferenceTool.get("Username", ""));
        }

        // A caller can also request the saved username by passing the string extra show_mobile
        // with the text "true".
        if (getIntent().hasExtra("show_mobile") && "true".equals(getIntent().getStringExtra("show_mobile"))) {
            etLoginName.setText(PreferenceTool.get("Username", ""));
        }
    }

    /**
     * 清除文本事件监听
     */
    TextWatcher etLoginNameTextWatcher = new TextWatcher() {

        // Typing removes the hint; only the clear icon's click handler puts it back.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            loginUsernameDeleteImageView.setVisibility(View.VISIBLE);
            loginPasswordDeleteImageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(etLoginName.getHint()))
                etLoginName.setHint("");
        }

        // The icon is hidden here, but onTextChanged and afterTextChanged show it again for the
        // same edit, so it ends up visible after every change.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            loginUsernameDeleteImageView.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            loginUsernameDeleteImageView.setVisibility(View.VISIBLE);
            loginPasswordDeleteImageView.setVisibility(View.GONE);
        }
    };

    /**
     * 清除密码事件监听
     */
    TextWatcher etLoginPwdTextWatcher = new TextWatcher() {

        // Mirror of the name watcher: any change to the password shows the password icon and hides
        // the name icon.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            loginUsernameDeleteImageView.setVisibility(View.GONE);
            loginPasswordDeleteImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(etLoginPwd.getHint()))
                etLoginPwd.setHint("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            loginPasswordDeleteImageView.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            loginUsernameDeleteImageView.setVisibility(View.GONE);
            loginPasswordDeleteImageView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        // Handles clicks for every view that initView registered with this listener.
        int vID = v.getId();
        switch (vID) {
            case R.id.login_username_delete_imageView:
                etLoginName.setText("");
                etLoginName.setHint(R.string.login_name_hint);
                // INVISIBLE rather than GONE keeps the icon's space in the layout after the field
                // is cleared.
                loginUsernameDeleteImageView.setVisibility(View.INVISIBLE);
                break;
            case R.id.login_password_delete_imageView:
                etLoginPwd.setText("");
                etLoginPwd.setHint(R.string.login_pwd_hint);
                loginPasswordDeleteImageView.setVisibility(View.INVISIBLE);
                break;
            // Checks run in this order: empty name, mobile-number format, empty password, network.
            // The first one that fails marks or reports the problem and breaks out without sending
            // anything.
            case R.id.button_login:// 登录
                if (TextUtils.isEmpty(etLoginName.getText())) {
                    etLoginName.setError(ResourceTool.getString(R.string.login_name_error));
                    etLoginName.requestFocus();
                    break;
                }
                // 验证手机号码
                if (!StringTool.numIsMobile(etLoginName.getText().toString())) {
                    // The format test is delegated to StringTool.numIsMobile on the raw field
                    // text.
                    etLoginName.setError(ResourceTool.getString(R.string.name_error));
                    etLoginName.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(etLoginPwd.getText())) {
                    etLoginPwd.setError(ResourceTool.getString(R.string.login_pwd_error));
                    etLoginPwd.requestFocus();
                    break;
                }
                // The network is checked last, so field errors still appear while offline.
                if (!Tool.isNetworkConnected(LoginActivity.this)) {
                    onNetWorkInvalid();// 无网络提示
                    break;
                }
                Tool.showDialog(LoginActivity.this, mLoadingDialog); // 显示提示框正在登陆
                loginServerCheck();// 服务器验证登陆信息
                break;
            case R.id.button_forget:// 忘记密码...
                // Request code 1024 is what onActivityResult matches to take the mobile number
                // back.
                startActivityForResult(new Intent(this, ChangePswActivity.class), 1024);
                break;
            case R.id.tv_how_to_regist:
                showHowToRegistDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 10000 from the password screen fills the name field from login_mobile; other
        // results are ignored.
        if (requestCode == 1024 && resultCode == 10000) {
            etLoginName.setText(data.getStringExtra("login_mobile"));
        }
    }

    /**
     * @param oldAccountId 判断本地是否是同一个账号登录, 如果不是同一个账号就清除数据库, 清除SP文件
     */
    private void judgeTheSameUser(String oldAccountId) {
        // The new-feature flag is read before any clearing so that it survives a wipe and can be
        // written back below.
        String isNewFunction = PreferenceTool.get("isNewFauctionUse", "");
        // AccountId holds the id from the previous successful login. The parameter receives the id
        // that was just returned.
        String strSaveUsername = PreferenceTool.get("AccountId");
        // 判断本地是否是同一个账号登录
        if (!StringTool.strIsNull(strSaveUsername)) {
            if (!strSaveUsername.equals(oldAccountId)) {
                // The account differs, so all preferences are wiped and the five local tables are
                // emptied, and no orders or history of the earlier account stay on the device.
                PreferenceTool.clear();
                PreferenceTool.commit();
                OrderImpl.getInstance(LoginActivity.this).clearTableData();
                OrderHistoryImpl.getInstance(this).clearTableData();
                JifenHistoryImpl.getInstance(LoginActivity.this).clearTableData();
                SerialHistoryImpl.getInstance(LoginActivity.this).clearTableData();
                OrderExtImpl.getInstance(LoginActivity.this).clearTableData();
            }
        }
        // Initialised again and the saved flag restored, whether or not the wipe ran.
        PreferenceTool.initialize(this); // 保存是否第一次使用这个版本的新增功能
        PreferenceTool.put("isNewFauctionUse", isNewFunction);
        PreferenceTool.commit();
    }

    /**
     * @param responseInfo 保存登陆后返回的信息
     */
    private void saveLoginInformation(LoginReturnBean responseInfo) {
        // Example: a response with userId "A1" is stored under AccountId, and the next login
        // compares its returned id against "A1" in judgeTheSameUser.
        PreferenceTool.initialize(this);
        PreferenceTool.put("TokenKey", responseInfo.getUserAccessToken());
        PreferenceTool.put("AccountName", responseInfo.getAccountName());
        PreferenceTool.put("DepartmentName", responseInfo.getDepartmentName());
        PreferenceTool.put("DepartmentId", responseInfo.getDepartmentId());
        PreferenceTool.put("DealerName", responseInfo.getDealerName()); // 经销商名字
        PreferenceTool.put("DealerId", responseInfo.getDealerId()); // 经销商id
        PreferenceTool.put("HeadImgSrc", responseInfo.getHeadImgSrc());
        PreferenceTool.put("Mobile", responseInfo.getMobile());
        PreferenceTool.put("Sex", responseInfo.getSex());
        PreferenceTool.put("UserAccessSecret", responseInfo.getUserAccessSecret());
        PreferenceTool.put("AccountId", responseInfo.getUserId());
        PreferenceTool.put("isLogin", true); // 是否登录成功
        // Setting "1" means the prefill branch in initView that needs "0" is skipped on later
        // launches.
        PreferenceTool.put("isAutoLogin", "1"); // 是否自动登录
        // The username and password come from the fields as typed, not from the response.
        PreferenceTool.put("Username", etLoginName.getText().toString()); // 用户名
        PreferenceTool.put("Password", etLoginPwd.getText().toString()); // 密码
        PreferenceTool.put("isFirstUse", "NO"); // 保存是否第一次使用这个版本
        PreferenceTool.commit();
    }

    /**
     * @description: 服务器验证登陆信息
     */
    private void loginServerCheck() {
        // The fields are read again at send time, after validation in onClick.
        String nameTxt = etLoginName.getText().toString();// 账号
        String pwdTxt = etLoginPwd.getText().toString();// 密码

        RESTHttp<LoginReturnBean> http = new RESTHttp<>(LoginActivity.this, loginCallBack, LoginReturnBean.class);

        // LinkedHashMap keeps the parameters in insertion order for the request.
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("userName", nameTxt);
        param.put("pwd", pwdTxt);
        // The device IMEI, app version code and push code are sent along with the credentials.
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        param.put("pushCode", Tool.getPushCode());

        // POSTs to the login URL. The reply is parsed into LoginReturnBean and delivered to
        // loginCallBack.
        http.doSend(URLs.LOGIN_POST_URL, param, HttpRequest.HttpMethod.POST, false);
    }

    /**
     * @description: 当前无网络提示
     */
    private void onNetWorkInvalid() {
        // 关闭提示框
        Tool.dismissDialog(LoginActivity.this, mLoadingDialog);
        // Unlike the callback paths, this toast is not stored in myToast, so a later failure
        // cannot cancel it.
        ToastTool.showWarnToastInLogin(LoginActivity.this, ResourceTool.getString(R.string.check_network));
    }

    /**
     * @description: 如何入住
     **/
    private void showHowToRegistDialog() {
        // Skips building the dialog while the activity is finishing, so no window is shown on a
        // closing screen.
        if (!this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_how_to_regist);
            builder.setMessage(R.string.login_how_to_regist_content);
            builder.setNegativeButton(R.string.surebutton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // Not cancelable, so only the confirm button closes it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is paired with onPageStart in onResume, both keyed by class name.
        MobclickAgent.onPageEnd(this.getClass().getName());// 统计界面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());// 统计界面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // 444 reports a back-out; preferences are left untouched.
        setResult(444);
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports the start to the NBS application state monitor; onStop reports the matching
        // stop.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
