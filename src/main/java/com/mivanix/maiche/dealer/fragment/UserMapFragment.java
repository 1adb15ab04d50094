/*
 * Shows customer map tags on a Baidu MapView: either every tag stored for the account (HOME) or a
 * single tag passed in (COUSROMER_DETAIL). openFrom records the mode and posts message 1 after 500
 * ms. The handler then loads tags from MapTagImpl and asks the server for newer ones, or draws the
 * single detail tag. setMarks turns each tag into a MyOverlayItem on a fresh MarkOverlay and
 * centres the map on the middle of the tags' bounding box. Tapping a marker swaps in a highlighted
 * marker, pans the map and shows a popup with the customer's name, mobile and ordered cars, and
 * dismissing the popup restores the normal marker, with mapMoveLock and mCurItem as the state
 * shared by the tap, the pan-finished message and the dismissal.
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.adapter.MapCarTypeAdapter;
import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.MapTagImpl;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 名称：UserMapFragment.java
 * 类别：页面（Fragment）
 * 功能描述：用户地图管理模块[UserMapFragment.java]。
 */

public class UserMapFragment extends RefreshableFragment {
    private static final String LOG_TAG = "UserMapFragment ";
    private MapView mMapView = null;
    private MapController mMapController = null;
    private MarkOverlay mOverlay = null;
    /**
     * The highlighted replacement item added by MarkOverlay.onTap; the popup's dismiss listener
     * swaps it back to the normal marker, and clearMapTag resets it to null.
     */
    private MyOverlayItem mCurItem = null;
    /**
     * Chooses what message 1 draws and whether closeSelf uncovers the previous page; openFrom sets
     * it.
     */
    private BeforeView mBeforeView = BeforeView.HOME;
    private View parent;
    private Context context;
    private MapTagImpl mapTagImpl; // 客户坐标业务层
    private Projection projection;
    private RelativeLayout title_bar;
    private View popup_view;
    private PopupWindow popupWindow_list;
    private ListView lv_cartype_list;
    private TextView tx_username, tx_usernum;
    private RESTHttp<MapTagBean> http;
    /**
     * Set when message 1 runs and cleared by closeMap and close; getDataFromDB zooms to the tag
     * span only while it is true.
     */
    private boolean isMapShown = false;// 地图是否已经打开
    /**
     * Taken by a marker tap and held until its popup is shown, so further taps are swallowed while
     * the map is still panning to the first one.
     */
    private boolean mapMoveLock = false;
    private LayoutInflater inflater;
    /**
     * Detail mode only: a one-element array holding the MapTagBean given to openFrom.
     */
    private MapTagBean[] detailMarks; // 需要内部显示的集合
    private Activity parentActivity;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // openFrom posts message 1 after a 500 ms delay. Message 2 is what
            // mMapController.animateTo sends when the pan to a tapped marker ends, with the tapped
            // item in msg.obj.
            switch (msg.what) {
                case 1: {
                    isMapShown = true;
                    if (mBeforeView == BeforeView.HOME) {
                        // Stored tags are drawn first. getUserMarksFromServer then fetches newer
                        // ones, and its callback stores them and calls getDataFromDB again to
                        // redraw.
                        getDataFromDB();
                        getUserMarksFromServer();
                    } else if (mBeforeView == BeforeView.COUSROMER_DETAIL) {
                        clearMapTag();
                        setMarks(detailMarks);
                    }
                }
                break;
                case 2: {
                    // The pixel position is taken after the pan has finished, so it reflects the
                    // marker's new place on screen.
                    Point point = projection.toPixels(((MyOverlayItem) msg.obj).getPoint(), null);
                    if (title_bar != null) {
                        showPopupWindow(title_bar, point.x, point.y, ((MyOverlayItem) msg.obj).getData());
                        // Releases the lock taken in onTap now that the popup is up.
                        mapMoveLock = false;
                    }
                }
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        parent = inflater.inflate(R.layout.fragment_user_map, container, false);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapTagImpl = MapTagImpl.getInstance(getMaicheActicity());
        if (context == null && getMaicheActicity() != null)
            context = getMaicheActicity();
        initView();
        if (slidingMenuListener != null) {
            // 滑动菜单忽略左右滑动视图
            slidingMenuListener.addIgnoredView(getView());
        }
        // Map control must be set up before showData, because setMarks uses mMapController.
        initMapControl();
        showData();
        // Runs after showData, so detail marks drawn there are removed again; message 1 from
        // openFrom clears and redraws them.
        clearMapTag();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mMapView = (MapView) parent.findViewById(R.id.bmapView);
        title_bar = (RelativeLayout) parent.findViewById(R.id.title_bar);
        // Hidden by default; showData reveals it only in detail mode, and every popup is
        // positioned relative to it.
        title_bar.setVisibility(View.GONE);
        ImageButton ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * 展现数据
     */
    private void showData() {
        if (mBeforeView == BeforeView.COUSROMER_DETAIL) {
            if (title_bar != null) {
                title_bar.setVisibility(View.VISIBLE);
            }
            setMarks(detailMarks);
        }
    }

    private boolean isShow() {
        return isVisible();
    }

    //初始化地图控件
    private void initMapControl() {
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        // Starting zoom level; getDataFromDB may replace it through zoomToSpan once tags are
        // drawn.
        mMapController.setZoom(14.0f);

        //隐藏原有缩放控件
        mMapView.setBuiltInZoomControls(false);
        //获取地图投影对象
        projection = mMapView.getProjection();
        isMapShown = false;
        mapMoveLock = false;
    }

    @Override
    public void onRefresh() {
        Log.i("", "");
    }

    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        this.slidingMenuListener = slidingMenuListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UserMapFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UserMapFragment.class.getName());
    }

    public enum BeforeView {
        HOME, // 首页
        COUSROMER_DETAIL // 客户详情
    }

    /**
     * 启动地图页面
     *
     * @param from 启动来源：首页或客户详情页
     */
    public void openFrom(final BeforeView from, final Object data) {
        mBeforeView = from;
        try {
            if (mBeforeView == BeforeView.HOME) {
                handler.sendEmptyMessageDelayed(1, 500);
            } else if (mBeforeView == BeforeView.COUSROMER_DETAIL) {
                // A null detail bean returns without posting message 1, so nothing is drawn.
                if (data == null)
                    return;
                detailMarks = new MapTagBean[1];
                // Data that is not a MapTagBean throws ClassCastException here, which the catch
                // below prints, and no message is posted.
                detailMarks[0] = (MapTagBean) data;
                handler.sendEmptyMessageDelayed(1, 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭页面销毁资源
     */
    public void closeMap() {
        // Drops a pending delayed message 1, so a map opened and then closed within 500 ms does
        // not load or draw tags afterwards.
        handler.removeMessages(1);
        closePopupWindow();
        isMapShown = false;
    }

    /***
     * 返回按钮
     */
    @Override
    public boolean close() {
        // In detail mode the hosting activity is finished too. Any exception there, including from
        // a null parentActivity, is swallowed so closeSelf still runs.
        if (mBeforeView == BeforeView.COUSROMER_DETAIL) {
			isMapShown = false;
            try {
				parentActivity.finish();
            } catch (Exception e) {
            }
        }
        closeSelf();
		isMapShown = false;
        return true;
    }

    private void closeSelf() {
        // 关闭地图销毁资源
        clearMapTag();
        closeMap();
        // Only a page opened from customer detail uncovers the previous page and reports itself
        // closed; in HOME mode closeSelf just clears tags and the popup.
        if (BeforeView.HOME != mBeforeView) {
            if (previous != null) {
                previous.setCovered(false);
            }
            onClosed();
        }
    }

    /**
     * 地图工具方法
     */
    //高德坐标转百度坐标的方法
    public GeoPoint convertToBaidu(final int gd_jd, final int gd_wd) {
        // The two integers are passed in the order given to GeoPoint's constructor, then converted
        // with fromGcjToBaidu.
        GeoPoint point = new GeoPoint(gd_jd, gd_wd);
        return CoordinateConvert.fromGcjToBaidu(point);
    }

    /**
     * 放置所有的图标到地图中
     */
    public void setMarks(MapTagBean[] marks) {
        if (marks == null || marks.length == 0)
            return;
        // Each call makes a new overlay. Earlier overlays stay on the map unless clearMapTag ran
        // first, as it does in getDataFromDB and message 1.
        mOverlay = new MarkOverlay(this.getResources().getDrawable(R.drawable.icon_gcoding2), mMapView);
        // 取最中间定位
        try {
            // The centre is the midpoint of the bounding box of all the tags' coordinates, not an
            // average of the points.
            GeoPoint cp = getBaiduCenter(marks);
            mMapController.setCenter(cp);
            for (int i = 0; i < marks.length; i++) {
                // Marker positions come from getBaiDuGeoPoint, while the centre and zoom span are
                // computed from getGDLongitude and getGDLatitude.
                GeoPoint p = marks[i].getBaiDuGeoPoint();
                MyOverlayItem item = new MyOverlayItem(p, marks[i].getUserName(), marks[i]);
                item.setMarker(this.getResources().getDrawable(R.drawable.icon_gcoding2));
                // 添加图标
                mOverlay.addItem(item);
            }
            //添加覆盖物
            mMapView.getOverlays().add(mOverlay);
            mMapView.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从数据库获取当前业务下的所有客户标示集合
     */
    private void getDataFromDB() {
        if (mapTagImpl != null) {
            //获取已经接到订单的人
            List<MapTagBean> list = mapTagImpl.getMapTagList(PreferenceTool.get("AccountId", "-1"));
            if (list == null || list.isEmpty()) {
                // With no stored tags, the map is centred on the dealer position kept in
                // preferences instead. "-1" for either value means unset and leaves the centre
                // unchanged.
                String latitude = PreferenceTool.get("DealerLatitude", "-1");
                String longitude = PreferenceTool.get("DealerLongitude", "-1");
                try {
                    if (!latitude.equals("-1") && !longitude.equals("-1")) {
                        //放入门店位置
                        GeoPoint cp = new GeoPoint((int) (Double.valueOf(latitude) * 1E6), (int) (Double.valueOf(longitude) * 1E6));
                        mMapController.setCenter(CoordinateConvert.fromGcjToBaidu(cp));
                    }
                } catch (Exception e) {
                    Log.e("getDataFromDB", e.toString());
                }
            } else {
                clearMapTag();
                MapTagBean[] beanlist = list.toArray(new MapTagBean[list.size()]);
                setMarks(beanlist);
                // Zooming is skipped once closeMap has cleared isMapShown, e.g. when the server
                // reply arrives after the map was closed.
                if (isMapShown) {
                    // Spans are in micro-degrees: tags at longitudes 116.25 and 116.5 give w =
                    // 250000. zoomToSpan takes the latitude span first, hence (h, w).
                    int w = getMaxX(beanlist) - getMinX(beanlist);
                    int h = getMaxY(beanlist) - getMinY(beanlist);
                    mMapView.getController().zoomToSpan(h, w);
                }
            }
        }
    }

    /**
     * 获取百度坐标中心点
     *
     * @param marks 内部数据集合
     * @return 中心点
     */
    private GeoPoint getBaiduCenter(MapTagBean[] marks) {
        int x, y;
        // With longitudes 116.25 and 116.5, x = (116250000 + 116500000) / 2 = 116375000; integer
        // division drops any odd half.
        x = (getMinX(marks) + getMaxX(marks)) / 2;
        y = (getMinY(marks) + getMaxY(marks)) / 2;
        // GeoPoint takes latitude first, so y goes before x.
        return CoordinateConvert.fromGcjToBaidu(new GeoPoint(y, x));
    }

    /**
     * 对数组来了解决地图的位置
     */
    public int getMinX(MapTagBean[] marks) {
        // All the min and max helpers start from marks[0], so they need a non-empty array; an
        // empty one throws ArrayIndexOutOfBoundsException. The int versions truncate each scaled
        // value toward zero.
        int x = (int) (marks[0].getGDLongitude() * 1E6);
        for (int i = 0; i < marks.length; i++) {
            int temp = (int) (marks[i].getGDLongitude() * 1E6);
            if (x > temp) {
                x = temp;
            }
        }
        return x;
    }

    /**
     * Same scan as getMinX, but on the raw double value with no scaling.
     */
    public double getMinLongitude(MapTagBean[] marks) {
        double x = marks[0].getGDLongitude();
        for (int i = 0; i < marks.length; i++) {
            double temp = marks[i].getGDLongitude();
            if (x > temp) {
                x = temp;
            }
        }
        return x;
    }

    public int getMaxX(MapTagBean[] marks) {
        int x = (int) (marks[0].getGDLongitude() * 1E6);
        for (int i = 0; i < marks.length; i++) {
            int temp = (int) (marks[i].getGDLongitude() * 1E6);
            if (x < temp) {
                x = temp;
            }
        }
        return x;
    }

    public double getMaxLongitude(MapTagBean[] marks) {
        double x = marks[0].getGDLongitude();
        for (int i = 0; i < marks.length; i++) {
            double temp = marks[i].getGDLongitude();
            if (x < temp) {
                x = temp;
            }
        }
        return x;
    }

    public int getMinY(MapTagBean[] marks) {
        int y = (int) (marks[0].getGDLatitude() * 1E6);
        for (int i = 0; i < marks.length; i++) {
            int temp = (int) (marks[i].getGDLatitude() * 1E6);
            if (y > temp) {
                y = temp;
            }
        }
        return y;
    }

    public double getMinLatitude(MapTagBean[] marks) {
        double y = marks[0].getGDLatitude();
        for (int i = 0; i < marks.length; i++) {
            double temp = marks[i].getGDLatitude();
            if (y > temp) {
                y = temp;
            }
        }
        return y;
    }

    public int getMaxY(MapTagBean[] marks) {
        int y = (int) (marks[0].getGDLatitude() * 1E6);
        for (int i = 0; i < marks.length; i++) {
            int temp = (int) (marks[i].getGDLatitude() * 1E6);
            if (y < temp) {
                y = temp;
            }
        }
        return y;
    }

    public double getMaxLatitude(MapTagBean[] marks) {
        double y = marks[0].getGDLatitude();
        for (int i = 0; i < marks.length; i++) {
            double temp = marks[i].getGDLatitude();
            if (y < temp) {
                y = temp;
            }
        }
        return y;
    }

    /**
     * 清空地图标识
     */

    public void clearMapTag() {
        // Forgets the highlighted item first, so the dismissal that closeMap triggers right after
        // clearMapTag in closeSelf does not re-add a marker.
        mCurItem = null;
        if (mOverlay != null) {
            mOverlay.removeAll();
        }
        if (mMapView != null) {
            // Removes every overlay from the view, not only mOverlay.
            mMapView.getOverlays().clear();
            mMapView.refresh();
        }
    }

    /**
     * 获取包含指定用户所有的标示
     */
    private void getUserMarksFromServer() {
        RESTHttp<MapTagBean[]> http = new RESTHttp<MapTagBean[]>(context, userMarksCallBack, MapTagBean[].class);
        String url = URLs.GET_USER_LOCATIONS_URL;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        // Fallback that is sent when MapTagImpl cannot supply the last update time.
        String lastUpdateTime = "19000101000000000";
        try {
            lastUpdateTime = mapTagImpl.getLastUpdateTime(PreferenceTool.get("AccountId", "-1"));
        } catch (Exception ex) {

        }
        // The server is asked only for changes after this time. userMarksCallBack merges them into
        // the database.
        param.put("LastUpdateTime", lastUpdateTime);
        param.put("ClientVer", Tool.getVersionCode());
        http.doSend(url, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * ============图层显示============
     */
    public class MarkOverlay extends ItemizedOverlay {

        public MarkOverlay(Drawable marker, MapView mapView) {
            super(marker, mapView);
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            // Taps on empty map are not consumed.
            return false;
        }

        @Override
        public boolean onTap(int index) {
            // A tap that arrives while another is still being handled is consumed and ignored.
            if (mapMoveLock)
                return true;
            mapMoveLock = true;

            MyOverlayItem item = (MyOverlayItem) getItem(index);
            GeoPoint p = item.getPoint();
            closePopupWindow();
            try {
                // Markers are swapped by removing and re-adding. The tapped item is replaced by a
                // copy with the icon_gcoding marker, and that copy becomes mCurItem.
                mOverlay.removeItem(item);
                p = item.getPoint();
                MyOverlayItem selectedItem = new MyOverlayItem(p, item.getTitle(), item.getData());
                selectedItem.setMarker(UserMapFragment.this.getResources().getDrawable(R.drawable.icon_gcoding));
                mOverlay.addItem(selectedItem);
                mCurItem = selectedItem;
            } catch (Exception ex) {
                // On failure the lock is released at once, but the method still pans or shows the
                // popup for the tapped item.
                mapMoveLock = false;
                Log.e("MarkOverlay", "Click too FAST");
            }
            mMapView.refresh();

            Point center = mMapView.getCenterPixel();
            final Point target = projection.toPixels(item.getPoint(), null);
            // The map pans only when both x and y differ from the centre pixel, and message 2 then
            // shows the popup after the pan. Otherwise the popup opens at once at the current
            // pixel position.
            if (center.x != target.x && center.y != target.y) {
                // 先移动到标识点，移动结束后再弹出窗口
                Message msg = new Message();
                msg.what = 2;
                msg.setTarget(handler);
                msg.obj = item;
                mMapController.animateTo(item.getPoint(), msg);
            } else {
                if (title_bar == null)
                    return true;
                showPopupWindow(title_bar, target.x, target.y, item.getData());
                mapMoveLock = false;
            }
            Log.i("", "");
            return true;
        }
    }

    /**
     * 处理网络请求返回 返回指定用户所有的标示
     */

    private RESTCallBack<MapTagBean[]> userMarksCallBack = new RESTCallBack<MapTagBean[]>() {

        @Override
        public void onSuccess(MapTagBean[] temp) {
            try {
                // A null reply changes nothing.
                if (temp == null)
                    return;
                // New server tags are merged into the database, then getDataFromDB redraws
                // everything from it. Any error while storing or drawing is swallowed.
                mapTagImpl.addAllMapTagBean(temp);
                getDataFromDB();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.i(LOG_TAG + "onFailure", msg);
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            Log.i(LOG_TAG + "onResultError", errorMsg);
        }
    };

    /**
     * 标识点管理类
     */
    public class MyOverlayItem extends OverlayItem {
        /**
         * The tag shown in this marker's popup, kept so the marker can be rebuilt with a different
         * icon without losing it.
         */
        private MapTagBean data;

        public MyOverlayItem(GeoPoint point, String title, MapTagBean data) {
            super(point, title, "");
            this.data = data;
        }

        public MapTagBean getData() {
            return this.data;
        }
    }

    private void showPopupWindow(View parent, int pos_x, int pos_y, final MapTagBean bean) {
        if (bean == null)
            return;
        // Dismissing an open popup first also fires its dismiss listener, which restores the
        // previously highlighted marker.
        closePopupWindow();
        try {
            popup_view = inflater.inflate(R.layout.map_markpop, null);
            // The PopupWindow is created once and reused for later markers. The list and text
            // views below are likewise looked up only the first time.
            if (popupWindow_list == null) {
                popupWindow_list = new PopupWindow(popup_view);
            }
            popupWindow_list.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        // Replaces the highlighted copy from onTap in mOverlay with a copy that
                        // uses the normal icon_gcoding2 marker.
                        if (mCurItem != null) {
                            mOverlay.removeItem(mCurItem);
                            GeoPoint p = mCurItem.getPoint();
                            MyOverlayItem normalItem = new MyOverlayItem(p, mCurItem.getTitle(), mCurItem.getData());
                            normalItem.setMarker(UserMapFragment.this.getResources().getDrawable(R.drawable.icon_gcoding2));
                            mOverlay.addItem(normalItem);
                            mMapView.refresh();
                        }
                    } catch (Exception e) {
                        Log.e("MarkOverlay", "Click too FAST");
                    }
                }
            });

            if (lv_cartype_list == null) {
                lv_cartype_list = (ListView) popup_view.findViewById(R.id.lv_cartype_list);
            }

            if (tx_username == null) {
                tx_username = (TextView) popup_view.findViewById(R.id.tx_username);
            }
            if (tx_usernum == null) {
                tx_usernum = (TextView) popup_view.findViewById(R.id.tx_usernum);
            }
            tx_username.setText(bean.getUserName());
            tx_usernum.setText(bean.getUserMobile());
            int carCount = 0;
            if (bean.getOrderCarNames() != null && bean.getOrderCarNames().length > 0) {
                MapCarTypeAdapter mapcartypeAdapter = new MapCarTypeAdapter(context, Arrays.asList(bean.getOrderCarNames()));
                lv_cartype_list.setAdapter(mapcartypeAdapter);
                carCount = bean.getOrderCarNames().length;
            } else {
                lv_cartype_list.setAdapter(null);
            }
            // Height grows by one item height per ordered car and is capped at the maximum. With a
            // minimum of 100 px, items of 40 px and 3 cars it is 220 px, cut to 200 px if that is
            // the maximum.
            int minHeight_pix = getResources().getDimensionPixelSize(R.dimen.POPUPWINDOW_MinHeight);
            int maxHeight_pix = getResources().getDimensionPixelSize(R.dimen.POPUPWINDOW_MaxHeight);
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.POPUPWINDOW_ItemHeight);
            int popupHeight = minHeight_pix + carCount * itemHeight;
            if (popupHeight > maxHeight_pix) {
                popupHeight = maxHeight_pix;
            }
            popupWindow_list.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow_list.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow_list.setOutsideTouchable(true);
            popupWindow_list.setBackgroundDrawable(new BitmapDrawable());

            // measure(0, 0) uses unspecified measure specs, which gives the content's natural
            // width for centring.
            popupWindow_list.getContentView().measure(0, 0);
            int w = popupWindow_list.getContentView().getMeasuredWidth();
            // Centres the popup horizontally on the marker and puts its bottom edge at the
            // marker's y position.
            int popupX = pos_x - w / 2;
            int popupY = pos_y - popupHeight;
            // showAsDropDown first shows the popup under the title bar. update then moves it,
            // adding the title bar height and the POPUPWINDOW_Y_Offset dimension to the y
            // position.
            popupWindow_list.showAsDropDown(title_bar);
            title_bar.measure(0, 0);
            popupWindow_list.update(popupX, popupY + title_bar.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.POPUPWINDOW_Y_Offset), w, popupHeight);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void closePopupWindow() {
        if (popupWindow_list != null) {
            popupWindow_list.dismiss();
        }
    }

    /**
     * 设置父Activity
     *
     * @param parentActivity
     */
    public void setParentActivity(Activity parentActivity) {
        // Needed in detail mode, where close also finishes this activity.
        this.parentActivity = parentActivity;
    }
}
