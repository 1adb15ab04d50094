/*
 * Lets the user change the account phone number: it checks a new mobile number, asks the server
 * for a verification code, then posts the number together with that code. Every click on the
 * screen goes through one onClick switch. A code request starts a shared 60-second CodeCount timer
 * that disables the code button. The error paths reset that timer through onFinish. After a
 * successful update the new number is stored under "Username" in preferences, and the confirm
 * dialog passes control to the UpdatePhoneNumListener. The fragment view is added to the sliding
 * menu's ignored views in onActivityCreated and removed again in close().
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.listener.UpdatePhoneNumListener;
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

import java.util.LinkedHashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CenterPhoneNumFragment extends RefreshableFragment implements View.OnClickListener {

    private EditText centerPhonenumEdit;
    private EditText centerCodeEdit;
    private ImageView centerPhonenumDeleteImg, centerPhoneCodeDeleteImg;
    private Button centerCodeBtn;

    /**
     * Created on the first valid code request and reused afterwards, so each later request
     * restarts the same timer instance; it stays null until then.
     */
    private CodeCount codeCount;
    /**
     * Receives showUpdatePhoneNumView() when the user confirms the success dialog after an update;
     * it is supplied through setUpdatePhoneNumViewListener.
     */
    private UpdatePhoneNumListener updatePhoneNumListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_center_phonenum, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.title_bar_save).setOnClickListener(this);
        findViewById(R.id.center_phonenum_400).setOnClickListener(this);
        centerPhonenumEdit = (EditText) findViewById(R.id.center_phonenum_edit);
        centerCodeEdit = (EditText) findViewById(R.id.center_phonenum_code_edit);
        centerPhonenumDeleteImg = (ImageView) findViewById(R.id.center_phonenum_delete_img);
        centerPhonenumDeleteImg.setOnClickListener(this);
        centerPhoneCodeDeleteImg = (ImageView) findViewById(R.id.center_code_delete_img);
        centerPhoneCodeDeleteImg.setOnClickListener(this);
        centerCodeBtn = (Button) findViewById(R.id.center_phonenum_code_btn);
        centerCodeBtn.setOnClickListener(this);
        // Losing focus hides the clear icon, but gaining focus does not show it again; it
        // reappears only on the next text change.
        centerPhonenumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    centerPhonenumDeleteImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        // afterTextChanged checks the field's full current text, so the icon shows from the first
        // character on and hides once the field is empty, including after a clear-icon click.
        centerPhonenumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(centerPhonenumEdit.getText())) {
                    centerPhonenumDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    centerPhonenumDeleteImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        centerCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    centerPhoneCodeDeleteImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        centerCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(centerCodeEdit.getText())) {
                    centerPhoneCodeDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    centerPhoneCodeDeleteImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The whole fragment view is registered as ignored; close() removes the same view, so
        // these two calls must stay paired.
        if (slidingMenuListener != null) {
            slidingMenuListener.addIgnoredView(getView());
        }
    }

    @Override
    protected MyLinearLayout getMainLinearLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onClosed();
                break;
            // Save runs three checks in order: number empty, number rejected by
            // StringTool.numIsMobile, code empty. The first one that fails puts an error on its
            // field, focuses it and stops. The update request is sent only when all three pass.
            case R.id.title_bar_save:
                if (TextUtils.isEmpty(centerPhonenumEdit.getText())) {
                    centerPhonenumEdit.setError(getMaicheActicity().getString(
                            R.string.set_psw_mobile_null));
                    centerPhonenumEdit.requestFocus();
                    centerPhonenumDeleteImg.setVisibility(View.GONE);
                } else if (!StringTool.numIsMobile(centerPhonenumEdit.getText().toString())) {
                    centerPhonenumEdit.setError(getMaicheActicity().getString(R.string.set_psw_mobile_error));
                    centerPhonenumEdit.requestFocus();
                    centerPhonenumDeleteImg.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(centerCodeEdit.getText())) {
                    centerCodeEdit.setError(getMaicheActicity().getString(R.string.set_psw_code_null));
                    centerCodeEdit.requestFocus();
                    centerPhoneCodeDeleteImg.setVisibility(View.INVISIBLE);
                } else {
                    updatePhoneNumBack();
                }
                break;
            case R.id.center_phonenum_delete_img:
                centerPhonenumEdit.setText("");
                centerPhonenumDeleteImg.setVisibility(View.INVISIBLE);
                break;
            case R.id.center_code_delete_img:
                centerCodeEdit.setText("");
                centerPhoneCodeDeleteImg.setVisibility(View.INVISIBLE);
                break;
            // The code button checks only the number, not the code field. On success it sends the
            // request and starts the countdown at once, without waiting for the server's answer.
            // The timer runs 60000 ms and ticks every 1000 ms.
            case R.id.center_phonenum_code_btn:
                if (TextUtils.isEmpty(centerPhonenumEdit.getText())) {
                    centerPhonenumEdit.setError(getMaicheActicity().getString(
                            R.string.set_psw_mobile_null));
                    centerPhonenumEdit.requestFocus();
                    centerPhonenumDeleteImg.setVisibility(View.INVISIBLE);
                } else if (!StringTool.numIsMobile(centerPhonenumEdit.getText().toString())) {
                    centerPhonenumEdit.setError(getMaicheActicity().getString(R.string.set_psw_mobile_error));
                    centerPhonenumEdit.requestFocus();
                    centerPhonenumDeleteImg.setVisibility(View.INVISIBLE);
                } else {
                    getVerifyCode();
                    if (codeCount == null) {
                        codeCount = new CodeCount(60000, 1000);
                    }
                    codeCount.start();
                }
                break;
            case R.id.center_phonenum_400:
                DeviceTool.phoneDialog(getMaicheActicity(), ResourceTool.getString(R.string.phone_num_400), ResourceTool.getString(R.string.phone_num_400_popup_title));
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET with NewPhoneNumber, Type "1", the device IMEI as machineCode and the app
     * version as clientVer. The reply is read as a String and handled by getVerifyCodeCallBack.
     * LinkedHashMap keeps the parameters in insertion order.
     */
    private void getVerifyCode() {
        RESTHttp<String> http = new RESTHttp<String>(getMaicheActicity(),
                getVerifyCodeCallBack, String.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("NewPhoneNumber", centerPhonenumEdit.getText().toString());
        param.put("Type", "1");
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        String url = URLs.GET_VERIFY_CODE_URL;
        http.doSend(url, param,
                HttpRequest.HttpMethod.GET, true);
    }


    /**
     * Posts the typed number and verification code together with the device and version fields.
     * The reply is parsed as a JSONObject and handled by updatePhoneNumCallBack. Both fields are
     * read at send time.
     */
    private void updatePhoneNumBack() {
        RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(getMaicheActicity(),
                updatePhoneNumCallBack, JSONObject.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("NewPhoneNumber", centerPhonenumEdit.getText().toString());
        param.put("VerifyCode", centerCodeEdit.getText().toString());
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        String url = URLs.UPDATE_PHONE_NUMBER_URL;
        http.doSend(url, param,
                HttpRequest.HttpMethod.POST, true);
    }

    //获取验证码回调
    private RESTCallBack<String> getVerifyCodeCallBack = new RESTCallBack<String>() {
        // Shows the success text followed by whatever number is in the field when the reply
        // arrives; the countdown keeps running, so the button stays locked until it ends.
        @Override
        public void onSuccess(String responseInfo) {
            Logger.e("GetVerifyCodeCallBack getVerifyCodeCallBack onSuccess", responseInfo);
            AlertDialog.Builder builder = new AlertDialog.Builder(getMaicheActicity());
            builder.setMessage(ResourceTool.getString(R.string.center_psw_sucess) + centerPhonenumEdit.getText().toString());
            builder.setPositiveButton(ResourceTool.getString(R.string.surebutton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        // Transport failure: popupDialog with tag 0 shows the message, and that dialog's button
        // resets the countdown. A generic server-error toast is shown as well.
        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.e("GetVerifyCodeCallBack getVerifyCodeCallBack", msg);
            popupDialog(msg, 0);
            ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
        }

        // Server-reported error: shows the server's message and calls onFinish directly, so the
        // code button is enabled again at once instead of after the full minute.
        @Override
        public void onResultError(int errorCode, String errorMsg) {
            ToastTool.showWarnToast(getMaicheActicity(), errorMsg);
            codeCount.onFinish();
            Logger.e("getVerifyCodeCallBack", errorMsg);
        }
    };

    //更新手机号码回调
    private RESTCallBack<JSONObject> updatePhoneNumCallBack = new RESTCallBack<JSONObject>() {
        // Writes the number currently in the field to the "Username" preference and commits it. It
        // then opens popupDialog with tag 1, whose button hands off to updatePhoneNumListener.
        @Override
        public void onSuccess(JSONObject responseInfo) {
            //更新本地保存的手机号
            PreferenceTool.initialize(getMaicheActicity());
            PreferenceTool.put("Username", centerPhonenumEdit.getText().toString());
            PreferenceTool.commit();
            String des = ResourceTool.getString(R.string.center_phonenum_sucess_des);
            popupDialog(des, 1);
        }

        // Only a toast is shown here; both fields keep their contents, so the user can press save
        // again.
        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.e("UpdatePhoneNumCallBack updatePhoneNumCallBack", msg);
            ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            ToastTool.showWarnToast(getMaicheActicity(), errorMsg);
            Logger.e("UpdatePhoneNumCallBack", errorMsg);
        }
    };

    /**
     * Drives the code button's label and enabled state. The timer calls these methods, and the
     * error paths also call onFinish directly to end the lockout early.
     */
    class CodeCount extends CountDownTimer {
        public CodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The cancel call matters when onFinish is called by hand in the middle of a count. It
         * stops further ticks, which would otherwise disable the button again and overwrite its
         * label.
         */
        public void onFinish() {
            centerCodeBtn.setEnabled(true);
            centerCodeBtn.setText(getMaicheActicity().getString(R.string.set_psw_code_btn));
            codeCount.cancel();
        }

        /**
         * The label shows whole seconds left, truncated. For example, 58400 ms gives 58400 / 1000
         * = 58, so the label reads "(58)" followed by the re-get text.
         */
        public void onTick(long millisUntilFinished) {
            centerCodeBtn.setEnabled(false);
            centerCodeBtn.setText("(" + (int) (millisUntilFinished / 1000) + ")"
                    + getMaicheActicity().getString(R.string.set_psw_code_reget));
        }
    }

    /**
     * Returns the field that has focus, or the number field if neither does.
     */
    public EditText getEditText() {
        if (centerPhonenumEdit.hasFocus()) {
            return centerPhonenumEdit;
        } else if (centerCodeEdit.hasFocus()) {
            return centerCodeEdit;
        } else {
            return centerPhonenumEdit;
        }
    }

    public void setUpdatePhoneNumViewListener(UpdatePhoneNumListener updatePhoneNumListener) {
        this.updatePhoneNumListener = updatePhoneNumListener;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Stores the listener in the inherited field that onActivityCreated and close() read. It must
     * be set before onActivityCreated for the view to be registered as ignored.
     */
    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        this.slidingMenuListener = slidingMenuListener;
    }

    /**
     * tag 1 is used after a successful update: the button reads as confirm, and clicking it
     * dismisses the dialog and calls showUpdatePhoneNumView. tag 0 is used when a code request
     * fails: the button reads as close, and clicking it resets the countdown. Any other tag gets
     * the close text, and the click runs neither branch.
     */
    private void popupDialog(String desString, final int tag) {
        String negativeText;
        if (tag == 1) {
            negativeText = ResourceTool.getString(R.string.surebutton);
        } else {
            negativeText = ResourceTool.getString(R.string.change_psw_sucess_close);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getMaicheActicity());
        builder.setMessage(desString);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tag == 1) {
                            dialog.dismiss();
                            updatePhoneNumListener.showUpdatePhoneNumView();
                        } else if (tag == 0) {
                            codeCount.onFinish();
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so that page-view analytics covers only the time the
        // fragment is resumed.
        MobclickAgent.onPageStart(CenterPhoneNumFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CenterPhoneNumFragment.class.getName());
    }

    private void backUI() {
        onClosed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that the timer no longer updates the button after the fragment is
        // destroyed.
        if (codeCount != null) {
            codeCount.cancel();
        }
    }

    @Override
    public boolean close() {
        if (slidingMenuListener != null) {
            slidingMenuListener.removeIgnoredView(getView());
        }
        backUI();
        return true;
    }
}
