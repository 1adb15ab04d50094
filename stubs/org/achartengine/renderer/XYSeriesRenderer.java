// Stand-in for AChartEngine (org.achartengine): how one series is drawn (colour, line, points, value text, fills).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayChartValues;
    private int chartValuesTextColor = Color.LTGRAY;
    private float chartValuesTextSize = 10;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    /**
     * Stays null until set in this stub, while AChartEngine's series renderer starts at
     * PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private float lineWidth = 1;
    private final List<FillOutsideLine> fillOutsideLines = new ArrayList<FillOutsideLine>();

    public static class FillOutsideLine {
        private final Type type;
        private int color = Color.argb(125, 0, 0, 200);

        public enum Type {
            NONE, BOUNDS_ALL, BOUNDS_BELOW, BOUNDS_ABOVE, BELOW, ABOVE
        }

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setDisplayChartValues(boolean display) { this.displayChartValues = display; }
    public int getChartValuesTextColor() { return chartValuesTextColor; }
    public void setChartValuesTextColor(int color) { this.chartValuesTextColor = color; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setChartValuesTextSize(float size) { this.chartValuesTextSize = size; }
    public Paint.Align getChartValuesTextAlign() { return chartValuesTextAlign; }
    public void setChartValuesTextAlign(Paint.Align align) { this.chartValuesTextAlign = align; }
    public PointStyle getPointStyle() { return pointStyle; }
    public void setPointStyle(PointStyle style) { this.pointStyle = style; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public List<FillOutsideLine> getFillOutsideLines() { return fillOutsideLines; }
    public void addFillOutsideLine(FillOutsideLine fill) { fillOutsideLines.add(fill); }
}
