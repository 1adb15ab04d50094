/*
 * Builds a form from a JSON config and routes form-level calls to its items. InitFormBycongfig
 * clears the container and adds group title rows from conditionGroup. It then adds one item view
 * per entry through itemFactory and keeps the items in mformlist in display order. The other
 * methods loop over mformlist and delegate to each item, merging each item's JSON into one object.
 * Export and description run validation first and give "" when it fails. Until the form is built,
 * mformlist is empty, so validation passes and export gives "{}".
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 表单UI组件
 */
public class FormulationForm extends FrameLayout {
    /**
     * Holds the group titles and item views in display order; mformlist holds only the items.
     */
    private LinearLayout form_container;

    private List<FormItem_Base> mformlist;
    private Context m_context;

    public FormulationForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public FormulationForm(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        m_context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.formulationform, this);

        form_container = (LinearLayout) findViewById(R.id.form_container);
        mformlist = new ArrayList<FormItem_Base>();
    }

    // 根据配置文件，初始化表单
    // 数据范例：arry:[{ControlType:1,ControlConfig:{...}},{ControlType:1,ControlConfig:{...}}]
    public void InitFormBycongfig(JSONArray arry, JSONArray conditionGroup) {
        // A null or empty config returns early and keeps the current form unchanged.
        if (arry == null || arry.length() == 0)
            return;
        // 清除原列表
        form_container.removeAllViews();
        mformlist.clear();

        // No item has its divider hidden until a group lookup sets this index.
        int iHideDividerIndex = -1; //隐藏分割线的位置

        for (int i = 0; i < arry.length(); i++) {
            // Each entry has its own try, so a bad entry is skipped while the loop goes on.
            // conditionGroup must not be null: its length is read inside this try, so a null there
            // makes every entry fail and the form stays empty.
            try {
                // 查找以当前项开始的分组，添加分组标题
                int k = -1;
                // Only the first group whose GroupIndex equals this item's position gets a title
                // row, and the title is added before the item.
                for (int j = 0; j < conditionGroup.length(); j++) {
                    JSONObject jsonObject = conditionGroup.getJSONObject(j);
                    if (jsonObject.getInt("GroupIndex") == i) {
                        {
                            k = j;
                            TextView textView = new TextView(m_context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(params);
                            textView.setText(jsonObject.getString("GroupLabel"));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                            textView.setTextColor(Color.parseColor("#6A7EA9"));
                            textView.setPadding(30, 30, 0, 15);
                            textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                            form_container.addView(textView);
                            break;
                        }
                    }
                }

                // 下一分组之前的最后一项不显示分割线
                if ((k != -1) && (k < conditionGroup.length() - 1))
                    iHideDividerIndex = conditionGroup.getJSONObject(k + 1).getInt("GroupIndex") - 1;
                // 生成表单项
                JSONObject data = arry.getJSONObject(i);
                // ControlType picks the item class; an unknown type yields null and the entry adds
                // no view.
                int item_type = data.getInt("ControlType");
                JSONObject arg = data.getJSONObject("ControlConfig");
                FormItem_Base item = itemFactory(item_type);
                if (item != null) {
                    // InitUIByFactry returns the item itself, which is appended after everything
                    // added so far.
                    form_container.addView(item.InitUIByFactry(arg),
                            form_container.getChildCount());
                    mformlist.add(mformlist.size(), item);

                    // 添加分隔线
                    if (i < arry.length() - 1) {
                        item.SetDivider(true);
                    } else {
                        item.SetDivider(false);
                    }

                    // When a group starts, the hidden index is set to the next group's GroupIndex
                    // minus one. Groups at 0 and 3 give index 2, so item 2 has no divider above
                    // the second title. A last group sets nothing, since its last item already has
                    // no divider.
                    if (i == iHideDividerIndex) {
                        item.SetDivider(false);
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    // 工厂方法得到图元
    private FormItem_Base itemFactory(int type) {

        // 1 is a text input, 2 a drop-down and 3 a text area; any other value gives null.
        FormItem_Base result = null;
        switch (type) {
            case 1:// 文本输入框
                result = new Form_C1(m_context);
                break;
            case 2:// 下拉框
                result = new Form_C2(m_context);
                break;
            case 3:// 文本域输入
                result = new Form_C3(m_context);
                break;
            default:
                break;
        }

        return result;
    }

    /*
     * 验证表单，返回TRUE or FALSE
     */
    public boolean Verification_Check() {
        boolean result = true;
        // The loop stops at the first failure, so only that item shows its error message and later
        // items are not checked.
        for (int i = 0; i < mformlist.size(); i++) {
            if (mformlist.get(i).Verification_Check() == false) {
                result = false;
                break;
            }
        }
        return result;
    }

    /*
     * 获取验证过的表单数据,JsonObject->String,数据合格，返回数据，否则返回空字符串
     */
    public String getData_JSONObject_Str() {
        String result = "";
        // A failed check gives "" rather than "{}".
        if (Verification_Check()) {
            JSONObject data = new JSONObject();
            for (int i = 0; i < mformlist.size(); i++) {
                try {
                    JSONObject item = mformlist.get(i).getDatasMap();
                    if (item != null) {
                        @SuppressWarnings("rawtypes")
                        Iterator keys = item.keys();
                        // Keys from every item go into one object; a duplicate name from a later
                        // item overwrites the earlier value, and every value is stored as a
                        // string.
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            String value = item.getString(key);
                            data.put(key, value);
                        }
                    }

                } catch (JSONException e) {
                    // A failing item is logged and skipped, but any keys it had already merged
                    // stay.
                    e.printStackTrace();
                }
            }
            result = data.toString();
        }
        return result;
    }

    //根据界面构造描述
    public String getUIdDescript() {
        String UI_str = "";
        if (Verification_Check()) {
            for (int i = 0; i < mformlist.size(); i++) {
                try {
                    String item_str = mformlist.get(i).getItemDescript();
                    UI_str += item_str;
                    // A separator follows only descriptions that are not blank. Descriptions "A",
                    // "" and "B" build "A；B；", which then ends as "A；B。".
                    if (!item_str.equals("") && !item_str.trim().equals(""))
                        UI_str += "；";

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The last separator becomes a full stop; a text not ending in one is returned as it
            // is.
            if (UI_str.endsWith("；")) {
                UI_str = UI_str.substring(0, UI_str.length() - 1);
                UI_str += "。";
                Log.i("", UI_str);
            }
        }
        return UI_str;
    }

    // 根据数据还原UI
    public boolean ReductionUI_Data(JSONObject data) {
        boolean result = false;
        try {
            for (int i = 0; i < mformlist.size(); i++) {
                // Each item's false result is ignored; only an exception makes this return false.
                // Form_C3 items whose key is absent are cleared.
                mformlist.get(i).SetData(data);
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /*
     * 获取空的表单数据,JsonObject->String,全部是空字符串的数据
     */
    public String giveEmpty_Data_JSONObject_Str() {
        // No validation here: every item adds its field names with empty values.
        JSONObject data = new JSONObject();
        for (int i = 0; i < mformlist.size(); i++) {
            try {
                JSONObject item = mformlist.get(i).give_EmptyDatasMap();
                if (item != null) {
                    @SuppressWarnings("rawtypes")
                    Iterator keys = item.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        String value = item.getString(key);
                        data.put(key, value);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    // 判断表单的IsEmpty返回结果全部为空，返回TRUE，否则返回false
    public boolean form_is_empty() {
        // A form with no items counts as empty.
        boolean result = true;
        for (int i = 0; i < mformlist.size(); i++) {
            if (mformlist.get(i).isEmpty() == false) {
                result = false;
                break;
            }
        }
        return result;
    }

    // 连接此Form的所有Item进行清空操作
    public void ClearData() {
        for (int i = 0; i < mformlist.size(); i++) {
            // Each item clears its own input; the structure and the group titles stay.
            mformlist.get(i).ClearData();
        }
    }

    public void closeSoftInput() {
        for (int i = 0; i < mformlist.size(); i++) {
            // Forwards the call to each item, which decides for itself what to do.
            mformlist.get(i).closeSoftInput();
        }
    }

}
