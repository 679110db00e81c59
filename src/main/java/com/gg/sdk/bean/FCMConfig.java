/*
 * Holds a list of age-banded pay limits plus a start value and an end value, and builds a built-in
 * default in getDefaultConfig. The default is assembled through setters on a fresh instance, and
 * nothing here checks that the bands are ordered or that start comes before end.
 */
package com.gg.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class FCMConfig {

    /**
     * Null until setPayConfigs runs; the list reference is stored as passed, so later changes the
     * caller makes to that list show up here.
     */
    private List<FCMPayConfig> payConfigs;
    private int startTime;
    private int endTime;

    public List<FCMPayConfig> getPayConfigs() {
        return payConfigs;
    }

    public void setPayConfigs(List<FCMPayConfig> payConfigs) {
        this.payConfigs = payConfigs;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Builds three contiguous bands, where each band's max equals the next band's min: 0–8 with
     * both limits 0, 8–16 with 5000 and 20000, and 16–18 with 10000 and 40000.
     */
    public static FCMConfig getDefaultConfig() {
        FCMConfig config = new FCMConfig();
        List<FCMPayConfig> payConfigs = new ArrayList<>();

        FCMPayConfig payConfig0 = new FCMPayConfig(0, 8, 0, 0);
        FCMPayConfig payConfig1 = new FCMPayConfig(8, 16, 5000, 20000);
        FCMPayConfig payConfig2 = new FCMPayConfig(16, 18, 10000, 40000);

        payConfigs.add(payConfig0);
        payConfigs.add(payConfig1);
        payConfigs.add(payConfig2);

        config.setPayConfigs(payConfigs);
        // The start value of 22 is larger than the end value of 10, and nothing here reorders
        // them.
        config.setStartTime(22);
        config.setEndTime(10);

        return config;
    }
}
