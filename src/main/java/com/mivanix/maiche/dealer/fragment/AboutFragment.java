/*
 * Shows an about screen with a back button and a label holding the app's version name, read from
 * the package manager. Both the back button and close() dismiss the screen through onClosed. The
 * view is inflated in onCreateView, and onActivityCreated then wires the button, fills the version
 * label and, when a sliding-menu listener is set, adds the root view to that listener's ignored
 * views. Umeng page statistics start in onResume and end in onPause.
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class AboutFragment extends RefreshableFragment  implements View.OnClickListener{

	private Context context;

	public AboutFragment(Context context){
		this.context = context;
	}

	public AboutFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		return view;
	}

	@Override
	protected MyLinearLayout getMainLinearLayout() {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// Flags 0 asks the package manager for no extra package info. If this lookup or
			// setText throws, the exception is only printed, and the label keeps whatever text the
			// layout gave it.
			String versionName = getMaicheActicity().getPackageManager().getPackageInfo(getMaicheActicity().getPackageName(), 0).versionName;
			tv_version.setText(getString(R.string.setting_about_logo_txt)+versionName);
		}catch (Exception e) {
		    e.printStackTrace();
		}

    	// This only takes effect if setSlidingMenuListener was called before the activity was
    	// created, because getView() is passed once here.
    	if(slidingMenuListener != null){
    		slidingMenuListener.addIgnoredView(getView());
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back:
				onClosed();
				break;
		}
	}

	  /**
	   * 关闭
	   */
	@Override
	public boolean close() {
	  	onClosed();
	  	return true;
	}
	  
	@Override
	public void onRefresh() {
	}

	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}

	  /**
	   * The class name is used as the page key, so onPageStart here and onPageEnd in onPause name
	   * the same page.
	   */
	  @Override
	  public void onResume() {
		  super.onResume();
		  //友盟页面统计
		  MobclickAgent.onPageStart(AboutFragment.class.getName());
	  }

	  @Override
	  public void onPause() {
		  super.onPause();
		  //友盟页面统计
		  MobclickAgent.onPageEnd(AboutFragment.class.getName());
	  }
}
