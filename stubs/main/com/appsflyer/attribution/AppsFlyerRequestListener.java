// Stand-in for the AppsFlyer SDK 6.x (com.appsflyer): hears whether an event was taken.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
