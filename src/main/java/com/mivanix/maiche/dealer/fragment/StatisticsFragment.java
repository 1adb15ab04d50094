/*
 * Statistics screen: each refresh fetches one StatisticsBean and draws three panels from it. The
 * panels are a bar chart of per-period order counts and two smoothed line charts of order and
 * quote counts, each with its summed total in a TextView. onRefresh calls getData, which sends a
 * GET request whose callBack passes the bean's three arrays to the three draw methods in turn. The
 * draw methods use views bound in initView, so a response must not arrive before onActivityCreated
 * has run. Each draw clears its container first, so repeated refreshes replace the charts instead
 * of stacking them. Chart setup is split between view builders and renderer styling methods for
 * achartengine.
 */
package com.mivanix.maiche.dealer.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.StatisticsBean;
import com.mivanix.maiche.dealer.bean.StatisticsState;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 数据统计
 */
public class StatisticsFragment extends RefreshableFragment {
    /**
     * Shows the total of the numeric per-period order counts that sits above the bar chart.
     */
    private TextView tvTotal; 
    private TextView tvStatisticsOrder;
    private TextView tvStatisticsAccept;
    /**
     * These three containers are emptied and refilled on every successful response.
     */
    private LinearLayout stackedbarLayout;
    private LinearLayout layoutCurveOrder;
    private LinearLayout layoutCurveAccept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        tvTotal = (TextView) findViewById(R.id.fragment_statistics_total_des);
        tvStatisticsOrder = (TextView) findViewById(R.id.tv_statistics_order);
        tvStatisticsAccept = (TextView) findViewById(R.id.tv_statistics_accept);
        stackedbarLayout = (LinearLayout) findViewById(R.id.statistics_stackedbar);
        layoutCurveOrder = (LinearLayout) findViewById(R.id.statistics_curve_orders);
        layoutCurveAccept = (LinearLayout) findViewById(R.id.statistics_curve_quoter);
    }

    /**
     * 获取统计数据
     */
    private void getData() {
        // Each refresh makes a new RESTHttp, and all of them report to the shared callBack.
        RESTHttp<StatisticsBean> http = new RESTHttp<StatisticsBean>(getMaicheActicity(), callBack, StatisticsBean.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        // The parameters are the device IMEI and the app version code; the LinkedHashMap sends
        // them in insertion order.
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        String url = URLs.GET_STATIC_INFO_URL;
        http.doSend(url, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * 显示状态度数据统计
     */
    private void drawStateChartView(StatisticsState[] states) {
        int total = 0;
        for (int i = 0; i < states.length; i++) {
            // "-1" and, as in the bar chart, non-numeric values are skipped; a decimal such as
            // "2.5" counts as 2.
            if (!states[i].getOrders().equals("-1") && StringTool.strIsNumber(states[i].getOrders())) {
                // For example, orders "3", "-1", "abc" and "2.5" give a total of 3 + 2 = 5.
                total += (int) Double.parseDouble(states[i].getOrders());
            }
        }
        tvTotal.setText(String.valueOf(total));
        stackedbarLayout.removeAllViews();
        stackedbarLayout.addView(getBarChartView(states, "#7EA5F9"));
    }

    /**
     * 显示订单数量统计
     */
    private void drawOrderChartView(double[] fullNums) {
        // Only positive entries count, each truncated to an int, so {2.7, -1, 4} gives 2 + 4 = 6.
        int total = 0;
        for (double fullNum : fullNums) {
            if (fullNum > 0) {
                total += (int) fullNum;
            }
        }
        tvStatisticsOrder.setText(String.valueOf(total));
        layoutCurveOrder.removeAllViews();
        layoutCurveOrder.addView(getCubeLineChartView(fullNums, "#6587CC", "#804B71C2"));
    }

    /**
     * 显示报价数量统计
     */
	private void drawAcceptChartView(double[] acceptNums) {
        // Uses the same summing rule as the order panel, applied to quote counts.
        int total = 0;
        for (double acceptNum : acceptNums) {
            if (acceptNum > 0) {
                total += (int) acceptNum;
            }
        }
        tvStatisticsAccept.setText(String.valueOf(total));
        layoutCurveAccept.removeAllViews();
        layoutCurveAccept.addView(getCubeLineChartView(acceptNums, "#6587CC", "#804B71C2"));
    }

    /**
     * 获取状态度数据统计条形图
     */
    private GraphicalView getBarChartView(StatisticsState[] states, String barcolor) {
        // max starts at 0, so if there are no numeric entries, or only non-positive ones, the Y
        // axis spans 0 to 0.
        double max = 0;
        List<String> xLabels = new ArrayList<String>();

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        CategorySeries series = new CategorySeries("");

        //first & last are virtual point, to add space
        series.add(-1);

        double num;
        for (int i = 0; i < states.length; i++) {
            if (StringTool.strIsNumber(states[i].getOrders())) {
                num = Double.parseDouble(states[i].getOrders());
                series.add(num);
                xLabels.add(states[i].getStatTime());
                if (max < num)
                    max = num;
            }
        }

        // This leaves headroom above the tallest bar for its value text: a top count of 40 sets
        // the Y axis maximum to 60.
        max *= 1.5;

        // The trailing -1 mirrors the leading one. CategorySeries.toXYSeries places item k at x =
        // k + 1, so the real bars sit at x = 2 through n + 1.
        series.add(-1);
        dataset.addSeries(series.toXYSeries());

        // bar chart renderer
        XYMultipleSeriesRenderer multipleSeriesRenderer = initBarChartRenderer(xLabels, max);
        XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
        xyRenderer.setColor(Color.parseColor(barcolor));
        xyRenderer.setDisplayChartValues(true);
        xyRenderer.setChartValuesTextColor(Color.parseColor("#FFFFFFFF"));
        xyRenderer.setChartValuesTextSize(30f);
        // Value text is white, 30 units large and right-aligned, so it appears on the bar color.
        xyRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        multipleSeriesRenderer.addSeriesRenderer(xyRenderer);

        GraphicalView mChart = ChartFactory.getBarChartView(getMaicheActicity(), dataset, multipleSeriesRenderer, BarChart.Type.DEFAULT);
        return mChart;
    }

    /**
     * 设定条形图样式
     */
    private XYMultipleSeriesRenderer initBarChartRenderer(List<String> xLabels, double max) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setLabelsTextSize(24f);
        renderer.setLabelsColor(Color.parseColor("#FFFFFF"));
        // achartengine reads the margins in the order top, left, bottom, right.
        renderer.setMargins(new int[]{40, 20, 30, 20});

        // setXLabels(0) turns off numeric X labels so that only the text labels added below
        // appear; setYLabels(0) does the same for the Y axis.
        renderer.setXLabels(0);
        renderer.setMarginsColor(Color.parseColor("#4B71C2"));
        for (int i = 0; i < xLabels.size(); i++) {
            // Label i is placed at x = i + 2, under the bar after the leading padding point.
            // Characters 5 and 6 of statTime become the month number before the "月" suffix, so
            // every statTime must have at least 7 characters or substring throws.
            renderer.addXTextLabel(i + 2, xLabels.get(i).substring(5, 7) + "月");
        }
        renderer.setYLabels(0);
        renderer.setShowLabels(true);
        renderer.setShowTickMarks(false);
        renderer.setXLabelsPadding(10);
        renderer.setShowAxes(true);
        renderer.setAxesColor(Color.parseColor("#FFFFFFFF"));
        renderer.setXAxisColor(Color.parseColor("#FFFFFFFF"));
        // A fully transparent Y axis color hides that axis while the X axis stays white.
        renderer.setYAxisColor(Color.parseColor("#00000000"));
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(max);
        renderer.setShowLegend(false);
        renderer.setBarWidth(55);
        renderer.setBarSpacing(5);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setXLabelsColor(Color.parseColor("#FFFFFFFF"));
        return renderer;
    }

    /**
     * 折线图图表视图
     */
    private GraphicalView getCubeLineChartView(double[] datas, String lineColor, String fillColor) {

        // One color and one point style give exactly one series renderer, so each of the two loops
        // below runs once.
        int[] colors = new int[]{Color.parseColor(lineColor)};
        PointStyle[] pointStyles = new PointStyle[]{PointStyle.POINT};


        //Create a common renderer. It controls the displayed X Y axes, background colors & margins etc.
        XYMultipleSeriesRenderer renderer = initCubeLineChartRenderer();
        int length = colors.length;

        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(pointStyles[i]);
            renderer.addSeriesRenderer(r);
        }

        length = renderer.getSeriesRendererCount();

        for (int i = 0; i < length; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            // Only the last series renderer gets the translucent fill, and here that is the single
            // renderer.
            if (i == length - 1) {
                XYSeriesRenderer.FillOutsideLine fillOutsideLine = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
                fillOutsideLine.setColor(Color.parseColor(fillColor));
                seriesRenderer.addFillOutsideLine(fillOutsideLine);
            }
            seriesRenderer.setLineWidth(2.5f);
            seriesRenderer.setDisplayChartValues(false);
            seriesRenderer.setChartValuesTextSize(10);
        }

        //Create Series
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        CategorySeries series = new CategorySeries("");


        int seriesLength = datas.length;
        for (int i = 0; i < seriesLength; i++) {
            // Values at or below -1 become 0 in the caller's array itself, so -1 plots as 0 while
            // -0.5 stays as it is. The totals were already computed by then and skip non-positive
            // entries anyway.
            datas[i] = (datas[i] > -1) ? (datas[i]) : 0;
            series.add(datas[i]);
        }
        dataset.addSeries(series.toXYSeries());

        // The last argument is the curve smoothness passed to achartengine's cubic line chart.
        GraphicalView mChart = ChartFactory.getCubeLineChartView(getMaicheActicity(), dataset, renderer, 0.5f);
        return mChart;

    }

    /**
     * 设定折线图样式
     */
    private XYMultipleSeriesRenderer initCubeLineChartRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setPointSize(5f);// 折线节点宽度
        renderer.setMargins(new int[]{0, 0, -25, 0});

        renderer.setShowLabels(true);
        renderer.setShowAxes(false);
        renderer.setShowLegend(false);

        // Requests about 30 numeric X labels along the line chart.
        renderer.setXLabels(30);


        renderer.setShowGridY(true);
        renderer.setGridColor(Color.parseColor("#55FFFFFF"));

        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);

        return renderer;
    }

    /**
     * 获取项目统计数据返回结果回调
     */
    RESTCallBack<StatisticsBean> callBack = new RESTCallBack<StatisticsBean>() {

        @Override
        public void onSuccess(StatisticsBean responseInfo) {
            // The three panels are drawn in this order from one response; a null array would throw
            // before the later panels are drawn.
            drawStateChartView(responseInfo.getDataByDay());
            drawOrderChartView(responseInfo.getFullNum());
            drawAcceptChartView(responseInfo.getAcceptanceNum());
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.e("StatisticsFragment callBack", msg);
            // Network failures show the generic server-error toast; result errors show the
            // server's message in onResultError.
            ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onResultError(int errorCode, String msg) {
            // The server's own message is shown as it is, with no logging.
            ToastTool.showWarnToast(getMaicheActicity(), msg);
        }
    };

    @Override
    public void onRefresh() {
        // Every refresh starts a new request; a later response clears and redraws the panels an
        // earlier one drew.
        getData();
    }

    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        this.slidingMenuListener = slidingMenuListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class name and must match the onPageEnd call in onPause for Umeng
        // to pair them.
        MobclickAgent.onPageStart(StatisticsFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StatisticsFragment.class.getName());
    }
}
