/*
 * Hosts the UserMapFragment declared in the layout and opens it in customer-detail mode with the
 * static UserTag, read once at creation, so that tag must be set before this activity starts.
 * onStart and onStop report to the NBS application state monitor.
 */
package com.mivanix.maiche.dealer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.mivanix.maiche.dealer.fragment.UserMapFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class UserMapActivity extends FragmentActivity {

	private UserMapFragment userMapFragment;

	/**
	 * Static and shared, so it keeps its last value after this activity finishes, and a later
	 * launch uses whatever was assigned last.
	 */
	public static MapTagBean UserTag;// 车主信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermap);

		initView();
		userMapFragment.setParentActivity(this);
		userMapFragment.openFrom(UserMapFragment.BeforeView.COUSROMER_DETAIL, UserTag);
	}

	private void initView() {
		// The fragment is inflated from the layout, so this lookup only works after
		// setContentView.
		userMapFragment = (UserMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment_user_map);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
