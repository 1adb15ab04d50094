/*
 * A CheckBox that also holds a form field name and a list of validation rules. Both are set by the
 * owner and stay null until set.
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.mivanix.maiche.dealer.bean.Regular;

import java.util.List;

public class Form_CheckBox extends CheckBox {
	// 成员变量定义
	private String m_Name;// 组件名称
	private List<Regular> mRegularList;// 验证信息

	public Form_CheckBox(Context context) {
		super(context);

	}

	public Form_CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// 设置名称
	public void SetControlName(String _name) {
		// The name is meant to be used as the item's JSON key.
		m_Name = _name;
	}

	// 设置验证信息
	public void SetRegular(List<Regular> RegularList) {
		mRegularList = RegularList;
	}

	// 获取名称
	public String GetControlName() {
		return m_Name;
	}

}
