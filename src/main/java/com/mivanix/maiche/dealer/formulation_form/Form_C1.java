/*
 * Form row pairing a checkbox with a numeric input whose names, unit, description template and
 * regex rules come from the JSON passed to InitUIByFactry. That call must come first, since it
 * sets the control names the other methods use as JSON keys. Listeners tie the two widgets
 * together: checking focuses the input and shows the keyboard 300 ms later through mHandler,
 * unchecking hides the keyboard and empties the input, and focusing the input checks the box. The
 * text watcher keeps userInput in step with the field, and getDatasMap, Verification_Check and
 * getItemDescript read that field rather than the view.
 */
package com.mivanix.maiche.dealer.formulation_form;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.Regular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row with a checkbox and a numeric input. userInput holds the bare number. When the input is not
 * focused, it shows the number with separators and the unit.
 */
public class Form_C1 extends FormItem_Base {

	private Form_CheckBox form_check_1;
	private Form_EditText form_edit_1;
	private TextView tx_descript;
	/**
	 * Unit suffix from "InputLabel"; it is appended to the shown text on blur and stripped again
	 * by the watcher.
	 */
	private String m_unit;
	/**
	 * Cached length of m_unit; 0 switches off both the unit stripping in the watcher and the whole
	 * focus listener.
	 */
	private int m_unit_length;
	private String userInput = "";
	/**
	 * Description template from "DescribeResult"; "{" + input name + "}" inside it is replaced by
	 * the formatted value.
	 */
	private String m_UI_Str = "";
	private FrameLayout fm_containner;
	private ImageView img_divider;
	private Context mcontext;

	/**
	 * Message 2 shows the soft keyboard for the input; the checkbox listener posts it 300 ms after
	 * requestFocus. Any failure is swallowed.
	 */
	private Handler mHandler = new Handler()
	{
		public void dispatchMessage(android.os.Message msg)
		{
			if (msg.what == 2)
			{
				try
				{
					InputMethodManager imm = (InputMethodManager) form_edit_1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						imm.showSoftInput(form_edit_1, InputMethodManager.SHOW_IMPLICIT);
					}
				} catch (Exception e)
				{
				}
			}
		};
	};

	public Form_C1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mcontext = context;
	}

	public Form_C1(Context context)
	{
		super(context);
		mcontext = context;
		initUI(context);
	}

	private void initUI(Context context)
	{
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fm_containner = (FrameLayout) mInflater.inflate(R.layout.form_item_c1, this);
		form_check_1 = (Form_CheckBox) findViewById(R.id.form_check_1);
		form_edit_1 = (Form_EditText) findViewById(R.id.form_edit_1);
		form_edit_1.setSelectAllOnFocus(true);
		form_edit_1.setFocusableInTouchMode(true);
		tx_descript = (TextView) findViewById(R.id.tx_descript);
		// Tapping the label toggles the checkbox, which then runs the checked-change listener
		// below.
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

		img_divider = (ImageView) findViewById(R.id.img_divider);
		m_unit = "";
		m_unit_length = 0;

		form_check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// When focusing the input is what checked the box, the input already has
					// focus, so no second focus request or keyboard message is made.
					if (!form_edit_1.hasFocus())
					{
						form_edit_1.requestFocus();
						mHandler.sendEmptyMessageDelayed(2, 300);
					}

				} else
				{
					try
					{
						// A failure to hide the keyboard is ignored so the field is still cleared
						// below.
						InputMethodManager imm = (InputMethodManager) form_edit_1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null)
						{
							imm.hideSoftInputFromWindow(form_edit_1.getWindowToken(), 0);
						}
					} catch (Exception e)
					{
					}
					// The text is cleared last. The watcher then empties userInput after the blur
					// handler has rewritten the field.
					fm_containner.requestFocus();
					form_edit_1.clearFocus();
					form_edit_1.setText("");
				}
			}
		});
	}

	@Override
	public JSONObject getDatasMap()
	{
		JSONObject obj = new JSONObject();
		try
		{

			// The checkbox is saved as "1"/"0". Before any typing userInput is empty.
			obj.put(form_check_1.GetControlName(), (form_check_1.isChecked() ? "1" : "0"));
			// An unchecked row sends an empty value even if userInput still holds text. For
			// example, a checked row with userInput "1234.5" gives the check name mapped to "1"
			// and the input name mapped to "1234.5".
			if (form_check_1.isChecked())
			{
				obj.put(form_edit_1.GetControlName(), userInput);
			} else
			{
				obj.put(form_edit_1.GetControlName(), "");
			}
		} catch (Exception e)
		{
			// A failed put returns null instead of a partly filled object.
			obj = null;
		}
		return obj;
	}

	@Override
	public boolean Verification_Check()
	{
		try
		{
			// Rules apply only while checked. An unchecked row or a null rule list passes; an
			// exception during matching fails. The first failing rule's message becomes the
			// input's error.
			if (form_check_1.isChecked())
			{
				List<Regular> list = form_edit_1.GetRegular();
				if (list == null)
				{
					return true;
				} else
				{
					for (int i = 0; i < list.size(); i++)
					{
						// The rule tests userInput, the bare number, so a pattern must accept
						// "1234.5", not "1,234.5km".
						if (check(userInput, list.get(i).m_Regular) == false)
						{
							form_edit_1.setError(list.get(i).m_Msg);
							return false;
						}
					}
				}

			}

		} catch (Exception e)
		{
			return false;
		}

		return true;
	}

	@Override
	public View InitUIByFactry(JSONObject controlconfig)
	{
		
			// Keys are read in order, and any missing one throws into the empty catch, skipping
			// every later step. Without "InputLabel", for instance, no watcher, focus listener,
			// rules or hint are set up. The row is returned either way.
			try
			{
				//Form_checkbox
				form_check_1.SetControlName(controlconfig.getString("CheckboxName"));
				form_check_1.setChecked(false);
				tx_descript.setText(controlconfig.getString("CheckboxLabel"));

			    //Form_EditText
				form_edit_1.SetControlName(controlconfig.getString("InputName"));
                m_unit =controlconfig.getString("InputLabel");
                m_unit_length =m_unit.length();
				m_UI_Str = controlconfig.getString("DescribeResult");

				form_edit_1.addTextChangedListener(new TextWatcher()
				{
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// 这里输出了输入后的字符串
						String str = s.toString();
						Log.i("", str);
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
						// 这里输出了在输入之前的字符串，有的时候前后不是完全一样的，新增了后面，或者删除了前面
						String str = s.toString();
						Log.i("", str);
					}

					public void afterTextChanged(Editable s)
					{
						// 字符串去掉单位
						String str = s.toString();
                        // Strips the unit, then the commas, so userInput is the bare number. For
                        // example, "1,234.5km" with unit "km" gives "1234.5".
                        if(m_unit_length!=0){
                            if (str.endsWith(m_unit))
                            {
                                str = str.substring(0, str.length() - m_unit_length);
                            }
                        }


						// 去掉千分位分隔符
						userInput = str.replace(",", "");

					}
				});

				//光标移动到当前文本最后
				CharSequence csform_edit_1 =form_edit_1.getText();
				// Puts the cursor after any text already in the input.
				if(csform_edit_1 instanceof Spannable){
					Spannable spanText = (Spannable)csform_edit_1;
					Selection.setSelection(spanText, csform_edit_1.length());
				}

				form_edit_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Rows without a unit skip this listener entirely: focusing does not check
						// the box, and blurring does not reformat.
						if(m_unit_length!=0){
                            if (hasFocus){
                                form_check_1.setChecked(true);
                                // The field switches to the bare value for editing, so
                                // "1,234.57km" becomes "1234.57"; the watcher reparses it and
                                // userInput stays the same.
                                form_edit_1.setText(userInput);
                                form_edit_1.invalidate();
                                form_edit_1.setSelection(userInput.length());
                                Log.i("","");
                            }else {
                                if(!userInput.trim().equals("")){
                                    // The watcher reparses this text, so blurring rounds
                                    // userInput to two decimals: 1234.567 becomes 1234.57.
                                    form_edit_1.setText(fmtMicrometer(userInput) + m_unit);
                                }else {
                                    // A blank value is shown as an empty field, not as "0" plus
                                    // the unit.
                                    form_edit_1.setText("");
                                }
                            }
                        }
					}
				});

				//正则判断
				JSONArray Regular_arry = controlconfig.getJSONArray("InputDataRule");
				List<Regular> RegularList = new ArrayList<Regular>();
				for (int i = 0; i < Regular_arry.length(); i++)
				{
					Regular r = new Regular();
					r.m_Regular = Regular_arry.getJSONObject(i).getJSONObject("Rule").getString("Java");
					r.m_Msg = Regular_arry.getJSONObject(i).getString("Msg");
					RegularList.add(r);

				}
				form_edit_1.SetRegular(RegularList);
                form_edit_1.setHint(controlconfig.getString("InputTip"));
			} catch (Exception e)
			{

			}

		return this;
	}

	@Override
	public String getItemDescript()
	{
		// An unchecked row contributes no description.
		if (!form_check_1.isChecked())
		{
			return "";
		} else
		{
			// With input name "Mileage", template "{Mileage} km" and userInput "1234.5", the
			// result is "1,234.5 km". A checked row with nothing typed shows "0", because
			// fmtMicrometer formats "" as 0.
			String key = "{" + form_edit_1.GetControlName() + "}";
			
			return m_UI_Str.replace(key, fmtMicrometer(userInput));
		}
	
	}

	

	@Override
	public boolean SetData(JSONObject datas_obj)
	{
		// Any checkbox value other than "1", or a missing key, leaves the box unchecked. A
		// JSONException returns false before the input is touched.
		boolean ischecked = false;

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
		// The stored value is raw: "1234.567" with unit "km" shows "1,234.57km", while userInput
		// keeps "1234.567".
		if (datas_obj.has(form_edit_1.GetControlName()))
		{
			try
			{
				// setText runs the watcher on the formatted text. The next line must follow it so
				// that userInput ends up as the stored raw string.
				form_edit_1.setText(fmtMicrometer(datas_obj.getString(form_edit_1.GetControlName())) + m_unit);
                userInput = datas_obj.getString(form_edit_1.GetControlName());
			} catch (JSONException e)
			{
				e.printStackTrace();
				return false;

			}
		} else
		{
			// With no input key, both the field and userInput are emptied.
			form_edit_1.setText("");
            userInput ="";
		}

		return true;
	}

	@Override
	public void ClearData()
	{
		// Unchecking may already clear the field through the listener; the next lines clear it and
		// userInput in any case.
		form_check_1.setChecked(false);
		form_edit_1.setText("");
        userInput ="";
	}

	@Override
	public JSONObject give_EmptyDatasMap()
	{
		// The same keys getDatasMap gives for an unchecked row, with "0" and "".
		JSONObject obj = new JSONObject();

		try
		{
			obj.put(form_check_1.GetControlName(), "0");
			obj.put(form_edit_1.GetControlName(), "");
		} catch (Exception e)
		{
			obj = null;
		}
		return obj;

	}

	@Override
	public void SetDivider(boolean isShow)
	{
		// INVISIBLE keeps the divider's space in the layout, so the row height does not change.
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
		// Emptiness depends only on the checkbox, so a checked row with a blank input counts as
		// filled.
		return !form_check_1.isChecked();
	}

	@Override
	public void closeSoftInput()
	{
		// Hides the keyboard for the input's window; failures are ignored.
		try
		{
			InputMethodManager imm = (InputMethodManager) form_edit_1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(form_edit_1.getWindowToken(), 0);
			}
		} catch (Exception e)
		{
		}

	}

}
