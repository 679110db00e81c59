/*
 * Lets GGGameClient initialise with the application object when the process starts.
 */
package com.gg.touhoulw;

import android.app.Application;

import com.gg.sdk.GGGameClient;

public class LastWorldApplicaton extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GGGameClient.getInstance().onApplicationCreate(this);
    }
}
