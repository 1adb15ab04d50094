/*
 * Holds one order row as plain text fields: order state and timing, payment figures, buyer contact
 * details, car series data and quotation status, each exposed through a getter and setter pair
 * with no logic between them. Every value, including times, counts and money amounts, is stored as
 * a String, so any parsing, validation or formatting happens in callers. The class is
 * Serializable, so instances can be written to and read back from Java object streams.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter runs.
 */
public class NewOrderListBean implements Serializable {
	/**
	 * Pinning the serial version stops Java serialization from deriving one from the class shape;
	 * changing this number makes streams written with the old value fail to load with
	 * InvalidClassException, while adding or removing fields under the same number still loads,
	 * leaving unmatched new fields null.
	 */
	private static final long serialVersionUID = 78606999981947162L;
	/**
	 * Field names start with an upper-case letter and differ from the setter parameters only in
	 * that first letter, which is what lets each setter assign to the field without this.
	 */
	private String Order_Id;             
	private String Order_CarId;           
	private String Order_ColorName;       
	private String Order_Status;
	/**
	 * Times such as this one are kept as raw text in whatever format the source supplied; nothing
	 * here checks or converts them, so comparing two of them needs parsing first.
	 */
	private String Order_SellTime;
	private String Order_SellType;
	private String Order_HaveLicense;
	private String Order_CreateTime;
	private String Order_UserId;
	/**
	 * Counts are Strings too; a caller reading "3" must parse it, for example with
	 * Integer.parseInt, which throws NumberFormatException on null, empty or non-numeric text.
	 */
	private String Order_SelDealerNum;
	private String Order_QuotationDealerNum;
	private String Order_PayLastTime;
	private String Order_SendQuotationTime;
	private String Order_CloseQuotationTime;
	private String Order_CloseSelectTime;
	private String Order_SelectQuotationId;
	private String Order_PayBackLastTime;
	private String Order_IsShow;
	private String Order_OrderTimeOut;
	/**
	 * The payment amounts are independent text values; nothing here ties the total to the money
	 * and coupon amounts, so a caller that needs them consistent has to compare them itself.
	 */
	private String PayOrder_MoneyAmount;
	private String PayOrder_PayTime;
	private String PayOrder_CouponsAmount;
	private String PayOrder_TotalAmount;
	private String PayOrder_PayStatus;
	private String PayOrder_PayType;
	private String PayOrder_TimeOutDate;
	/**
	 * Name and phone number travel with the rest of the bean, so any copy written to an object
	 * stream includes them.
	 */
	private String User_RealName;
	private String User_PhoneNumber;
	private String SerialID;
	private String CarName;
	private String SpellFirst;
	private String YearType;
	private String BrandID;
	private String SerialName;
	private String SerialShowName;
	private String SerialOtherName;
	private String SerialEName;
	private String SerialSpell;
	private String CarLevel;
	private String CarLevelName;
	private String PayOrderDescribe;
	private String QuotationUserName;
	private String QuotationState;
	/**
	 * Each getter returns the stored reference unchanged, or null if the matching setter has never
	 * been called.
	 */
	public String getOrder_Id() {
		return Order_Id;
	}
	/**
	 * Renaming a setter parameter to match its field exactly would shadow the field and turn the
	 * line into a self-assignment, silently dropping the value; keep the lower-case first letter
	 * or write this.
	 */
	public void setOrder_Id(String order_Id) {
		Order_Id = order_Id;
	}
	public String getOrder_CarId() {
		return Order_CarId;
	}
	public void setOrder_CarId(String order_CarId) {
		Order_CarId = order_CarId;
	}
	public String getOrder_ColorName() {
		return Order_ColorName;
	}
	public void setOrder_ColorName(String order_ColorName) {
		Order_ColorName = order_ColorName;
	}
	public String getOrder_Status() {
		return Order_Status;
	}
	public void setOrder_Status(String order_Status) {
		Order_Status = order_Status;
	}
	public String getOrder_SellTime() {
		return Order_SellTime;
	}
	public void setOrder_SellTime(String order_SellTime) {
		Order_SellTime = order_SellTime;
	}
	public String getOrder_SellType() {
		return Order_SellType;
	}
	public void setOrder_SellType(String order_SellType) {
		Order_SellType = order_SellType;
	}
	public String getOrder_HaveLicense() {
		return Order_HaveLicense;
	}
	public void setOrder_HaveLicense(String order_HaveLicense) {
		Order_HaveLicense = order_HaveLicense;
	}
	public String getOrder_CreateTime() {
		return Order_CreateTime;
	}
	public void setOrder_CreateTime(String order_CreateTime) {
		Order_CreateTime = order_CreateTime;
	}
	public String getOrder_UserId() {
		return Order_UserId;
	}
	public void setOrder_UserId(String order_UserId) {
		Order_UserId = order_UserId;
	}
	public String getOrder_SelDealerNum() {
		return Order_SelDealerNum;
	}
	public void setOrder_SelDealerNum(String order_SelDealerNum) {
		Order_SelDealerNum = order_SelDealerNum;
	}
	public String getOrder_QuotationDealerNum() {
		return Order_QuotationDealerNum;
	}
	public void setOrder_QuotationDealerNum(String order_QuotationDealerNum) {
		Order_QuotationDealerNum = order_QuotationDealerNum;
	}
	public String getOrder_PayLastTime() {
		return Order_PayLastTime;
	}
	public void setOrder_PayLastTime(String order_PayLastTime) {
		Order_PayLastTime = order_PayLastTime;
	}
	public String getOrder_SendQuotationTime() {
		return Order_SendQuotationTime;
	}
	public void setOrder_SendQuotationTime(String order_SendQuotationTime) {
		Order_SendQuotationTime = order_SendQuotationTime;
	}
	public String getOrder_CloseQuotationTime() {
		return Order_CloseQuotationTime;
	}
	public void setOrder_CloseQuotationTime(String order_CloseQuotationTime) {
		Order_CloseQuotationTime = order_CloseQuotationTime;
	}
	public String getOrder_CloseSelectTime() {
		return Order_CloseSelectTime;
	}
	public void setOrder_CloseSelectTime(String order_CloseSelectTime) {
		Order_CloseSelectTime = order_CloseSelectTime;
	}
	public String getOrder_SelectQuotationId() {
		return Order_SelectQuotationId;
	}
	public void setOrder_SelectQuotationId(String order_SelectQuotationId) {
		Order_SelectQuotationId = order_SelectQuotationId;
	}
	public String getOrder_PayBackLastTime() {
		return Order_PayBackLastTime;
	}
	public void setOrder_PayBackLastTime(String order_PayBackLastTime) {
		Order_PayBackLastTime = order_PayBackLastTime;
	}
	public String getOrder_IsShow() {
		return Order_IsShow;
	}
	public void setOrder_IsShow(String order_IsShow) {
		Order_IsShow = order_IsShow;
	}
	public String getOrder_OrderTimeOut() {
		return Order_OrderTimeOut;
	}
	public void setOrder_OrderTimeOut(String order_OrderTimeOut) {
		Order_OrderTimeOut = order_OrderTimeOut;
	}
	/**
	 * Setting one payment value leaves every other field as it was; each setter touches only its
	 * own field.
	 */
	public String getPayOrder_MoneyAmount() {
		return PayOrder_MoneyAmount;
	}
	public void setPayOrder_MoneyAmount(String payOrder_MoneyAmount) {
		PayOrder_MoneyAmount = payOrder_MoneyAmount;
	}
	public String getPayOrder_PayTime() {
		return PayOrder_PayTime;
	}
	public void setPayOrder_PayTime(String payOrder_PayTime) {
		PayOrder_PayTime = payOrder_PayTime;
	}
	public String getPayOrder_CouponsAmount() {
		return PayOrder_CouponsAmount;
	}
	public void setPayOrder_CouponsAmount(String payOrder_CouponsAmount) {
		PayOrder_CouponsAmount = payOrder_CouponsAmount;
	}
	public String getPayOrder_TotalAmount() {
		return PayOrder_TotalAmount;
	}
	public void setPayOrder_TotalAmount(String payOrder_TotalAmount) {
		PayOrder_TotalAmount = payOrder_TotalAmount;
	}
	public String getPayOrder_PayStatus() {
		return PayOrder_PayStatus;
	}
	public void setPayOrder_PayStatus(String payOrder_PayStatus) {
		PayOrder_PayStatus = payOrder_PayStatus;
	}
	public String getPayOrder_PayType() {
		return PayOrder_PayType;
	}
	public void setPayOrder_PayType(String payOrder_PayType) {
		PayOrder_PayType = payOrder_PayType;
	}
	public String getPayOrder_TimeOutDate() {
		return PayOrder_TimeOutDate;
	}
	public void setPayOrder_TimeOutDate(String payOrder_TimeOutDate) {
		PayOrder_TimeOutDate = payOrder_TimeOutDate;
	}
	public String getUser_RealName() {
		return User_RealName;
	}
	public void setUser_RealName(String user_RealName) {
		User_RealName = user_RealName;
	}
	public String getUser_PhoneNumber() {
		return User_PhoneNumber;
	}
	public void setUser_PhoneNumber(String user_PhoneNumber) {
		User_PhoneNumber = user_PhoneNumber;
	}
	/**
	 * The unprefixed fields from here on hold car series and quotation data and follow the same
	 * one-field, one-getter, one-setter pattern as the prefixed order and payment fields above.
	 */
	public String getSerialID() {
		return SerialID;
	}
	public void setSerialID(String serialID) {
		SerialID = serialID;
	}
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getSpellFirst() {
		return SpellFirst;
	}
	public void setSpellFirst(String spellFirst) {
		SpellFirst = spellFirst;
	}
	public String getYearType() {
		return YearType;
	}
	public void setYearType(String yearType) {
		YearType = yearType;
	}
	public String getBrandID() {
		return BrandID;
	}
	public void setBrandID(String brandID) {
		BrandID = brandID;
	}
	public String getSerialName() {
		return SerialName;
	}
	public void setSerialName(String serialName) {
		SerialName = serialName;
	}
	public String getSerialShowName() {
		return SerialShowName;
	}
	public void setSerialShowName(String serialShowName) {
		SerialShowName = serialShowName;
	}
	public String getSerialOtherName() {
		return SerialOtherName;
	}
	public void setSerialOtherName(String serialOtherName) {
		SerialOtherName = serialOtherName;
	}
	public String getSerialEName() {
		return SerialEName;
	}
	public void setSerialEName(String serialEName) {
		SerialEName = serialEName;
	}
	public String getSerialSpell() {
		return SerialSpell;
	}
	public void setSerialSpell(String serialSpell) {
		SerialSpell = serialSpell;
	}
	public String getCarLevel() {
		return CarLevel;
	}
	public void setCarLevel(String carLevel) {
		CarLevel = carLevel;
	}
	public String getCarLevelName() {
		return CarLevelName;
	}
	public void setCarLevelName(String carLevelName) {
		CarLevelName = carLevelName;
	}
	public String getPayOrderDescribe() {
		return PayOrderDescribe;
	}
	public void setPayOrderDescribe(String payOrderDescribe) {
		PayOrderDescribe = payOrderDescribe;
	}
	public String getQuotationUserName() {
		return QuotationUserName;
	}
	public void setQuotationUserName(String quotationUserName) {
		QuotationUserName = quotationUserName;
	}
	public String getQuotationState() {
		return QuotationState;
	}
	/**
	 * A new field needs its own getter and setter in this same pattern; with the fixed
	 * serialVersionUID, older serialized copies still load, with the new field null.
	 */
	public void setQuotationState(String quotationState) {
		QuotationState = quotationState;
	}
	
	
}
