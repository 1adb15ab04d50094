/*
 * Holds a key name with an untyped data object, set together through InitControlDataBean, plus a
 * list of Regular items that is set and read separately.
 */
package com.mivanix.maiche.dealer.bean;

import java.util.List;

public class ControlDataBean 
{
	private String m_keyName;
	private Object m_Data;
	private List<Regular> mRegularList;
	     
    public void InitControlDataBean(String keyName,Object Data)     
    {                 
    	 m_keyName=keyName;    
    	 m_Data=Data;                 
    } 
	public void SetRegular(List<Regular> RegularList )
	{
		mRegularList = RegularList;
	}
	public List<Regular> getRegularList()
	{
		return mRegularList ;
	}
}
