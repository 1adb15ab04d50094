/*
 * Holds an account's point total and history; the total and the update time are strings, so
 * callers parse them before arithmetic or comparison.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

public class JifenBean implements Serializable {
	private static final long serialVersionUID = -3941956898842089482L;
	private String Total ;
	private JifenHistoryBean[] History;
	private String AccountId;
	private String LastUpdateTime;
	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public JifenHistoryBean[] getHistory() {
		return History;
	}

	public void setHistory(JifenHistoryBean[] history) {
		History = history;
	}
	
	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	/**
	 * Static accessor exposing the serialization id constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
   
   
}
