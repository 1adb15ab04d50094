package com.mivanix.maiche.dealer.bean;

/**
 * Two public String fields, read and written directly; both start null.
 */
public class Regular {
    public String m_Regular;
    public String m_Msg;
}
