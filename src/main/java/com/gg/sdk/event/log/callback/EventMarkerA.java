/*
 * Empty interface that declares no members and can only serve as a type.
 */
package com.gg.sdk.event.log.callback;

public interface EventMarkerA {

}
