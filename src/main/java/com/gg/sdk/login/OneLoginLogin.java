/*
 * Logs in with a one-tap token, process ID and auth code from the args, then saves the result as a
 * mobile-type user through the base success path.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.login.ILoginRequest;

public class OneLoginLogin extends ALogin {

	protected OneLoginLogin(Activity activity,IGGLoginCallback loginCallback) {
		super(activity, loginCallback);
	}

	@Override
	protected GGLoginType getLoginType() {
		return GGLoginType.TYPE_MOBILE;
	}

	@Override
	public void login(Bundle args) {
		// Null args end the call silently: no request is sent and no callback fires.
		if(args==null){
			return;
		}
		ILoginRequest request = RequestFactory.getRequestProxy().getLoginRequest();
		request.loginOneLogin(args.getString("token"), args.getString("process_id"), args.getString("authcode"), this);
	}


}
