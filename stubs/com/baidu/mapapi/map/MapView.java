// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): a plain map view without tiles; draws its overlays' markers around the centre and passes taps to them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    // A linear projection: 256 * 2^zoom pixels span 360 degrees on both axes.
    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint point, Point out) {
            if (out == null) {
                out = new Point();
            }
            double perDegree = pixelsPerDegree();
            GeoPoint center = controller.getCenter();
            out.x = getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * perDegree);
            out.y = getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * perDegree);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double perDegree = pixelsPerDegree();
            GeoPoint center = controller.getCenter();
            return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / perDegree * 1E6),
                    center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / perDegree * 1E6));
        }
    };

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    // This stand-in draws no zoom controls.
    public void setBuiltInZoomControls(boolean on) {
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        invalidate();
    }

    public Point getCenterPixel() {
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, controller.getZoom()) / 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat colour stands in for the real map's tiles, which this stub never loads.
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this);
        }
        super.onDraw(canvas);
    }

    // A tap on a marker goes to onTap(index) of the top-most overlay holding it; otherwise each
    // ItemizedOverlay gets onTap(point, this) until one consumes it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!controller.isClickEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof ItemizedOverlay) {
                ItemizedOverlay<?> layer = (ItemizedOverlay<?>) overlays.get(i);
                int index = layer.hitTest(x, y, this);
                if (index >= 0) {
                    layer.onTap(index);
                    return true;
                }
            }
        }
        GeoPoint point = projection.fromPixels(x, y);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).onTap(point, this)) {
                return true;
            }
        }
        return true;
    }
}
