// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): the engine's status listener type (the app passes null; nothing reports to it).
package com.baidu.mapapi;

public interface MKGeneralListener {
}
