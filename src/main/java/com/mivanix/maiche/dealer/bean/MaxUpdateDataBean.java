/*
 * Holds the last update time and largest id seen for orders; both start as empty strings, so
 * getters return "" rather than null until set.
 */
package com.mivanix.maiche.dealer.bean;

public class MaxUpdateDataBean
{
	private String Order_LastUpdateTime="";
	private String Order_MaxID="";
	
	
	public String getOrder_LastUpdateTime()
	{
		return Order_LastUpdateTime;
	}
	public String getOrder_MaxID()
	{
		return Order_MaxID;
	}
	
	public void setOrder_LastUpdateTime(String _Order_LastUpdateTime)
	{
		Order_LastUpdateTime=_Order_LastUpdateTime;
	}
	public void setOrder_MaxID(String _Order_MaxID)
	{
		Order_MaxID=_Order_MaxID;
	}

}
