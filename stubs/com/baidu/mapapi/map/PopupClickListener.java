// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi): listener for clicks on a map popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
