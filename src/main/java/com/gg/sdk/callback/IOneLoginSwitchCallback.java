/*
 * Declares one no-argument notification, oneLoginSwitch, which carries no result data.
 */
package com.gg.sdk.callback;

public interface IOneLoginSwitchCallback {

    void oneLoginSwitch();

}
