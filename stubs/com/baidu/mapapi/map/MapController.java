// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): moves and zooms a MapView; animateTo sends its Message when the move ends.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private static final long ANIMATION_MS = 300;

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(39915000, 116404000);
    private float zoom = 12;
    private boolean clickEnabled = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    GeoPoint getCenter() {
        return center;
    }

    float getZoom() {
        return zoom;
    }

    boolean isClickEnabled() {
        return clickEnabled;
    }

    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }

    // Levels run from 3 to 19, as in the SDK.
    public void setZoom(float level) {
        zoom = Math.max(3, Math.min(19, level));
        mapView.invalidate();
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }

    // Picks the closest zoom at which both spans (microdegrees) fit in the view.
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        if (latSpanE6 <= 0 && lonSpanE6 <= 0 || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }
        double degrees = Math.max(lonSpanE6 / 1E6 / mapView.getWidth(), latSpanE6 / 1E6 / mapView.getHeight());
        setZoom((float) Math.floor(Math.log(360 / (256 * degrees)) / Math.log(2)));
    }

    public void animateTo(final GeoPoint point, final Message message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setCenter(point);
                if (message != null && message.getTarget() != null) {
                    message.sendToTarget();
                }
            }
        }, ANIMATION_MS);
    }
}
