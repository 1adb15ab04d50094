// Stand-in for AChartEngine (org.achartengine): draws each value as a bar centred on its x, with optional value text.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {
    private final Type type;

    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.type = type;
    }

    // Values below the Y minimum (the -1 pads) draw nothing.
    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeries series,
            XYSeriesRenderer seriesRenderer, float top, float bottom, float baseline, double minY) {
        int count = points.length / 2;
        float halfWidth;
        if (renderer.getBarWidth() > 0) {
            halfWidth = renderer.getBarWidth() / 2;
        } else {
            float step = count > 1 ? (points[points.length - 2] - points[0]) / (count - 1) : 20;
            halfWidth = (float) (step / (2 * (1 + renderer.getBarSpacing())));
        }
        for (int i = 0; i < count; i++) {
            if (series.getY(i) < minY) {
                continue;
            }
            // Every series centres its bars on the same x, so several series overlap;
            // AChartEngine's DEFAULT type places them side by side.
            float px = points[2 * i];
            float py = Math.max(top, points[2 * i + 1]);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(seriesRenderer.getColor());
            canvas.drawRect(px - halfWidth, py, px + halfWidth, baseline, paint);
            if (seriesRenderer.isDisplayChartValues()) {
                paint.setColor(seriesRenderer.getChartValuesTextColor());
                paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                canvas.drawText(valueText(series.getY(i)), px, py - 4, paint);
            }
        }
    }
}
