/*
 * Builds one multi-line text field of a generated form and serves it to the form that hosts it.
 * InitUIByFactry reads a JSON config that sets the field name, hint, maximum length, label,
 * description template and regex rules. The host then calls the data methods: Verification_Check,
 * getDatasMap, getItemDescript, SetData, ClearData, give_EmptyDatasMap and isEmpty. The field name
 * stored on form_edit_1 is the JSON key these methods read and write, so the config must be
 * applied first. Every read of the entered text goes through getData_Str, so the submitted value,
 * the empty test and the description all see the same cleaned text.
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.Regular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 文本域UI组件
 */
public class Form_C3 extends FormItem_Base
{
	/**
	 * Kept only so that initUI can look up the input method service.
	 */
	private Context mcontext;

	private Form_EditText form_edit_1;
	private TextView tx_descript;
	private ImageView img_divider;

	/**
	 * Description template from DescribeResult; getItemDescript replaces the "{name}" placeholder
	 * in it with the entered text.
	 */
	private String m_UI_Str = "";

	public Form_C3(Context context) {
		super(context);
		mcontext = context;
		initUI(context);
	}

	public Form_C3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		initUI(context);
	}

	private void initUI(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.form_item_c3, this);

		form_edit_1 = (Form_EditText) findViewById(R.id.form_edit_1);
		tx_descript = (TextView) findViewById(R.id.tx_descript);
		img_divider = (ImageView) findViewById(R.id.img_divider);

		// Asks the input method to hide the keyboard for the text field's window once the layout
		// is built; a missing service is skipped.
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(form_edit_1.getWindowToken(), 0);
		}
	}

	/*
	 * 数据取值合格，返回数据，否则返回NULL
	 */
	@Override
	public JSONObject getDatasMap() {
		// If anything goes wrong while the entry is built, the result is null, and the host form
		// skips it when merging.
		JSONObject obj = new JSONObject();
		try {
			obj.put(form_edit_1.GetControlName(),
					getData_Str());
		} catch (Exception e) {
			obj = null;
		}
		return obj ;
	}


	/*
	 * 验证数据合格，返回TRUE，否则返回FALSE，并显示提示信息
	 */
	@Override
	public boolean Verification_Check() {
		// A null rule list means there are no rules. Rules are checked in list order, and only the
		// first failure sets its message and returns false; a rule that cannot be matched fails too.
		try {
			List<Regular> list = form_edit_1.GetRegular();
			if (list == null) {
				return true;
			}
			for (int i = 0; i < list.size(); i++) {
				if (!check(getData_Str(),
						list.get(i).m_Regular)) {
					form_edit_1.setError(list.get(i).m_Msg);
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}


	// JSONObject arg:数据范例：
	// {
	// DescribeResult:"这是备注描述输入框",
	// TextareaDataRule:[{Rule:{Java:"\\S{4,20}",Javascript:"\\S{4,20}"},Msg:"至少输入4-20个非空白字符"}],
	// TextareaLabel:"备注",
	// TextareaMaxLen:555,
	// TextareaName:"tx_beizhu",
	// TextareaTip:"请进行输入"
	// }
	@Override
	public View InitUIByFactry(JSONObject arg) {
		// Keys are read in order inside one try, so a missing or mistyped key silently stops the
		// rest. For example, a missing TextareaMaxLen keeps the name and hint already set but
		// leaves the label, template and rules unset; the view is returned either way.
		try {
			form_edit_1.SetControlName(arg.getString("TextareaName"));
			form_edit_1.setHint(arg.getString("TextareaTip"));

			int maxlenth = arg.getInt("TextareaMaxLen");
			form_edit_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlenth)});

			tx_descript.setText(arg.getString("TextareaLabel"));
			// An empty label is removed with GONE, so it takes no space.
			if (arg.getString("TextareaLabel").equals("")) {
				tx_descript.setVisibility(View.GONE);
			}

			m_UI_Str = arg.getString("DescribeResult");

			JSONArray Regular_arry = arg
					.getJSONArray("TextareaDataRule");
			List<Regular> RegularList = new ArrayList<Regular>();
			for (int i = 0; i < Regular_arry.length(); i++) {
				Regular r = new Regular();
				// Only the "Java" pattern of each rule is kept; the other pattern is ignored.
				r.m_Regular = Regular_arry.getJSONObject(i)
						.getJSONObject("Rule").getString("Java");
				r.m_Msg = Regular_arry.getJSONObject(i).getString("Msg");
				RegularList.add(r);
			}
			form_edit_1.SetRegular(RegularList);

		} catch (Exception e) {
		}

		return this;
	}

	// 获取item的描述
	@Override
	public String getItemDescript() {
		// With the name "tx_beizhu", the template "备注：{tx_beizhu}" and the input "abc", the result
		// is "备注：abc".
		String key = "{" + form_edit_1.GetControlName() + "}";
		String str = "";
		// Empty input gives an empty description, which the host form treats as "add no
		// separator".
		if (!getData_Str().equals("")) {
			str = m_UI_Str.replace(key, getData_Str());
		}
		return str;
	}

	/*
	 * 设置视图数据，不进行验证
	 */
	@Override
	public boolean SetData(JSONObject arg) {
		try {
			// An absent key clears the field, so restoring from partial data leaves no old text
			// behind.
			if (arg.has(form_edit_1.GetControlName())){
				form_edit_1.setText(arg.getString(form_edit_1.GetControlName()));
			}else{
				form_edit_1.setText("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * 清除数据
	 */
	@Override
	public void ClearData() {
		form_edit_1.setText("");
	}

	/*
	 * 获取空数据,用于提交清除等操作
	 */
	@Override
	public JSONObject give_EmptyDatasMap() {
		JSONObject obj = new JSONObject();
		try {
			// Same key as getDatasMap but with an empty value, so a merged empty form has one
			// entry per field.
			obj.put(form_edit_1.GetControlName(),"");
		} catch (Exception e) {
			obj = null;
		}
		return obj ;
	}

	@Override
	public void closeSoftInput() {}

	@Override
	public void SetDivider(boolean isShow) {
		// INVISIBLE hides the divider but keeps its space, so item heights stay the same.
		if (isShow) {
			img_divider.setVisibility(View.VISIBLE);
		} else {
			img_divider.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public boolean isEmpty() {
		// Input made only of whitespace or line breaks counts as empty.
		return getData_Str().equals("") ;
	}

	private String getData_Str(){
		// The text is trimmed first, then its line breaks are removed without adding a space, so
		// "ab\ncd " becomes "abcd".
		return form_edit_1.getText().toString().trim().replace("\n","").replace("\r","");
	}
}
