/*
 * Forwards plain and revenue events to AdjustUtil, but only when the app config enables Adjust and
 * AdjustUtil reports it is available; otherwise both methods do nothing.
 */
package com.gg.sdk.datalog;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.third.adjust.AdjustUtil;

import java.util.Map;

public class ThirdEvent implements IThirdEvent {
    @Override
    public void addEvent(String eventName, String className, Map<String,String> callbackParams, Map<String,String> partnerParams) {
        // An exception from the config check or the Adjust call is caught and printed, so callers
        // never see it.
        try {
            if (GGCoreFactory.getSessionManager().getAppConfig().isUseAdjust() && AdjustUtil.hasAdjust()) {
                AdjustUtil.getInstance().addAdjustEvent(eventName,callbackParams,partnerParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addPurchaseEvent(String eventName, String className,double amount, String currency, String orderId, Map<String,String> callbackParams, Map<String,String> partnerParams) {
        try {
            if (GGCoreFactory.getSessionManager().getAppConfig().isUseAdjust() && AdjustUtil.hasAdjust()) {
                AdjustUtil.getInstance().addAdjustRevenue(eventName,amount,currency,orderId,callbackParams,partnerParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
