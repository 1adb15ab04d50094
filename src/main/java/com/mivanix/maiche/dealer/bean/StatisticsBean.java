/*
 * Groups per-day StatisticsState entries with two double arrays; nothing checks that the three
 * arrays have matching lengths.
 */
package com.mivanix.maiche.dealer.bean;

public class StatisticsBean {

    private StatisticsState[] DataByDay;

    private double[] FullNum;

    private double[] AcceptanceNum;

    public StatisticsState[] getDataByDay() {
        return DataByDay;
    }

    /**
     * Arrays are stored and returned by reference, so any later change the caller makes to an
     * array shows through the bean.
     */
    public void setDataByDay(StatisticsState[] dataByDay) {
        DataByDay = dataByDay;
    }

    public double[] getFullNum() {
        return FullNum;
    }

    public void setFullNum(double[] fullNum) {
        FullNum = fullNum;
    }

    public double[] getAcceptanceNum() {
        return AcceptanceNum;
    }

    public void setAcceptanceNum(double[] acceptanceNum) {
        AcceptanceNum = acceptanceNum;
    }
}
