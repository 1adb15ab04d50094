// Stand-in for AChartEngine (org.achartengine): draws a series as a smoothed line, with its fill and point marks.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CubicLineChart extends XYChart {
    private final float smoothness;

    public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
        super(dataset, renderer);
        this.smoothness = smoothness;
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeries series,
            XYSeriesRenderer seriesRenderer, float top, float bottom, float baseline, double minY) {
        int count = points.length / 2;
        if (count == 0) {
            return;
        }
        Path line = new Path();
        line.moveTo(points[0], points[1]);
        // Cardinal spline: each segment's control points follow the slope between its neighbours.
        float k = smoothness / 3;
        for (int i = 0; i < count - 1; i++) {
            int prev = Math.max(i - 1, 0);
            int next = Math.min(i + 2, count - 1);
            float c1x = points[2 * i] + (points[2 * i + 2] - points[2 * prev]) * k;
            float c1y = points[2 * i + 1] + (points[2 * i + 3] - points[2 * prev + 1]) * k;
            float c2x = points[2 * i + 2] - (points[2 * next] - points[2 * i]) * k;
            float c2y = points[2 * i + 3] - (points[2 * next + 1] - points[2 * i + 1]) * k;
            line.cubicTo(c1x, c1y, c2x, c2y, points[2 * i + 2], points[2 * i + 3]);
        }
        for (XYSeriesRenderer.FillOutsideLine fill : seriesRenderer.getFillOutsideLines()) {
            if (fill.getType() == XYSeriesRenderer.FillOutsideLine.Type.NONE) {
                continue;
            }
            boolean above = fill.getType() == XYSeriesRenderer.FillOutsideLine.Type.ABOVE
                    || fill.getType() == XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ABOVE;
            float edge = above ? top : bottom;
            Path area = new Path(line);
            area.lineTo(points[2 * count - 2], edge);
            area.lineTo(points[0], edge);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill.getColor());
            canvas.drawPath(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setColor(seriesRenderer.getColor());
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        if (seriesRenderer.getPointStyle() == PointStyle.POINT) {
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(points[2 * i], points[2 * i + 1], renderer.getPointSize() / 2, paint);
            }
        }
        if (seriesRenderer.isDisplayChartValues()) {
            paint.setColor(seriesRenderer.getChartValuesTextColor());
            paint.setTextSize(seriesRenderer.getChartValuesTextSize());
            paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
            for (int i = 0; i < count; i++) {
                canvas.drawText(valueText(series.getY(i)), points[2 * i], points[2 * i + 1] - 4, paint);
            }
        }
    }
}
