// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): a layer of markers; draws them and reports taps on them.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
    }

    @SuppressWarnings("unchecked")
    public void addItem(OverlayItem item) {
        items.add((Item) item);
    }

    public boolean removeItem(OverlayItem item) {
        return items.remove(item);
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            Drawable marker = place(i, mapView);
            if (marker != null) {
                marker.draw(canvas);
            }
        }
    }

    // The index of the top-most marker under (x, y), or -1.
    int hitTest(int x, int y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Drawable marker = place(i, mapView);
            if (marker != null && marker.getBounds().contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    // Puts the item's marker with its bottom centre on the item's point.
    private Drawable place(int index, MapView mapView) {
        OverlayItem item = items.get(index);
        Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
        if (marker == null) {
            return null;
        }
        Point p = mapView.getProjection().toPixels(item.getPoint(), null);
        int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 40;
        int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 40;
        marker.setBounds(new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y));
        return marker;
    }
}
