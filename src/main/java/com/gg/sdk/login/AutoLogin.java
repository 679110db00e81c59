package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.login.ILoginRequest;

/**
 * AutoLogin
 * 
 */
public class AutoLogin extends ALogin {

	private GGLoginType loginType;

	protected AutoLogin(Activity activity, IGGLoginCallback loginCallback) {
		super(activity, loginCallback);
	}

	@Override
	protected GGLoginType getLoginType() {
		return loginType;
	}

	@Override
	public void login(Bundle args) {
		// Must be present: a missing type reaches the switch below as null and throws.
		loginType = args.getParcelable("login_type");
		boolean guest = GGCoreFactory.getSessionManager().getAppConfig().isUseGuest();
		// Fails with 1000 before any request is made.
		if(loginType == GGLoginType.TYPE_GUEST&&!guest){
			// guest login is disabled in the app config
			onLoginFailed(1000, "游客登录被禁止");
			return;
		}
		String token = args.getString("access_token");
		ILoginRequest request = RequestFactory.getRequestProxy().getLoginRequest();
		// Guest and other unlisted types send -1; guest status goes in the separate flag.
		int type = -1;
		switch (loginType) {
		case TYPE_QQ:
			type = 1;
			break;
		case TYPE_WECHAT:
			type = 2;
			break;
		case TYPE_ACCOUNT:
			type = 3;
			break;	
		case TYPE_MOBILE:
			type = 54;
			break;	
		default:
			break;
		}
		request.autoLogin(token, type, loginType==GGLoginType.TYPE_GUEST?1:0, this);
	}
}
