/*
 * Logs a user in again with a stored access token for the login type given in the args. That type
 * is turned into a channel tag for the auto-login request.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.login.ILoginRequest;
import com.gg.sdk.utils.GGCoreConstants;

/**
 * AutoLogin
 * 
 */
public class AutoLogin extends ALogin {

	/**
	 * Set on each call from the args. getLoginType returns it, so the success path stores
	 * whichever type this call was for.
	 */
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
		loginType = args.getParcelable("login_type");
		boolean guest = GGCoreFactory.getSessionManager().getAppConfig().isUseGuest();
		// Rejects guest auto-login before any request is sent when the app config disables guests.
		if(loginType == GGLoginType.TYPE_GUEST&&!guest){
			// guest login is disabled in the app config
			onLoginFailed(1000, "游客登录被禁止");
			return;
		}
		String token = args.getString("access_token");
		ILoginRequest request = RequestFactory.getRequestProxy().getLoginRequest();
		// Types without a case, including guest, keep -1 as the tag. The guest flag is sent
		// separately as 1 or 0.
		int sourceTag = -1;
		switch (loginType) {
		case TYPE_QQ:
			sourceTag = GGCoreConstants.QQ_CHANNEL_TAG;
			break;
		case TYPE_WECHAT:
			sourceTag = GGCoreConstants.WX_CHANNEL_TAG;
			break;
		case TYPE_ACCOUNT:
			sourceTag = GGCoreConstants.GG_CHANNEL_TAG;
			break;	
		case TYPE_MOBILE:
			sourceTag = GGCoreConstants.MOBILE_CHANNEL_TAG;
			break;	
		default:
			break;
		}
		request.autoLogin(token, sourceTag, loginType==GGLoginType.TYPE_GUEST?1:0, this);
	}
}
