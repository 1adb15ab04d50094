/*
 * One order record flattened into strings: order fields, deposit payment status, customer name and
 * phone, and car series and model details. Every field has a plain getter and setter that stores
 * or returns the reference as given, with no parsing, trimming or checks, so unset fields read as
 * null.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 未抢订单
 */
public class MissOrderListBean implements Serializable {

	/**
	 * A fixed serialization id lets serialized copies load after compatible field changes instead
	 * of failing on a computed id mismatch.
	 */
	private static final long serialVersionUID = -8982862403913503086L;

	/**
	 * The ids, times and flags below are all Strings, so any date math, numeric comparison or
	 * boolean test needs the caller to parse them first.
	 */
	private String Order_Id;            //订单id
	private String Order_CarId;         //订单车型ID
	private String Order_ColorName;     //订单颜色

	private String Order_SellTime;       //提车时间
	private String Order_SellType;       //购车时间
	private String Order_HaveLicense;    //是否本地车牌
	private String Order_CreateTime;    //创建时间
	private String Order_UserId;        //客户id
	private String Order_PayLastTime;   //最后支付时间
	/**
	 * The deposit amount is text as well; parse it to a number before summing or comparing, since
	 * string order puts "100" before "20".
	 */
	private String PayOrder_MoneyAmount;   //支付定金

	private String PayOrder_PayStatus;   //订单支付状态
	private String User_RealName;       //客户姓名
	private String User_PhoneNumber;    //客户手机号
	private String SerialID;            //车系id
	private String CarName;            //车系名称
	
	private String SpellFirst;                 //拼音首字母
	private String YearType;                   //年式 
	private String BrandID;                    //品牌ID
	private String SerialName;                 //车系中文
	private String SerialOtherName;
	private String SerialEName;
	private String SerialSpell;                 //车系拼音
	private String CarLevel;                  //车系级别码
	private String CarLevelName;              //车系级别名称
	/**
	 * Quotation user and state close the field list; like the rest they are free text, and no set
	 * of allowed values is enforced here.
	 */
	private String QuotationUserName;
	private String QuotationState;

	/**
	 * The public no-argument constructor lets reflective code create an empty instance before
	 * filling it through the setters.
	 */
	public MissOrderListBean(){}


	/**
	 * Getters from here on return the field directly and setters replace it; none derives a value
	 * from another field.
	 */
	public String getOrder_Id() {
		return Order_Id;
	}


	public void setOrder_Id(String order_Id) {
		this.Order_Id = order_Id;
	}


	public String getOrder_CarId() {
		return Order_CarId;
	}


	public void setOrder_CarId(String order_CarId) {
		this.Order_CarId = order_CarId;
	}


	public String getOrder_ColorName() {
		return Order_ColorName;
	}


	public void setOrder_ColorName(String order_ColorName) {
		this.Order_ColorName = order_ColorName;
	}


	public String getOrder_SellTime() {
		return Order_SellTime;
	}


	public void setOrder_SellTime(String order_SellTime) {
		this.Order_SellTime = order_SellTime;
	}


	public String getOrder_SellType() {
		return Order_SellType;
	}


	public void setOrder_SellType(String order_SellType) {
		this.Order_SellType = order_SellType;
	}


	public String getOrder_HaveLicense() {
		return Order_HaveLicense;
	}


	public void setOrder_HaveLicense(String order_HaveLicense) {
		this.Order_HaveLicense = order_HaveLicense;
	}


	public String getOrder_CreateTime() {
		return Order_CreateTime;
	}


	public void setOrder_CreateTime(String order_CreateTime) {
		this.Order_CreateTime = order_CreateTime;
	}


	public String getOrder_UserId() {
		return Order_UserId;
	}


	public void setOrder_UserId(String order_UserId) {
		this.Order_UserId = order_UserId;
	}


	public String getOrder_PayLastTime() {
		return Order_PayLastTime;
	}


	public void setOrder_PayLastTime(String order_PayLastTime) {
		this.Order_PayLastTime = order_PayLastTime;
	}


	/**
	 * Returns the deposit as the raw stored text, or null if it was never set.
	 */
	public String getPayOrder_MoneyAmount() {
		return PayOrder_MoneyAmount;
	}


	public void setPayOrder_MoneyAmount(String payOrder_MoneyAmount) {
		this.PayOrder_MoneyAmount = payOrder_MoneyAmount;
	}


	/**
	 * Payment status is kept as the stored text; the values it may take are not checked here.
	 */
	public String getPayOrder_PayStatus() {
		return PayOrder_PayStatus;
	}


	public void setPayOrder_PayStatus(String payOrder_PayStatus) {
		this.PayOrder_PayStatus = payOrder_PayStatus;
	}


	public String getUser_RealName() {
		return User_RealName;
	}


	public void setUser_RealName(String user_RealName) {
		this.User_RealName = user_RealName;
	}


	public String getUser_PhoneNumber() {
		return User_PhoneNumber;
	}


	public void setUser_PhoneNumber(String user_PhoneNumber) {
		this.User_PhoneNumber = user_PhoneNumber;
	}


	public String getSerialID() {
		return SerialID;
	}


	public void setSerialID(String serialID) {
		this.SerialID = serialID;
	}


	public String getCarName() {
		return CarName;
	}


	public void setCarName(String carName) {
		this.CarName = carName;
	}


	/**
	 * SpellFirst is a separate stored string; nothing here derives it from SerialSpell, so the two
	 * can disagree if they are set separately.
	 */
	public String getSpellFirst() {
		return SpellFirst;
	}


	public void setSpellFirst(String spellFirst) {
		this.SpellFirst = spellFirst;
	}


	public String getYearType() {
		return YearType;
	}


	public void setYearType(String yearType) {
		this.YearType = yearType;
	}


	public String getBrandID() {
		return BrandID;
	}


	public void setBrandID(String brandID) {
		this.BrandID = brandID;
	}


	public String getSerialName() {
		return SerialName;
	}


	public void setSerialName(String serialName) {
		this.SerialName = serialName;
	}


	public String getSerialOtherName() {
		return SerialOtherName;
	}


	public void setSerialOtherName(String serialOtherName) {
		this.SerialOtherName = serialOtherName;
	}


	public String getSerialEName() {
		return SerialEName;
	}


	public void setSerialEName(String serialEName) {
		this.SerialEName = serialEName;
	}


	public String getSerialSpell() {
		return SerialSpell;
	}


	public void setSerialSpell(String serialSpell) {
		this.SerialSpell = serialSpell;
	}


	/**
	 * CarLevel is a code and CarLevelName its display text, set independently, so calling the
	 * setter on one does not update the other.
	 */
	public String getCarLevel() {
		return CarLevel;
	}


	public void setCarLevel(String carLevel) {
		this.CarLevel = carLevel;
	}


	public String getCarLevelName() {
		return CarLevelName;
	}


	public void setCarLevelName(String carLevelName) {
		this.CarLevelName = carLevelName;
	}


	public String getQuotationUserName() {
		return QuotationUserName;
	}


	public void setQuotationUserName(String quotationUserName) {
		this.QuotationUserName = quotationUserName;
	}


	public String getQuotationState() {
		return QuotationState;
	}


	/**
	 * The last setter; like the others it accepts null and empty values without complaint.
	 */
	public void setQuotationState(String quotationState) {
		this.QuotationState = quotationState;
	}


}
