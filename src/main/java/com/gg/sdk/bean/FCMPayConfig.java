/*
 * Plain holder for one pay band, made of an int minAge/maxAge pair and two long money limits,
 * filled either by the four-argument constructor or by the no-argument one plus setters.
 */
package com.gg.sdk.bean;

public class FCMPayConfig {

    /**
     * Nothing requires minAge to be below maxAge; in the default config, a band's maxAge equals
     * the next band's minAge.
     */
    private int minAge, maxAge;

    /**
     * Kept as long values; the default config passes amounts such as 5000 and 20000 here.
     */
    private long singleMoney, monthMoney;

    public FCMPayConfig() {
    }

    public FCMPayConfig(int minAge, int maxAge, long singleMoney, long monthMoney) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.singleMoney = singleMoney;
        this.monthMoney = monthMoney;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public long getSingleMoney() {
        return singleMoney;
    }

    public void setSingleMoney(long singleMoney) {
        this.singleMoney = singleMoney;
    }

    public long getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(long monthMoney) {
        this.monthMoney = monthMoney;
    }
}
