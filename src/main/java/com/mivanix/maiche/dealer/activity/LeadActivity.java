/*
 * Shows full-screen guide pages whose image names come from a comma-separated string resource,
 * then closes with result code 235 for the caller. Tapping the start text records that the guide
 * has been seen; pressing back closes without recording it. Start and stop are reported to the NBS
 * state monitor.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.view.LeadView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LeadActivity extends Activity {
	private final View.OnClickListener firstUseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The value is committed before finishing, so it is saved even though the activity
			// closes right after.
			PreferenceTool.put("isFirstUse", "no");
			PreferenceTool.commit();
			startHomeActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ApplicationInfo appInfo = getApplicationInfo();
		// Each comma-separated name becomes one guide page.
		String[] pageImageStrings = getString(R.string.lead_page_name).split(",");
		LeadView leadView = new LeadView(this);
		leadView.initView(pageImageStrings, appInfo.packageName, "开始体验");
		TextView textView = leadView.getTextView();
		textView.setOnClickListener(firstUseListener);
		setContentView(leadView);
	}


	@Override
	public void onBackPressed() {
		startHomeActivity();
	}

	// 结束引导页并返回结果
	private void startHomeActivity() {
		// Both exits return 235, so the caller cannot tell a tap from a back press by the result
		// code.
		setResult(235);
		finish();
	}


	@Override
	protected void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
