/*
 * An EditText that carries a form field name and a list of regex rules. Form_C3 uses the name as
 * its JSON key and walks the rules when it checks its input.
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivanix.maiche.dealer.bean.Regular;

import java.util.List;

public class Form_EditText extends EditText {
	// 成员变量定义
	private String m_Name;// 组件名称
	private List<Regular> mRegularList;// 验证信息

	public Form_EditText(Context context) {
		super(context);

	}

	public Form_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// 设置名称
	public void SetControlName(String _name) {
		m_Name = _name;
	}

	// 设置验证信息
	public void SetRegular(List<Regular> RegularList) {
		// The list is stored as given, not copied, so later changes the caller makes to it show up
		// in validation.
		mRegularList = RegularList;
	}

	// 获取验证信息
	public List<Regular> GetRegular() {
		return mRegularList;
	}

	// 获取名称
	public String GetControlName() {
		return m_Name;
	}

}
