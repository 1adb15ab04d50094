// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): a layer drawn on a MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

    void draw(Canvas canvas, MapView mapView) {
    }
}
