/*
 * Lets the dealer set the conditions of a quotation in a FormulationForm and returns them to the
 * caller. initView builds the form from two JSON arrays held in config ("ConditionFormJsonData"
 * and "ConditionGroup"), and onCreate then restores earlier conditions passed in the
 * "condition_json_str" extra. Either button runs confirmCondition, which validates, returns the
 * condition JSON and its display text under LootOrderDetailActivity.RESULT_CODE_CONDITION, and
 * finishes. The soft keyboard is hidden on scroll touches, on pause, on confirm and on back.
 */
package com.mivanix.maiche.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.formulation_form.FormulationForm;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单报价条件制定界面
 */
public class LootOrderConditionActivity extends EPBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "LootOrderConditionActivity ";
    private FormulationForm mformulationForm;

    /**
     * Both buttons call confirmCondition; onCreate shows the first when restoring works and only
     * the second when restoring throws.
     */
    private Button lootorder_condition_btn;
    private Button lootorder_condition_btn2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lootorder_condition);
        // Must run first: it assigns mformulationForm and both buttons, which the restore below
        // uses.
        initView();
        try {
            // With the extra present, the form is rebuilt from that JSON and only the first button
            // is shown; without it, the form is cleared and button visibility stays as the layout
            // sets it.
            if (getIntent() != null && getIntent().hasExtra("condition_json_str")) {
                String conditionJsonStr = getIntent().getStringExtra("condition_json_str");
                JSONObject obj = new JSONObject(conditionJsonStr);
                mformulationForm.ReductionUI_Data(obj);
                mformulationForm.setVisibility(View.VISIBLE);
                lootorder_condition_btn.setVisibility(View.VISIBLE);
                lootorder_condition_btn2.setVisibility(View.GONE);
            } else {
                mformulationForm.setVisibility(View.VISIBLE);
                mformulationForm.ClearData();
            }
        } catch (Exception e) {
            // Any exception, such as malformed extra JSON or a throw from ReductionUI_Data, hides
            // and clears the form and leaves only the second button.
            mformulationForm.setVisibility(View.GONE);
            mformulationForm.ClearData();
            lootorder_condition_btn.setVisibility(View.GONE);
            lootorder_condition_btn2.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        //返回按钮
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        //用户操作按钮，两种不同展示，具体展示受报价模板配置信息影响
        lootorder_condition_btn = (Button) findViewById(R.id.lootorder_condition_btn);
        lootorder_condition_btn2 = (Button) findViewById(R.id.lootorder_condition_btn2);
        lootorder_condition_btn.setOnClickListener(this);
        lootorder_condition_btn2.setOnClickListener(this);
        findViewById(R.id.lootorder_condition_btn2).setOnClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_quotation);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Any touch on the scroll area hides the keyboard; a null current focus throws a
        // NullPointerException that is caught, and returning false lets the ScrollView still
        // scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    mformulationForm.closeSoftInput();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });
        scrollView.requestFocus();

        mformulationForm = (FormulationForm) findViewById(R.id.formulation_form);
        //设置表单可视化，读取数据期间影藏
        mformulationForm.setVisibility(View.INVISIBLE);
        // Missing keys fall back to "[]", giving empty arrays; if parsing throws, the failing
        // array and any after it stay null and are passed to InitFormBycongfig that way, e.g. a
        // bad group string still gives a parsed form array with a null group array.
        String strConditionForm = ConfigUtil.getConfig(this, "ConditionFormJsonData", "[]", true);
        String strConditionGroup = ConfigUtil.getConfig(this, "ConditionGroup", "[]", true);
        JSONArray conditionArry = null;
        JSONArray conditionGroupArray = null;
        try {
            conditionArry = new JSONArray(strConditionForm);
            conditionGroupArray = new JSONArray(strConditionGroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mformulationForm.InitFormBycongfig(conditionArry, conditionGroupArray);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing; the NullPointerException from a missing focused view
        // is ignored.
        try {
            mformulationForm.closeSoftInput();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }

        super.onPause();
    }

    /**
     * //确认条件制定
     */

    private void confirmCondition() {

        //数据校验，只有校验成功才可以返回
        if (mformulationForm.Verification_Check()) {
            // Runs only when Verification_Check passes; an empty form is replaced by "{}" and the
            // no-content text, so the caller never gets the form's own empty output.
            String condition_json_str = mformulationForm.getData_JSONObject_Str();
            String condition_ui_str = mformulationForm.getUIdDescript();
            if (mformulationForm.form_is_empty()) {
                condition_json_str = "{}";
                condition_ui_str = getResources().getString(R.string.quotation_condition_no_content);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("condition_json_str", condition_json_str);
            bundle.putString("condition_ui_str", condition_ui_str);
            intent.putExtras(bundle);
            // Puts both strings in the result under LootOrderDetailActivity's condition code, then
            // hides the keyboard and finishes.
            setResult(LootOrderDetailActivity.RESULT_CODE_CONDITION, intent);
            mformulationForm.closeSoftInput();
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            finish();
        }
    }

    /**
     * 操作控件点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves without setResult, so the caller gets the default cancelled result;
            // errors from closeSoftInput are logged and do not stop finish.
            case R.id.ibtn_back://退出报价界面
                try {
                    mformulationForm.closeSoftInput();
                } catch (Exception e) {
                    Logger.e("LootOrderConditionActivity ibtn_back onClick" , e.toString());
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.lootorder_condition_btn://确认做成
                confirmCondition();
                break;
            // Same path as the first button; confirming an empty form yields "{}" and the
            // no-content text.
            case R.id.lootorder_condition_btn2://无条件是做成
                confirmCondition();
                break;
        }
    }

}
