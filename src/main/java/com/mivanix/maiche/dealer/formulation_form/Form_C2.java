/*
 * Form row holding just a checkbox and its label, configured by InitUIByFactry from
 * "CheckboxName", "CheckboxLabel" and "DescribeResult". The answer is "1" or "0" under the
 * checkbox name. The description is the fixed DescribeResult text while checked and empty
 * otherwise, and validation always passes. Both constructors inflate the layout, and there is no
 * text input or keyboard to manage.
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Form_C2 extends FormItem_Base {

	private Form_CheckBox form_check_1;
	private TextView tx_descript;
	private String m_UI_Str = "";
	private ImageView img_divider;
	private Context mcontext;

	public Form_C2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mcontext = context;
		initUI(context);
	}

	public Form_C2(Context context)
	{
		super(context);
		mcontext = context;
		initUI(context);
	}

	private void initUI(Context context)
	{
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.form_item_c2, this);
		form_check_1 = (Form_CheckBox) findViewById(R.id.form_check_1);
		tx_descript = (TextView) findViewById(R.id.tx_descript);
		img_divider = (ImageView) findViewById(R.id.img_divider);
		// Tapping the label toggles the checkbox, so the text acts as part of the control.
		tx_descript.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (form_check_1.isChecked())
				{
					form_check_1.setChecked(false);
				} else
				{
					form_check_1.setChecked(true);
				}
			}
		});
	}

	@Override
	public JSONObject getDatasMap()
	{
		JSONObject obj = new JSONObject();

		if (form_check_1.isChecked())
		{

		}

		try
		{
			// A failed put returns null rather than an object without the key.
			obj.put(form_check_1.GetControlName(), (form_check_1.isChecked() ? "1" : "0"));

		} catch (Exception e)
		{
			obj = null;
		}
		return obj;
	}

	@Override
	public boolean Verification_Check()
	{
		return true;
	}

	@Override
	public View InitUIByFactry(JSONObject controlconfig)
	{
		// A missing key throws into the empty catch and skips the remaining steps; without
		// "CheckboxName", the checkbox has no name to key its value.
		try
		{
			form_check_1.SetControlName(controlconfig.getString("CheckboxName"));
			form_check_1.setChecked(false);
			tx_descript.setText(controlconfig.getString("CheckboxLabel"));
			m_UI_Str = controlconfig.getString("DescribeResult");
		} catch (Exception e)
		{

		}
		return this;
	}

	@Override
	public String getItemDescript()
	{
		if (!form_check_1.isChecked())
		{
			return "";
		} else
		{
			// The text is returned as is, with no placeholder replaced.
			return m_UI_Str;
		}

	}


	@Override
	public boolean SetData(JSONObject datas_obj)
	{
		boolean ischecked = false;

		// Any value other than "1", or no key at all, leaves the box unchecked. A JSONException
		// returns false and keeps the current state.
		if (datas_obj.has(form_check_1.GetControlName()))
		{
			try
			{
				if (datas_obj.getString(form_check_1.GetControlName()).equals("1"))
				{
					ischecked = true;
				} else
				{
					ischecked = false;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				return false;

			}
		} else
		{
			form_check_1.setChecked(ischecked);
		}
		form_check_1.setChecked(ischecked);

		return true;
	}

	@Override
	public void ClearData()
	{
		form_check_1.setChecked(false);

	}

	@Override
	public JSONObject give_EmptyDatasMap()
	{
		JSONObject obj = new JSONObject();

		try
		{
			obj.put(form_check_1.GetControlName(), "0");
		} catch (Exception e)
		{
			obj = null;
		}
		return obj;
	}

	@Override
	public void SetDivider(boolean isShow)
	{
		// INVISIBLE keeps the divider's space in the layout.
		if (isShow == true)
		{
			img_divider.setVisibility(View.VISIBLE);
		} else
		{
			img_divider.setVisibility(View.INVISIBLE);
		}

	}
	
	@Override
	public boolean isEmpty()
	{
		// An unchecked box counts as empty.
		return !form_check_1.isChecked();
	}
	
	@Override
	public void closeSoftInput()
	{
		
	}
}
