/*
 * Hands each incoming intent, on creation and on every new intent, to the API from
 * SDKMgr.getWXAPI() with this activity as handler, so requests and responses reach onReq and
 * onResp; an onResp that throws finishes the activity.
 */
package com.gg.touhoulw.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.gg.sdk.third.wechat.GGWXEntryActivity;
import com.gg.touhoulw.SDKMgr;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends GGWXEntryActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKMgr.getWXAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKMgr.getWXAPI().handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			super.onResp(resp);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		super.onReq(req);
	}
}
