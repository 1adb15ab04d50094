/*
 * Abstract FrameLayout base for one row of a configurable form. A subclass builds its widgets from
 * a JSON config in InitUIByFactry, loads earlier answers with SetData, reports answers with
 * getDatasMap or give_EmptyDatasMap, and validates them with Verification_Check. Two static
 * helpers are shared: a full-string regex test and a number formatter that inserts grouping
 * separators.
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

abstract class FormItem_Base extends FrameLayout {

	public FormItem_Base(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public FormItem_Base(Context context)
	{
		super(context);
	}
	private View mContainer;
	/**
	 * 
	 * 获得当前项目的描述信息
	 */
	abstract public String getItemDescript();
	
	/**
	 *  
	 * 检测所有的后台验证规则是否效验通过
	 */
	abstract public boolean Verification_Check();
	abstract public boolean isEmpty();
	
	/*
	 * 通过传入JSONOBJECT设置用户已经提交过数据
	 */
	abstract public boolean SetData(JSONObject datas_obj);
	abstract public JSONObject getDatasMap();
	abstract public JSONObject give_EmptyDatasMap();
	
	abstract public View InitUIByFactry(JSONObject config);
	/**
	 * matches() needs the whole string to fit the pattern, so "12" passes "\\d+" but "12a" fails.
	 */
	static public boolean check(String strString, String strRegex) { 
			Pattern p1 = Pattern.compile(strRegex);  
		    Matcher m = p1.matcher(strString);  
		    return m.matches();  
		   }
	
	/**
	 * The count of digits after the first dot picks the pattern, which keeps at most two decimals:
	 * "-1234.567" loses its sign, formats as "1,234.57" and gets "-" back. Text that does not
	 * parse formats as 0, so "" gives "0". A leading dot such as ".5" takes the integer pattern.
	 * Symbols come from the default locale.
	 */
	public static String fmtMicrometer(String text)
	{
		DecimalFormat df = null;
		String unsignedText = text;
		if (text.startsWith("-"))
		{
			unsignedText = text.substring(1, text.length());
		}
		
		try
		{
			if (unsignedText.indexOf(".") > 0)
			{
				if (unsignedText.length() - unsignedText.indexOf(".") - 1 == 0)
				{
					df = new DecimalFormat("###,##0.");
				} else if (unsignedText.length() - unsignedText.indexOf(".") - 1 == 1)
				{
					df = new DecimalFormat("###,##0.0");
				} else
				{
					df = new DecimalFormat("###,##0.00");
				}
			} else
			{
				df = new DecimalFormat("###,##0");
			}
			double number = 0.0;
			try
			{
				number = Double.parseDouble(unsignedText);
			} catch (Exception e)
			{
			}
			if (text.startsWith("-"))
			{
				text = "-" + df.format(number);
			} else
			{
				text = df.format(number);
			}
		} catch (Exception e)
		{
			return text;
		}
		return text;
	}
	
	public abstract void ClearData();
	/**
	 * 显示或隐藏项目下的分隔符
	 */
	abstract public void SetDivider(boolean isShow);
	
	abstract public void closeSoftInput();


}
