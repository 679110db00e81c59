/*
 * Adds nothing to GGWXEntryActivity; all its behavior is inherited.
 */
package com.gg.touhoulw.wxapi;

import com.gg.sdk.third.wechat.GGWXEntryActivity;

public class WXPayEntryActivity extends GGWXEntryActivity {}
