/*
 * Lets the user choose a quotation validity of 2 to 30 days on a NumberPicker. It starts from the
 * "selected_day" extra, or 2 if that is absent, and on confirm returns the value as the "day"
 * extra.
 */
package com.mivanix.maiche.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.view.NumberPicker;

public class QuotationExpiryDateSelectActivity extends EPBaseActivity implements View.OnClickListener{

	 NumberPicker np;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_expiry_date_select);
		int selectedDay = 2;
		if (getIntent() != null && getIntent().hasExtra("selected_day")) {
			selectedDay = getIntent().getIntExtra("selected_day", 2);
		}
		findViewById(R.id.btn_date_select_ok).setOnClickListener(this);
		np = (NumberPicker) findViewById(R.id.numberPicker);
		np.setMaxValue(30);
		np.setMinValue(2);
		np.setValue(selectedDay);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_date_select_ok:
			    int day = np.getValue();
			    Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("day", day);
				intent.putExtras(bundle);
				// Uses LootOrderDetailActivity's own result code rather than RESULT_OK, so the
				// caller must match on that code.
				setResult(LootOrderDetailActivity.RESULT_CODE_NUMBER_PICKER,intent);
                finish();
				break;

		}
	}

}
