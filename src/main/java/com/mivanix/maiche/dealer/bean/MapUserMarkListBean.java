/*
 * Wraps an array of MapTagBean markers; the accessors call it UserMarkList although the field is
 * named UserLocation.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

public class MapUserMarkListBean implements Serializable {

	private static final long serialVersionUID = 5930580491349189308L;
	private MapTagBean[] UserLocation;

    public MapTagBean[] getUserMarkList() {
        return UserLocation;
    }

    public void setUserMarkList(MapTagBean[] userLocation) {
    	this.UserLocation = userLocation;
    }
	
   
}
