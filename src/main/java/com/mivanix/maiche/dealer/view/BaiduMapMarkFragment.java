/*
 * Shows a map in a fragment, keeping a map of tags handed in before the view exists. Tags and
 * context arrive through a constructor or initNew. onCreateView lets the base class build the map
 * view, then init sets it up: a touch listener that never consumes events, click handling on, zoom
 * level 10 and a fixed centre point. The animation and ScrollView helpers work on views, and
 * getParentView reads mapView, so it depends on onCreateView having run.
 */
package com.mivanix.maiche.dealer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lint's fragment check is suppressed because of the argument constructors; when the system
 * recreates a fragment it uses the no-argument constructor, which leaves tagList and mContext null
 * until initNew is called.
 */
@SuppressLint("ValidFragment")
public class BaiduMapMarkFragment extends SupportMapFragment {

	private MapView mapView;

	private MapController mMapController = null;

	private ArrayList<OverlayItem> mItems = null;

	private OverlayItem mCurItem = null;

	private MapView.LayoutParams mapviewLp;

	private Map<String, MapTagBean> tagList;

	private Context mContext;

	public BaiduMapMarkFragment() {
	}

	/**
	 * attrs and defStyleAttr are accepted but not kept; only the context and tags are stored.
	 */
	public BaiduMapMarkFragment(Context context, AttributeSet attrs,
			int defStyleAttr, Map<String, MapTagBean> tag) {
		super();
		mContext = context;
		initMap(tag);
	}

	public BaiduMapMarkFragment(Context context, AttributeSet attrs,
			Map<String, MapTagBean> tag) {
		super();
		mContext = context;
		initMap(tag);
	}

	public BaiduMapMarkFragment(Context context, Map<String, MapTagBean> tag) {
		super();
		mContext = context;
		initMap(tag);
	}

	public void initMap(Map<String, MapTagBean> tag) {
		tagList = tag;
	}

	public void initNew(Context context, Map<String, MapTagBean> tag) {
		mContext = context;
		initMap(tag);
	}

	/**
	 * The map view exists only from here on, so the map is set up here with the tags given before.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		init(tagList);
		return view;
	}

	private void init(Map<String, MapTagBean> tag) {

		tagList = tag;

		// getMapView returns the view the base class just built, so init must follow
		// super.onCreateView.
		mapView = getMapView();

		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_UP:

					break;

				case MotionEvent.ACTION_DOWN:
                default:
					break;
				}

				// Returning false leaves every touch unconsumed, so the map's own pan and zoom
				// handling still receives it.
				return false;
			}
		});

		mMapController = mapView.getController();

		// 设置地图是否响应点击事件 .
		mMapController.enableClick(true);

		mMapController.setZoom(10);

		GeoPoint p = new GeoPoint(39933859, 116400191);

		// 设置地图中心点
		mMapController.setCenter(p);

	}

	public void initOverlay() {

		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};

		if (null != tagList) {

		}
	}

	public interface PriceOrderSelectListener {
		void onPriceOrderSeleced(String price);
	}

	/**
	 * 动画效果开
	 */
	private ObjectAnimator propertyValuesHolderOpen(View view) {
		// Open animation: scales both axes from 0 past 1.2 back to 1 over 1000 ms, giving a small
		// overshoot.
		PropertyValuesHolder pvHolderX = PropertyValuesHolder
				.ofFloat("scaleX", 0f, 1.2f, 1f);
		PropertyValuesHolder pvHolderY = PropertyValuesHolder
				.ofFloat("scaleY", 0f, 1.2f, 1f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvHolderX, pvHolderY)
				.setDuration(1000);
	}

	/**
	 * 动画效果关
	 */
	private ObjectAnimator propertyValuesHolderClose(View view) {
		PropertyValuesHolder pvHolderX = PropertyValuesHolder
				.ofFloat("scaleX", 1f, 0f);
		PropertyValuesHolder pvHolderY = PropertyValuesHolder
				.ofFloat("scaleY", 1f, 0f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvHolderX, pvHolderY)
				.setDuration(1000);
	}

	ViewParent parent;

	/**
	 * 查找包含地图的 ScrollView
	 */
	private ViewParent getParentView() {
		// A found ScrollView is cached in parent and returned directly afterwards; if there is
		// none, the walk ends with parent null, so each later call walks up from mapView again.
		if (parent != null) {
			return parent;
		} else {
			parent = mapView.getParent();
		}
		while (parent != null && !(parent instanceof ScrollView)) {
			parent = parent.getParent();
		}
		return parent;
	}
}
