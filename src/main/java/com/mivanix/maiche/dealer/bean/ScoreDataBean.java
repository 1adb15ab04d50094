/*
 * Holds one score entry, filled once through InitScoreDataBean and then read through getters;
 * there are no setters.
 */
package com.mivanix.maiche.dealer.bean;

public class ScoreDataBean {
    private String mUserId;
    private String mDealerId;
    private String mName;
    private String mCarT;
    private String mNum;
    private String mAvatarUrl;
    private String mScore;
    private boolean ismy;

    /**
     * Arguments are positional, and _Num comes before _Name, unlike the field order, so swapped
     * arguments at a call site still compile. Calling this again overwrites every field.
     */
    public void InitScoreDataBean(String _UserId,String _DealerId,
        String _Num, String _Name, String _CarT,String _AvatarUrl,String _Score,boolean _ismy){
        this.mUserId = _UserId;
        this.mDealerId = _DealerId;
        this.mName = _Name;
        this.mCarT = _CarT;
        this.mNum = _Num;
        this.mAvatarUrl = _AvatarUrl;
        this.mScore = _Score;
        this.ismy = _ismy;
    }

    /**
     * 销售代表Id
     * @return
     */
    public String getUserId() {
        return mUserId;
    }
    /**
     * 经销商商家Id
     * @return
     */
    public String getDealerId() {
        return mDealerId;
    }

    public String getName() {
        return mName;
    }

    public String getCarT() {
        return mCarT;
    }

    public String getNum() {
        return mNum;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getScore() {
        return mScore;
    }

    /**
     * Before InitScoreDataBean runs, this returns false and every String getter returns null.
     */
    public boolean ismy() {
        return ismy;
    }
}
