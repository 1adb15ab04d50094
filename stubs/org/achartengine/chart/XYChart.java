// Stand-in for AChartEngine (org.achartengine): common drawing of an XY chart (margins, grid, axes, X text labels) around its series.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public abstract class XYChart {
    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    // Margins are {top, left, bottom, right}; the area inside them is the chart frame.
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = renderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2];
        if (right <= left || bottom <= top) {
            return;
        }
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            return;
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (!Double.isNaN(renderer.getYAxisMax())) {
            maxY = renderer.getYAxisMax();
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        float xPerUnit = (float) ((right - left) / (maxX - minX));
        float yPerUnit = (float) ((bottom - top) / (maxY - minY));

        paint.setStyle(Paint.Style.FILL);
        if (renderer.isShowGridY()) {
            paint.setColor(renderer.getGridColor());
            paint.setStrokeWidth(1);
            // Grid lines fall at every whole X value between the data's minimum and maximum, while
            // AChartEngine places these grid lines at its computed X label positions.
            for (double gx = Math.ceil(minX); gx <= maxX; gx++) {
                float px = left + (float) (gx - minX) * xPerUnit;
                canvas.drawLine(px, top, px, bottom, paint);
            }
        }

        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            int count = series.getItemCount();
            float[] points = new float[count * 2];
            for (int i = 0; i < count; i++) {
                points[2 * i] = left + (float) (series.getX(i) - minX) * xPerUnit;
                points[2 * i + 1] = bottom - (float) (series.getY(i) - minY) * yPerUnit;
            }
            drawSeries(canvas, paint, points, series, renderer.getSeriesRendererAt(s), top, bottom,
                    bottom - (float) (Math.max(0, minY) - minY) * yPerUnit, minY);
        }

        if (renderer.getMarginsColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, top, paint);
            canvas.drawRect(x, bottom, x + width, y + height, paint);
            canvas.drawRect(x, top, left, bottom, paint);
            canvas.drawRect(right, top, x + width, bottom, paint);
        }
        if (renderer.isShowAxes()) {
            paint.setStrokeWidth(1);
            paint.setColor(renderer.getXAxisColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setColor(renderer.getYAxisColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }
        // Only the renderer's text labels under the X axis are drawn here, while AChartEngine's
        // XYChart also draws numeric axis labels, tick marks and a legend.
        if (renderer.isShowLabels()) {
            paint.setTextSize(renderer.getLabelsTextSize());
            paint.setTextAlign(Align.CENTER);
            paint.setColor(renderer.getXLabelsColor());
            for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
                float px = left + (float) (label.getKey() - minX) * xPerUnit;
                canvas.drawText(label.getValue(), px,
                        bottom + renderer.getLabelsTextSize() * 4 / 3 + renderer.getXLabelsPadding(), paint);
            }
        }
    }

    // points holds x,y pixel pairs; baseline is the pixel row of y = 0 (or of the Y minimum when it is above 0).
    protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeries series,
            XYSeriesRenderer seriesRenderer, float top, float bottom, float baseline, double minY);

    protected static String valueText(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
