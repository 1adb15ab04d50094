// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): the engine manager; this stand-in has no engine or key check to start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
