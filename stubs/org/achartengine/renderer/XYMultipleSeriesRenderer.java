// Stand-in for AChartEngine (org.achartengine): chart-wide drawing settings plus one renderer per series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private float labelsTextSize = 10;
    private int labelsColor = Color.LTGRAY;
    private int[] margins = new int[]{20, 30, 10, 20};
    /**
     * This field is only stored, as are yLabels, showTickMarks, showLegend and the pan and zoom
     * flags: nothing in this stub reads them, while AChartEngine uses them for the number of axis
     * labels, for tick marks, for the legend and for touch pan and zoom.
     */
    private int xLabels = 5;
    private int yLabels = 5;
    private int marginsColor;
    private boolean showLabels = true;
    private boolean showTickMarks = true;
    private boolean showAxes = true;
    private boolean showLegend = true;
    private boolean showGridY;
    private float xLabelsPadding;
    private int xAxisColor = Color.LTGRAY;
    private int yAxisColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private float barWidth;
    private double barSpacing;
    private float pointSize = 3;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public int getSeriesRendererCount() { return seriesRenderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float size) { this.labelsTextSize = size; }
    public void setLabelsColor(int color) { this.labelsColor = color; }
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setXLabels(int xLabels) { this.xLabels = xLabels; }
    public void setYLabels(int yLabels) { this.yLabels = yLabels; }
    public int getMarginsColor() { return marginsColor; }
    public void setMarginsColor(int color) { this.marginsColor = color; }
    public boolean isShowLabels() { return showLabels; }
    public void setShowLabels(boolean show) { this.showLabels = show; }
    public void setShowTickMarks(boolean show) { this.showTickMarks = show; }
    public boolean isShowAxes() { return showAxes; }
    public void setShowAxes(boolean show) { this.showAxes = show; }
    public void setShowLegend(boolean show) { this.showLegend = show; }
    public boolean isShowGridY() { return showGridY; }
    public void setShowGridY(boolean show) { this.showGridY = show; }
    public float getXLabelsPadding() { return xLabelsPadding; }
    public void setXLabelsPadding(float padding) { this.xLabelsPadding = padding; }
    public void setAxesColor(int color) { this.xAxisColor = color; this.yAxisColor = color; }
    public int getXAxisColor() { return xAxisColor; }
    public void setXAxisColor(int color) { this.xAxisColor = color; }
    public int getYAxisColor() { return yAxisColor; }
    public void setYAxisColor(int color) { this.yAxisColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setXLabelsColor(int color) { this.xLabelsColor = color; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { this.gridColor = color; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { this.yAxisMin = min; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { this.yAxisMax = max; }
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { this.barWidth = width; }
    public double getBarSpacing() { return barSpacing; }
    public void setBarSpacing(double spacing) { this.barSpacing = spacing; }
    public float getPointSize() { return pointSize; }
    public void setPointSize(float size) { this.pointSize = size; }
    public void setPanEnabled(boolean enabled) { this.panEnabled = enabled; }
    public void setZoomEnabled(boolean enabled) { this.zoomEnabled = enabled; }
}
