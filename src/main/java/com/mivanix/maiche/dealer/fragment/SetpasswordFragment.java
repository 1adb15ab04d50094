/*
 * Screen for setting a new password with an SMS confirmation code. The user's mobile number is
 * filled in from preferences, a code is requested by GET and a 60-second CodeCount locks the
 * request button, then the mobile number, code and new password are checked and sent by POST
 * together with a hashed checkCode. Each request has a RESTCallBack; on success the new password
 * is saved to preferences and a dialog lets pswCloseListener close the screen, while failures show
 * a dialog that resets the countdown. close() and the back button both end in onClosed() from
 * RefreshableFragment, which uses getEditText() to hide the keyboard.
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.PswCloseListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 设置、修改新密码
 */
@SuppressLint("ValidFragment")
public class SetpasswordFragment extends RefreshableFragment implements
        View.OnClickListener {
    /**
     * Built in onActivityCreated with a fixed message.
     */
    private ProgressDialog progressDialog;//对话框总体
    private EditText mobileEditText, codeEditText, newpswEditText;
    private ImageView img_mobile_delete, img_code_delete, img_psw_delete;
    private Button codeBtn;
    private TextView newpswBtn;
    /**
     * Created on the first code request and reused, so each later request restarts the same timer.
     */
    private CodeCount codeCount;
    /**
     * Injected by setPswCloseListener; called from the success dialog when the password change
     * succeeds.
     */
    private PswCloseListener pswCloseListener;//修改密码成功回调

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setpsw,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because findViewById goes through
        // getView(), which is only set once onCreateView has returned.
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        mobileEditText = (EditText) findViewById(R.id.set_psw_mobile_edit);
        // Pre-fills the mobile field with the number stored in preferences under "Mobile".
        mobileEditText.setText(PreferenceTool.get("Mobile"));
        codeEditText = (EditText) findViewById(R.id.set_psw_code_edit);
        newpswEditText = (EditText) findViewById(R.id.set_psw_new_edit);
        codeBtn = (Button) findViewById(R.id.set_psw_code_btn);
        img_mobile_delete = (ImageView) findViewById(R.id.img_mobile_delete);
        img_code_delete = (ImageView) findViewById(R.id.img_code_delete);
        img_psw_delete = (ImageView) findViewById(R.id.img_psw_delete);
        codeBtn.setOnClickListener(this);
        newpswBtn = (TextView) findViewById(R.id.set_psw_new_btn);
        newpswBtn.setOnClickListener(this);
        img_mobile_delete.setOnClickListener(this);
        img_code_delete.setOnClickListener(this);
        img_psw_delete.setOnClickListener(this);
        //处理输入框获取焦点时的删除按钮显示情况
        mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear icon, and gaining focus does not show it
                // again; only the text watcher below makes it visible.
                if (!hasFocus) {
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                }
            }
        });
        mobileEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly while the field has text; the same rule is
                // applied to the code and password fields below.
                if (TextUtils.isEmpty(mobileEditText.getText())) {
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                } else {
                    img_mobile_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    img_code_delete.setVisibility(View.INVISIBLE);
                }
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(codeEditText.getText())) {
                    img_code_delete.setVisibility(View.INVISIBLE);
                } else {
                    img_code_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        newpswEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    img_psw_delete.setVisibility(View.INVISIBLE);
                }
            }

        })
        ;
        newpswEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(newpswEditText.getText())) {
                    img_psw_delete.setVisibility(View.INVISIBLE);
                } else {
                    img_psw_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.center_psw_400).setOnClickListener(this);
        // The whole view is added as an ignored view of the sliding menu; close() and onClosed()
        // remove it again.
        if (slidingMenuListener != null) {
            slidingMenuListener.addIgnoredView(getView());
        }
        progressDialog = new ProgressDialog(getMaicheActicity());
        progressDialog.setTitle("");
        progressDialog.setMessage("发送中...");
    }

    @Override
    protected MyLinearLayout getMainLinearLayout() {
        return null;
    }


    @Override
    public void onClick(View v) {
        // Each validation failure below sets an error on the field, focuses it, hides its clear
        // icon and returns before any request is sent.
        switch (v.getId()) {
            case R.id.img_mobile_delete:
                if (!TextUtils.isEmpty(mobileEditText.getText())) {
                    mobileEditText.setText("");
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.img_psw_delete:
                if (!TextUtils.isEmpty(newpswEditText.getText())) {
                    newpswEditText.setText("");
                    img_psw_delete.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.img_code_delete:
                if (!TextUtils.isEmpty(codeEditText.getText())) {
                    codeEditText.setText("");
                    img_code_delete.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.ibtn_back:
                // The back button skips close() and goes straight to onClosed().
                onClosed();
                break;
            case R.id.set_psw_code_btn://发送验证码
                // A code is requested only for a non-empty number that passes
                // StringTool.numIsMobile.
                if (TextUtils.isEmpty(mobileEditText.getText())) {
                    mobileEditText
                            .setError(ResourceTool
                                    .getString(R.string.set_psw_mobile_null));
                    mobileEditText.requestFocus();
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                if (!StringTool.numIsMobile(mobileEditText.getText().toString())) {//判断手机号
                    mobileEditText
                            .setError(ResourceTool
                                    .getString(R.string.set_psw_mobile_error));
                    mobileEditText.requestFocus();
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                // The countdown starts right after the request is sent, whatever its outcome;
                // onFailure resets it through popupDialog, but onResultError leaves it running.
                sendPswCode();
                if (codeCount == null) {
                    codeCount = new CodeCount(60000L, 1000L);
                }
                codeCount.start();
                break;
            case R.id.set_psw_new_btn:// 设置新密码
                if (TextUtils.isEmpty(mobileEditText.getText())) {
                    mobileEditText
                            .setError(ResourceTool
                                    .getString(R.string.set_psw_mobile_null));
                    mobileEditText.requestFocus();
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                if (!StringTool.numIsMobile(mobileEditText.getText().toString())) {//判断手机号
                    mobileEditText
                            .setError(ResourceTool
                                    .getString(R.string.set_psw_mobile_error));
                    mobileEditText.requestFocus();
                    img_mobile_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                // Setting a password repeats the mobile checks, then requires a non-empty code and
                // a password of at least 6 characters, so "12345" (length 5) is rejected and
                // "123456" is accepted.
                if (TextUtils.isEmpty(codeEditText.getText())) {
                    codeEditText.setError(ResourceTool
                            .getString(R.string.set_psw_code_null));
                    codeEditText.requestFocus();
                    img_code_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                if (TextUtils.isEmpty(newpswEditText.getText())) {
                    newpswEditText.setError(ResourceTool
                            .getString(R.string.set_psw_new_null));
                    newpswEditText.requestFocus();
                    img_psw_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                if (newpswEditText.getText().toString().length() < 6) {
                    newpswEditText.setError(ResourceTool
                            .getString(R.string.set_psw_new_error));
                    newpswEditText.requestFocus();
                    img_psw_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                setPasswordBack();
                break;
            case R.id.center_psw_400:
                // 弹出对话框
                DeviceTool.phoneDialog(getMaicheActicity(), ResourceTool.getString(R.string.phone_num_400), ResourceTool.getString(R.string.center_psw_400_popup_title));
                break;
        }
    }

    /**
     * Counts down from 60,000 ms in 1,000 ms steps, keeping codeBtn disabled and showing the
     * remaining seconds until the time runs out.
     */
    class CodeCount extends CountDownTimer {

        public CodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called directly by popupDialog to end the wait early; the cancel() here stops
            // the running timer in that case as well.
            codeBtn.setEnabled(true);
            codeBtn.setText(ResourceTool.getString(R.string.set_psw_code_btn));
            codeCount.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setEnabled(false);
            // Remaining time is cut down to whole seconds by integer division, e.g. 42,700 ms
            // shows as "(42)" followed by the re-request text.
            codeBtn.setText("("
                    + (int) (millisUntilFinished / 1000L) + ")"
                    + ResourceTool.getString(R.string.set_psw_code_reget));
        }
    }

    private RESTCallBack<String> sendPswCodeCallBack = new RESTCallBack<String>() {
        @Override
        public void onSuccess(String responseInfo) {
            Logger.d("SetpasswordFragment sendPswCodeCallBack", responseInfo);
            // On success a dialog shows the success text followed by the number the code was sent
            // to, with one button that only dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getMaicheActicity());
            builder.setMessage(ResourceTool.getString(R.string.center_psw_sucess)
                    + mobileEditText.getText().toString());
            builder.setPositiveButton(ResourceTool.getString(R.string.surebutton),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.e("SetpasswordFragment sendPswCodeCallBack", msg);
            // A failure shows a tag-0 dialog, which re-enables the code button when it is pressed,
            // and also shows a server-error toast.
            popupDialog(msg, 0);
            ToastTool.showWarnToastInLogin(getMaicheActicity(),
                    ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            ToastTool.showWarnToast(getMaicheActicity(), errorMsg);
            Logger.e("sendPswCodeCallBack", errorMsg);
        }
    };

    private RESTCallBack<JSONObject> setPasswordCallBack = new RESTCallBack<JSONObject>() {
        @Override
        public void onSuccess(JSONObject responseInfo) {
            // Preferences are initialized with the current Activity before the new password is
            // stored under "Password" and committed.
            PreferenceTool.initialize(getMaicheActicity());
            PreferenceTool.put("Password",
                    newpswEditText.getText().toString());
            PreferenceTool.commit();
            // Tag 1 makes the dialog's button call pswCloseListener.pswClose().
            popupDialog(
                    ResourceTool.getString(R.string.set_psw_sucess_setting_des),
                    1);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.e("SetpasswordFragment setPasswordCallBack", msg);
            popupDialog(msg, 0);
            ToastTool.showWarnToastInLogin(getMaicheActicity(),
                    ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            ToastTool.showWarnToast(getMaicheActicity(), errorMsg);
            Logger.d("setPasswordCallBack", errorMsg);
        }
    };

    /**
     * 发送验证码
     */
    private void sendPswCode() {
        // Sends the typed number with the device IMEI and the client version as a GET; the reply
        // is handled by sendPswCodeCallBack.
        RESTHttp<String> http = new RESTHttp<String>(getMaicheActicity(),
                sendPswCodeCallBack, String.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("phoneNum", mobileEditText.getText().toString());
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.SEND_CONFIRM_CODE_URL, param, HttpRequest.HttpMethod.GET, false);
    }

    /**
     * 设置新密码
     */
    private void setPasswordBack() {
        RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(getMaicheActicity(),
                setPasswordCallBack, JSONObject.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("phoneNumber", mobileEditText.getText().toString());
        param.put("ConfirmCode", codeEditText.getText().toString());
        param.put("pwd", newpswEditText.getText().toString());
        param.put("pushCode", Tool.getPushCode());
        param.put("clientVer", Tool.getVersionCode());
        // The same ticks value is sent as TimeSpans and used in the hash, so both refer to the
        // same moment.
        String ticks = Tool.getTicks();
        param.put("TimeSpans", ticks);
        // The hash input joins IMEI, mobile number, code, new password, push code, version code
        // and ticks in that fixed order with no separators, which means the order and the values
        // must match the parameters sent.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(DeviceTool.getPhoneImei()).append(mobileEditText.getText().toString());
        sBuilder.append(codeEditText.getText().toString()).append(newpswEditText.getText().toString()).append(Tool.getPushCode());
        sBuilder.append(Tool.getVersionCode()).append(ticks);
        String checkCode = new String();
        try {
            // The whole joined string is upper-cased before hashing with StringTool.md5.
            checkCode = StringTool.md5(sBuilder.toString().toUpperCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("checkCode", checkCode);
        http.doSend(URLs.CHANGE_PWD_POST_URL, param, HttpRequest.HttpMethod.POST, false);
    }

    private void popupDialog(String desString, final int tag) {
        // Tag 1 (success) labels the single negative button with the confirm string and tag 0
        // (failure) with the close string; any other tag only sets the label.
        String negativeText = tag == 1 ? ResourceTool
                .getString(R.string.surebutton) : ResourceTool
                .getString(R.string.change_psw_sucess_close);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getMaicheActicity());
        builder.setMessage(desString);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For tag 1 the listener closes the screen; for tag 0 only the countdown
                        // is reset and the dialog dismissed.
                        if (tag == 1) {
                            dialog.dismiss();
                            pswCloseListener.pswClose();
                        } else if (tag == 0) {
                            // 倒计时只在请求过验证码后才存在
                            if (codeCount != null) {
                                codeCount.onFinish();
                            }
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    public EditText getEditText() {
        // Returns the field that has focus, checking mobile, then code; when neither has focus the
        // new-password field is returned, even if it has no focus either. onClosed() uses it only
        // for a window token.
        return mobileEditText.hasFocus() ? mobileEditText : codeEditText.hasFocus() ? codeEditText : newpswEditText;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        this.slidingMenuListener = slidingMenuListener;
    }

    public void setPswCloseListener(PswCloseListener pswCloseListener) {
        this.pswCloseListener = pswCloseListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported with this class name, in addition to the log calls in
        // the base class.
        MobclickAgent.onPageStart(SetpasswordFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SetpasswordFragment.class.getName());
    }

    private void backUI() {
        onClosed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish no longer change codeBtn after the fragment is
        // destroyed.
        if (codeCount != null) {
            codeCount.cancel();
        }
    }

    @Override
    public boolean close() {
        // Unlike the base close(), this skips any layout animation and always returns true after
        // closing directly through onClosed().
        if (slidingMenuListener != null)
            slidingMenuListener.removeIgnoredView(getView());
        backUI();
        return true;
    }

}
