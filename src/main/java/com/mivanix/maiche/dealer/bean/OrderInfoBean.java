/*
 * Holds one order record as flat mutable fields covering the order itself, the quotation attached
 * to it, car brand and series details, dealer, payment, evaluation and user contact data. Setters
 * store the given value unchanged and getters return it, with no validation, parsing or
 * conversion, so amounts, times and flags stay as the strings callers supplied. Two getters derive
 * their result instead of reading their own field: the stock getter reads
 * QuotationInfo_HasStock45, and getOrder_SerialShowName falls back to SerialShowName when its own
 * field is null. Every field is a String or an int, so an instance can go through Java
 * serialization as declared by Serializable.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 基本订单信息
 */

public class OrderInfoBean implements Serializable{
    /**
     * Order identity is only this string: the class overrides neither equals nor hashCode, so two
     * beans carrying the same Order_Id are still different objects to sets, maps and equality
     * checks.
     */
    private String Order_Id;
    private String Order_CarId;                 //车型ID
    private String Order_CarClassName;
    private String Order_CarClassId;
    private String Order_ColorRGB;              //颜色RGB
    private String Order_ColorName;             //颜色名称
    private String Order_Status;                //状态
    private String Order_SellTime;              //购车时间
    private String Order_SellType;              //出售类型
    private String Order_HaveLicense;           //是否已申请过牌照
    private String Order_CreateTime;            //创建时间
    private String Order_UserId;                //用户ID
    private String QuotationInfo_DealerId;      //经销商ID
    private String QuotationInfo_CreateTime;    //报价创建时间
    private String QuotationInfo_QuotationStatus;
    private String QuotationInfo_MarketValue;   //市场价
    private String QuotationInfo_MustCost;      //必要费用
    private String QuotationInfo_BarePrice;     //裸车价
    /**
     * Stored as text like the other amounts; nothing in this class checks it against the bare
     * price and must-cost fields, so any arithmetic relation between them depends entirely on
     * whoever fills the bean.
     */
    private String QuotationInfo_TotalAmount;
    private String QuotationInfo_TimeOutTime;
    private String QuotationInfo_Condition;
    private String QuotationInfo_Additional;
    private String QuotationInfo_HasStock;
    private String QuotationInfo_SellerId;
    private String QuotationInfo_ReportTime;
    private String QuotationInfo_SaveAmount;
    private String QuotationInfo_SelectTime;
    private String SerialID;
    private String BrandID;
    private String BrandName;
    private String SerialName;
    private String SerialPhoto;
    private String SaleState;
    private String IsState;
    private String MasterBrandName;
    private String MasterBrandId;
    private String PurchaseTax;
    private String TravelTax;
    private String ForceIns;
    private String LicenseFee;
    private String InsAmount;
    private String CarName;
    private String ReferPrice;
    private String YearType;
    private String Order_CloseQuotationTime;
    private String DealerFullName;
    private String DealerShortName;
    private String DealerAddress;
    private String Order_UpdateTime;
    private String QuotationInfo_QuotationId;
    private String Order_QuotationDealerNum;
    private String Order_SelectQuotationId;
    private String PayOrder_TotalAmount;
    private String PayOrder_PayStatus;
    private String PayOrder_PayTime;
    private String QuotationInfo_FullTimeOut;
    private String Order_SelDealerNum;
    /**
     * Preferred source for getOrder_SerialShowName; while this stays null that getter reports
     * SerialShowName instead, so the two fields together decide the shown series name.
     */
    private String Order_SerialShowName;
    private String SerialShowName;
    private String EvalutionStar;
    private String EvalutionContent;
    private String EvalutionTime;
    private String Order_CloseReason;
    private String Order_Decoration;
    private String Order_LicensePlateCityId;
    private String Order_LicensePlateCityName;
    private String Order_OrderTimeOut;
    private String Order_OrderType;
    private String Order_OrderIconUrl;
    private String QuotationInfo_ButieAmount;
    private String User_PhoneNumber;
    private String User_RealName;
    private String User_OrderMessage;
    private String QuotationInfo_DealerLocationId;
    private String Price_LB;
    private String Price_UB;
    private String Price_LB_FormatString;
    private String Price_UB_FormatString;
    /**
     * Backing value for both getQuotationInfo_HasStock and getQuotationInfo_HasStock45, which
     * makes setQuotationInfo_HasStock45 the one setter that changes what either of those getters
     * returns.
     */
    private String QuotationInfo_HasStock45;
    /**
     * The only primitive field: an unset bean reports 0 here while every String field reports
     * null, so callers cannot tell an unset ticket status from one explicitly set to 0.
     */
    private int Order_TicketStatus;
    private String QuotationInfo_EndTime;
    private String Order_TicketTimeout;
    private String Order_From;

    /**
     * Getters hand back the stored reference directly; on a freshly constructed bean the result is
     * null, because the class has only the implicit no-argument constructor and fills no field
     * itself.
     */
    public String getOrder_Id() {
        return Order_Id;
    }

    /**
     * Setters accept any value, null and empty strings included, and a later call simply
     * overwrites the earlier one; no trimming, format check or change notification happens.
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

    public String getOrder_CarClassName() {
        return Order_CarClassName;
    }

    public void setOrder_CarClassName(String order_CarClassName) {
        Order_CarClassName = order_CarClassName;
    }

    public String getOrder_CarClassId() {
        return Order_CarClassId;
    }

    public void setOrder_CarClassId(String order_CarClassId) {
        Order_CarClassId = order_CarClassId;
    }

    public String getOrder_ColorRGB() {
        return Order_ColorRGB;
    }

    public void setOrder_ColorRGB(String order_ColorRGB) {
        Order_ColorRGB = order_ColorRGB;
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

    /**
     * Times are kept as strings in whatever format the caller supplied; comparing or sorting
     * orders by creation time needs parsing outside this class, and a malformed value is stored
     * without complaint.
     */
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

    public String getQuotationInfo_DealerId() {
        return QuotationInfo_DealerId;
    }

    public void setQuotationInfo_DealerId(String quotationInfo_DealerId) {
        QuotationInfo_DealerId = quotationInfo_DealerId;
    }

    public String getQuotationInfo_CreateTime() {
        return QuotationInfo_CreateTime;
    }

    public void setQuotationInfo_CreateTime(String quotationInfo_CreateTime) {
        QuotationInfo_CreateTime = quotationInfo_CreateTime;
    }

    public String getQuotationInfo_QuotationStatus() {
        return QuotationInfo_QuotationStatus;
    }

    public void setQuotationInfo_QuotationStatus(String quotationInfo_QuotationStatus) {
        QuotationInfo_QuotationStatus = quotationInfo_QuotationStatus;
    }

    /**
     * Prices such as this one are strings, so any arithmetic, for example a difference between
     * market value and bare price, must parse them first; a blank or non-numeric value is accepted
     * here and only fails later at the caller's parse.
     */
    public String getQuotationInfo_MarketValue() {
        return QuotationInfo_MarketValue;
    }

    public void setQuotationInfo_MarketValue(String quotationInfo_MarketValue) {
        QuotationInfo_MarketValue = quotationInfo_MarketValue;
    }

    public String getQuotationInfo_MustCost() {
        return QuotationInfo_MustCost;
    }

    public void setQuotationInfo_MustCost(String quotationInfo_MustCost) {
        QuotationInfo_MustCost = quotationInfo_MustCost;
    }

    public String getQuotationInfo_BarePrice() {
        return QuotationInfo_BarePrice;
    }

    public void setQuotationInfo_BarePrice(String quotationInfo_BarePrice) {
        QuotationInfo_BarePrice = quotationInfo_BarePrice;
    }

    public String getQuotationInfo_TotalAmount() {
        return QuotationInfo_TotalAmount;
    }

    public void setQuotationInfo_TotalAmount(String quotationInfo_TotalAmount) {
        QuotationInfo_TotalAmount = quotationInfo_TotalAmount;
    }

    public String getQuotationInfo_TimeOutTime() {
        return QuotationInfo_TimeOutTime;
    }

    public void setQuotationInfo_TimeOutTime(String quotationInfo_TimeOutTime) {
        QuotationInfo_TimeOutTime = quotationInfo_TimeOutTime;
    }

    public String getQuotationInfo_Condition() {
        return QuotationInfo_Condition;
    }

    public void setQuotationInfo_Condition(String quotationInfo_Condition) {
        QuotationInfo_Condition = quotationInfo_Condition;
    }

    public String getQuotationInfo_Additional() {
        return QuotationInfo_Additional;
    }

    public void setQuotationInfo_Additional(String quotationInfo_Additional) {
        QuotationInfo_Additional = quotationInfo_Additional;
    }

    // 库存状态取自 QuotationInfo_HasStock45
    public String getQuotationInfo_HasStock() {
        // Because the value comes from the other field, a bean filled with
        // setQuotationInfo_HasStock45("1") returns "1" here, and the result stays null until that
        // setter has run, whatever is passed to setQuotationInfo_HasStock.
        return QuotationInfo_HasStock45;
    }

    // 忽略传入的值
    public void setQuotationInfo_HasStock(String quotationInfo_HasStock) {
    }

    public String getQuotationInfo_SellerId() {
        return QuotationInfo_SellerId;
    }

    public void setQuotationInfo_SellerId(String quotationInfo_SellerId) {
        QuotationInfo_SellerId = quotationInfo_SellerId;
    }

    public String getQuotationInfo_ReportTime() {
        return QuotationInfo_ReportTime;
    }

    public void setQuotationInfo_ReportTime(String quotationInfo_ReportTime) {
        QuotationInfo_ReportTime = quotationInfo_ReportTime;
    }

    /**
     * Stored independently rather than computed from market value and bare price, so it can
     * disagree with them when callers set the three inconsistently.
     */
    public String getQuotationInfo_SaveAmount() {
        return QuotationInfo_SaveAmount;
    }

    public void setQuotationInfo_SaveAmount(String quotationInfo_SaveAmount) {
        QuotationInfo_SaveAmount = quotationInfo_SaveAmount;
    }

    public String getQuotationInfo_SelectTime() {
        return QuotationInfo_SelectTime;
    }

    public void setQuotationInfo_SelectTime(String quotationInfo_SelectTime) {
        QuotationInfo_SelectTime = quotationInfo_SelectTime;
    }

    public String getQuotationInfo_ButieAmount() {
        return QuotationInfo_ButieAmount;
    }

    public void setQuotationInfo_ButieAmount(String quotationInfo_ButieAmount) {
        QuotationInfo_ButieAmount = quotationInfo_ButieAmount;
    }

    public String getUser_PhoneNumber() {
        return User_PhoneNumber;
    }

    public void setUser_PhoneNumber(String user_PhoneNumber) {
        User_PhoneNumber = user_PhoneNumber;
    }

    public String getUser_RealName() {
        return User_RealName;
    }

    public void setUser_RealName(String user_RealName) {
        User_RealName = user_RealName;
    }

    /**
     * The series and brand fields from here down to YearType are plain stored copies, unconnected
     * to Order_CarId and Order_CarClassId; updating one group leaves the other as it was.
     */
    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        this.SerialID = serialID;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        this.BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public String getSerialName() {
        return SerialName;
    }

    public void setSerialName(String serialName) {
        this.SerialName = serialName;
    }

    public String getSerialPhoto() {
        return SerialPhoto;
    }

    public void setSerialPhoto(String serialPhoto) {
        this.SerialPhoto = serialPhoto;
    }

    public String getSaleState() {
        return SaleState;
    }

    public void setSaleState(String saleState) {
        this.SaleState = saleState;
    }

    public String getIsState() {
        return IsState;
    }

    public void setIsState(String isState) {
        this.IsState = isState;
    }

    public String getMasterBrandName() {
        return MasterBrandName;
    }

    public void setMasterBrandName(String masterBrandName) {
        this.MasterBrandName = masterBrandName;
    }

    public String getMasterBrandId() {
        return MasterBrandId;
    }

    public void setMasterBrandId(String masterBrandId) {
        this.MasterBrandId = masterBrandId;
    }

    /**
     * PurchaseTax, TravelTax, ForceIns, LicenseFee and InsAmount are each kept as a separate
     * string; no sum of them is derived anywhere in this class, so a total must be computed by the
     * caller after parsing each.
     */
    public String getPurchaseTax() {
        return PurchaseTax;
    }

    public void setPurchaseTax(String purchaseTax) {
        this.PurchaseTax = purchaseTax;
    }

    public String getTravelTax() {
        return TravelTax;
    }

    public void setTravelTax(String travelTax) {
        this.TravelTax = travelTax;
    }

    public String getForceIns() {
        return ForceIns;
    }

    public void setForceIns(String forceIns) {
        this.ForceIns = forceIns;
    }

    public String getLicenseFee() {
        return LicenseFee;
    }

    public void setLicenseFee(String licenseFee) {
        this.LicenseFee = licenseFee;
    }

    public String getInsAmount() {
        return InsAmount;
    }

    public void setInsAmount(String insAmount) {
        this.InsAmount = insAmount;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        this.CarName = carName;
    }

    /**
     * Reference price is separate from the quotation prices and the Price_LB and Price_UB fields;
     * none of them is derived from another here.
     */
    public String getReferPrice() {
        return ReferPrice;
    }

    public void setReferPrice(String referPrice) {
        this.ReferPrice = referPrice;
    }

    public String getYearType() {
        return YearType;
    }

    public void setYearType(String yearType) {
        this.YearType = yearType;
    }

    public String getOrder_CloseQuotationTime() {
        return Order_CloseQuotationTime;
    }

    public void setOrder_CloseQuotationTime(String order_CloseQuotationTime) {
        this.Order_CloseQuotationTime = order_CloseQuotationTime;
    }

    /**
     * The short and full dealer names are independent fields: neither getter falls back to the
     * other when its own value is null, unlike the series show name getter.
     */
    public String getDealerShortName()
    {
        return DealerShortName;
    }

    public void setDealerShortName(String dealerShortName)
    {
        DealerShortName = dealerShortName;
    }

    public String getDealerFullName()
    {
        return DealerFullName;
    }

    public void setDealerFullName(String dealerFullName)
    {
        DealerFullName = dealerFullName;
    }

    public String getDealerAddress()
    {
        return DealerAddress;
    }

    public void setDealerAddress(String dealerAddress)
    {
        DealerAddress = dealerAddress;
    }

    public String getOrder_UpdateTime() {
        return Order_UpdateTime;
    }

    public void setOrder_UpdateTime(String order_UpdateTime) {
        Order_UpdateTime = order_UpdateTime;
    }

    public String getQuotationInfo_QuotationId() {
        return QuotationInfo_QuotationId;
    }

    public void setQuotationInfo_QuotationId(String quotationInfo_QuotationId) {
        QuotationInfo_QuotationId = quotationInfo_QuotationId;
    }

    /**
     * The dealer count fields are strings, so a count must be parsed before comparison; a value
     * such as "3" is stored exactly as given.
     */
    public String getOrder_QuotationDealerNum() {
        return Order_QuotationDealerNum;
    }

    public void setOrder_QuotationDealerNum(String order_QuotationDealerNum) {
        Order_QuotationDealerNum = order_QuotationDealerNum;
    }

    public String getOrder_SelectQuotationId() {
        return Order_SelectQuotationId;
    }

    public void setOrder_SelectQuotationId(String order_SelectQuotationId) {
        Order_SelectQuotationId = order_SelectQuotationId;
    }

    /**
     * The payment total is kept apart from QuotationInfo_TotalAmount, and nothing here keeps the
     * two in step.
     */
    public String getPayOrder_TotalAmount() {
        return PayOrder_TotalAmount;
    }

    public void setPayOrder_TotalAmount(String payOrder_TotalAmount) {
        PayOrder_TotalAmount = payOrder_TotalAmount;
    }

    public String getQuotationInfo_FullTimeOut() {
        return QuotationInfo_FullTimeOut;
    }

    public void setQuotationInfo_FullTimeOut(String quotationInfo_FullTimeOut) {
        QuotationInfo_FullTimeOut = quotationInfo_FullTimeOut;
    }

    public String getOrder_SelDealerNum() {
        return Order_SelDealerNum;
    }

    public void setOrder_SelDealerNum(String order_SelDealerNum) {
        Order_SelDealerNum = order_SelDealerNum;
    }

    public String getPayOrder_PayTime() {
        return PayOrder_PayTime;
    }

    public void setPayOrder_PayTime(String payOrder_PayTime) {
        PayOrder_PayTime = payOrder_PayTime;
    }

    public String getPayOrder_PayStatus() {
        return PayOrder_PayStatus;
    }

    public void setPayOrder_PayStatus(String payOrder_PayStatus) {
        PayOrder_PayStatus = payOrder_PayStatus;
    }

    public String getOrder_SerialShowName()
    {
        // Chooses the order-level name and falls back only on null: with Order_SerialShowName null
        // and SerialShowName "A" this returns "A", but an empty string in Order_SerialShowName is
        // not null, so it is returned and hides SerialShowName.
        return Order_SerialShowName==null?SerialShowName:Order_SerialShowName;
    }

    public void setOrder_SerialShowName(String order_SerialShowName)
    {
        // Passing null here brings back the fallback, so after this call getOrder_SerialShowName
        // reports SerialShowName rather than null.
        Order_SerialShowName = order_SerialShowName;
    }

    public String getSerialShowName()
    {
        return SerialShowName;
    }

    public void setSerialShowName(String serialShowName)
    {
        // Changing this also changes the result of getOrder_SerialShowName whenever the
        // order-level name is null, since that getter reads this field as its fallback.
        SerialShowName = serialShowName;
    }

    /**
     * The star value is a string; any numeric rating must be parsed by the caller, and
     * out-of-range or non-numeric text is stored unchanged.
     */
    public String getEvalutionStar() {
        return EvalutionStar;
    }

    public void setEvalutionStar(String evalutionStar) {
        EvalutionStar = evalutionStar;
    }

    public String getEvalutionContent() {
        return EvalutionContent;
    }

    public void setEvalutionContent(String evalutionContent) {
        EvalutionContent = evalutionContent;
    }

    public String getEvalutionTime() {
        return EvalutionTime;
    }

    public void setEvalutionTime(String evalutionTime) {
        EvalutionTime = evalutionTime;
    }

    public String getOrder_CloseReason() {
        return Order_CloseReason;
    }

    public void setOrder_CloseReason(String order_CloseReason) {
        Order_CloseReason = order_CloseReason;
    }

    public String getOrder_Decoration() {
        return Order_Decoration;
    }

    public void setOrder_Decoration(String order_Decoration) {
        Order_Decoration = order_Decoration;
    }

    /**
     * This order timeout is one of several separate deadline fields, alongside
     * QuotationInfo_TimeOutTime, QuotationInfo_FullTimeOut, QuotationInfo_EndTime and
     * Order_TicketTimeout; setting one never updates another.
     */
    public String getOrder_OrderTimeOut() {
        return Order_OrderTimeOut;
    }

    public void setOrder_OrderTimeOut(String order_OrderTimeOut) {
        Order_OrderTimeOut = order_OrderTimeOut;
    }

    public String getOrder_LicensePlateCityId() {
        return Order_LicensePlateCityId;
    }

    public void setOrder_LicensePlateCityId(String order_LicensePlateCityId) {
        Order_LicensePlateCityId = order_LicensePlateCityId;
    }

    public String getOrder_LicensePlateCityName() {
        return Order_LicensePlateCityName;
    }

    public void setOrder_LicensePlateCityName(String order_LicensePlateCityName) {
        Order_LicensePlateCityName = order_LicensePlateCityName;
    }

    public String getOrder_OrderType() {
        return Order_OrderType;
    }

    public void setOrder_OrderType(String order_OrderType) {
        Order_OrderType = order_OrderType;
    }

    public String getOrder_OrderIconUrl() {
        return Order_OrderIconUrl;
    }

    public void setOrder_OrderIconUrl(String order_OrderIconUrl) {
        Order_OrderIconUrl = order_OrderIconUrl;
    }

    /**
     * Price_LB and Price_LB_FormatString are set separately; storing a new raw value does not
     * regenerate the formatted one, so callers must update both to keep them matching.
     */
    public String getPrice_LB() {
        return Price_LB;
    }

    public void setPrice_LB(String price_LB) {
        Price_LB = price_LB;
    }

    public String getPrice_UB() {
        return Price_UB;
    }

    public void setPrice_UB(String price_UB) {
        Price_UB = price_UB;
    }

    /**
     * Returns only what was last set through its own setter, even if Price_LB has since changed.
     */
    public String getPrice_LB_FormatString() {
        return Price_LB_FormatString;
    }

    public void setPrice_LB_FormatString(String price_LB_FormatString) {
        Price_LB_FormatString = price_LB_FormatString;
    }

    public String getPrice_UB_FormatString() {
        return Price_UB_FormatString;
    }

    public void setPrice_UB_FormatString(String price_UB_FormatString) {
        Price_UB_FormatString = price_UB_FormatString;
    }

    public String getQuotationInfo_DealerLocationId() {
        return QuotationInfo_DealerLocationId;
    }

    public void setQuotationInfo_DealerLocationId(String quotationInfo_DealerLocationId) {
        QuotationInfo_DealerLocationId = quotationInfo_DealerLocationId;
    }

    /**
     * Reads the same field as getQuotationInfo_HasStock, so the two stock getters always return
     * the same value.
     */
    public String getQuotationInfo_HasStock45() {
        return QuotationInfo_HasStock45;
    }

    /**
     * The one setter that changes the stock value; the new value shows through both stock getters
     * at once.
     */
    public void setQuotationInfo_HasStock45(String quotationInfo_HasStock45) {
        QuotationInfo_HasStock45 = quotationInfo_HasStock45;
    }

    public int getOrder_TicketStatus() {
        return Order_TicketStatus;
    }

    /**
     * No range check is made: any int, negative values included, is stored, and the 0 of an
     * untouched bean looks the same as an explicit 0.
     */
    public void setOrder_TicketStatus(int order_TicketStatus) {
        Order_TicketStatus = order_TicketStatus;
    }

    public String getQuotationInfo_EndTime() {
        return QuotationInfo_EndTime;
    }

    /**
     * Kept as text with no relation enforced to the other quotation deadline fields.
     */
    public void setQuotationInfo_EndTime(String quotationInfo_EndTime) {
        QuotationInfo_EndTime = quotationInfo_EndTime;
    }

    public String getOrder_TicketTimeout() {
        return Order_TicketTimeout;
    }

    /**
     * Stored as a string even though the matching ticket status is an int; the two are set and
     * read independently.
     */
    public void setOrder_TicketTimeout(String order_TicketTimeout) {
        Order_TicketTimeout = order_TicketTimeout;
    }

    public String getUser_OrderMessage() {
        return User_OrderMessage;
    }

    public void setUser_OrderMessage(String user_OrderMessage) {
        User_OrderMessage = user_OrderMessage;
    }

    /**
     * Plain stored string with no check against any fixed set of values.
     */
    public String getOrder_From() {
        return Order_From;
    }

    public void setOrder_From(String order_From) {
        Order_From = order_From;
    }
}
