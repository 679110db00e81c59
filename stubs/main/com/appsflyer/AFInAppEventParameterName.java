// Stand-in for the AppsFlyer SDK 6.x (com.appsflyer): keys of an in-app event's values.
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
    public static final String ORDER_ID = "af_order_id";

    private AFInAppEventParameterName() {
    }
}
