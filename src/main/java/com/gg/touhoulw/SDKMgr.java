/*
 * Bridges a Unity game to a game SDK client, three social-share SDKs and a crash reporter, through
 * static methods the game calls. Account, payment and OAID calls pass UnityPlayer.currentActivity
 * to the GGGameClient singleton. Their results come back later through SDKCallBack, either as the
 * SDK's own strings or as {"code","msg"} JSON, while the device getters return SDK values
 * directly. SDKInit must follow any setSDKMode call, because the mode flags are read only when the
 * config is built. SDKInit also registers the Weibo API that shareToWeiBo needs. A brand switch
 * sends the player to a vendor permission screen and falls back to the system app-details page
 * when that screen cannot be opened.
 */
package com.gg.touhoulw;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.gg.sdk.GGGameClient;
import com.gg.sdk.GGGameConfig;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.GGUserInfo;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;
import com.gg.sdk.callback.IGGOaidCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMgr {

	/**
	 * Created lazily by getInstance; every member is static, so the instance carries no state of
	 * its own.
	 */
	private static SDKMgr instance;
	/**
	 * Built once by getWXAPI against the activity current at first use; later calls reuse that
	 * object even if the activity has changed.
	 */
	public static IWXAPI api;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Bound to the main looper at class load, so Runnables posted to it run on the UI thread;
	 * initBugly and testBugly rely on this.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	private SDKMgr() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static SDKMgr getInstance() {
		if (instance == null) {
			instance = new SDKMgr();
		}
		return instance;
	}

	public static IWXAPI getWXAPI() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, WX_APP_ID, false);
		}
		return api;
	}



	/**
	 * Holds the config built by the most recent SDKInit; it is null until SDKInit runs.
	 */
	public static GGGameConfig ggGameConfig;

	/**
	 * Default mode flags read by SDKInit; setSDKMode overwrites them, and only values set before
	 * SDKInit reach the built config.
	 */
	private static boolean isDebug = true;
	private static boolean isKeepGuest = true;
	private static boolean isTestAcc = false;
	/**
	 * Builds the config from the current mode flags and requests asynchronous client
	 * initialization. It then registers Weibo straight away, without waiting for the init result.
	 */
	public static void SDKInit() {
		ggGameConfig = new GGGameConfig.Builder()
				.setDebug(isDebug)
				.setKeepGuest(isKeepGuest)
				.setTestAccount(isTestAcc)
				.build();

		GGGameClient.getInstance().init(UnityPlayer.currentActivity, ggGameConfig, new IGGInitCallback() {
			@Override
			public void onSuccess() {
				JSONObject json = new JSONObject();
				try {
					// The success payload is {"code": GGResultCode.SUCCESS, "msg": "success"}, the
					// same shape as the failure JSON, so the game can parse both the same way.
					json.put("code",GGResultCode.SUCCESS);
					json.put("msg","success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onInitSuccess(json.toString());
			}

			@Override
			public void onFailed(int errCode, String msg) {
				// Example: errCode 1001 with msg "timeout" becomes {"code":1001,"msg":"timeout"}.
				JSONObject json = new JSONObject();
				try {
					json.put("code",errCode);
					json.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onInitFailed(json.toString());
			}
		});

		// Runs right after init() is requested, not inside onSuccess, so Weibo is registered even
		// if client initialization later fails.
		initWeiboSdk();

	}

	/**
	 * Opens the SDK login flow. Success forwards the SDK's data string unchanged; failure forwards
	 * the same code/msg JSON used by init.
	 */
	public static void SDKLogIn() {
		GGGameClient.getInstance().login(UnityPlayer.currentActivity, new IGGLoginCallback() {
			@Override
			public void onLoginSuccess(String data) {
				SDKCallBack.onLoginSuccess(data);
			}

			@Override
			public void onLoginFailed(int errCode, String msg) {
				JSONObject json = new JSONObject();
				try {
					json.put("code",errCode);
					json.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onLoginFailed(json.toString());
			}
		});
	}

	/**
	 * Logout success sends an empty string; failure sends code/msg JSON.
	 */
	public static void SDKLogOut()
	{
		GGGameClient.getInstance().logout(UnityPlayer.currentActivity, new IGGLogoutCallback() {
			@Override
			public void onLogoutSuccess() {
				SDKCallBack.onLogoutSuccess("");
			}

			@Override
			public void onLogoutFailed(int errorCode, String errorMessage) {
				JSONObject json = new JSONObject();
				try {
					json.put("code",errorCode);
					json.put("msg",errorMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onLogoutFailed(json.toString());

			}
		});
	}

	/**
	 * Synchronous query: a null user yields "", otherwise a one-key JSON object such as
	 * {"accessToken":"abc"}, built from a singleton map.
	 */
	public static void getCurrentUser() {
		GGUserInfo user = GGGameClient.getInstance().currentUserInfo(UnityPlayer.currentActivity);
		SDKCallBack.onGetUser(user == null ? "" : new JSONObject(Collections.singletonMap("accessToken", user.getAccessToken())).toString());
	}

	/**
	 * Copies the four role fields into a role-info bean and hands it to the client; no result is
	 * reported back to the game.
	 */
	public static void setGameRole(String roleId, String roleName, String roleArea, int roleLevel) {
		GGGameRoleInfo roleInfo = new GGGameRoleInfo();
		roleInfo.setGameRoleId(roleId);
		roleInfo.setGameRoleName(roleName);
		roleInfo.setGameRoleArea(roleArea);
		roleInfo.setGameRoleLevel(roleLevel);
		GGGameClient.getInstance().setGameRole(UnityPlayer.currentActivity, roleInfo);
	}

	/**
	 * SDK相关配置设定
	 */
	public static void setSDKMode(boolean isDebug, boolean isKeepGuest, boolean isTestAcc) {
		// Assigns the static flags only and re-initializes nothing, so the change takes effect at
		// the next SDKInit.
		SDKMgr.isDebug = isDebug;
		SDKMgr.isKeepGuest = isKeepGuest;
		SDKMgr.isTestAcc = isTestAcc;
	}

	/**
	 * Registers a listener that forwards the SDK's exit-game event to the game as an empty-string
	 * payload; each call registers a new listener object.
	 */
	public static void setGameFinishCallback() {
		GGGameClient.getInstance().setGameFinishCallback(new IGGGameFinishCallback(){

			@Override
			public void onExitGame() {
				SDKCallBack.onGameFinish("");
			}

		});
	}

	/**
	 * Opens account settings. A bind reports the login type's toString, a switch reports the new
	 * namespace uid, and a failure reports code/msg JSON.
	 */
	public static void accountSetting() {
		GGGameClient.getInstance().accountSetting(UnityPlayer.currentActivity, new IGGAccountSettingCallback() {

			@Override
			public void onBindAccountSuccess(GGLoginType type) {
				SDKCallBack.onBindSuccess(type.toString());
			}

			@Override
			public void onSwitchAccountSuccess(String namespaceUid) {
				SDKCallBack.onSwitchAccountSuccess(namespaceUid);
			}

			@Override
			public void onFailed(int code, String msg) {
				JSONObject json = new JSONObject();
				try {
					json.put("code",code);
					json.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onSettingFailed(json.toString());
			}
		});
	}

	/**
	 * Maps the game's arguments onto payment fields: serverId into name, itemId into product id,
	 * orderMoney into amount and roleName into ext. Success sends an empty payload, so the game
	 * learns only that the payment succeeded.
	 */
	public static void onPay(String serverId, String itemId, int orderMoney, String orderNo, String roleName) {
		GGPayment payment = new GGPayment();
		payment.setName(serverId);
		payment.setProductId(itemId);
		payment.setAmount(orderMoney);
		payment.setExt(roleName);
		GGGameClient.getInstance().pay(UnityPlayer.currentActivity, payment, new IGGPayCallback() {
			@Override
			public void onPaySuccess(GGPayment payment) {
				SDKCallBack.onPaySuccess("");
			}

			@Override
			public void onPayFailed(int errCode, String msg) {
				JSONObject json = new JSONObject();
				try {
					json.put("code",errCode);
					json.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onPayFailed(json.toString());
			}
		});
	}

	/**
	 * Same as the five-argument overload, plus the payment sign.
	 */
	public static void onPay(String serverId, String itemId, int orderMoney, String orderNo, String roleName, String sign) {
		GGPayment payment = new GGPayment();
		payment.setName(serverId);
		payment.setProductId(itemId);
		payment.setAmount(orderMoney);
		payment.setExt(roleName);
		payment.setSign(sign);
		GGGameClient.getInstance().pay(UnityPlayer.currentActivity, payment, new IGGPayCallback() {
			@Override
			public void onPaySuccess(GGPayment payment) {
				SDKCallBack.onPaySuccess("");
			}

			@Override
			public void onPayFailed(int errCode, String msg) {
				JSONObject json = new JSONObject();
				try {
					json.put("code",errCode);
					json.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onPayFailed(json.toString());
			}
		});
	}

	/**
	 * Same as the six-argument overload, plus the sign and the payment callback field.
	 */
	public static void onPay(String serverId, String itemId, int orderMoney, String orderNo, String roleName, String sign, String callback ) {
		GGPayment payment = new GGPayment();
		payment.setName(serverId);
		payment.setProductId(itemId);
		payment.setAmount(orderMoney);
		payment.setExt(roleName);
		payment.setSign(sign);
		// This string is stored as a field on the payment; it is separate from the IGGPayCallback
		// listener passed to pay below.
		payment.setCallback(callback);
		GGGameClient.getInstance().pay(UnityPlayer.currentActivity, payment, new IGGPayCallback() {
			@Override
			public void onPaySuccess(GGPayment payment) {
				SDKCallBack.onPaySuccess("");
			}

			@Override
			public void onPayFailed(int errCode, String msg) {
				JSONObject json = new JSONObject();
				try {
					json.put("code",errCode);
					json.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKCallBack.onPayFailed(json.toString());
			}
		});
	}


	/**
	 * Unlike the other failure paths, a logoff failure forwards only the error message text, with
	 * no code and no JSON wrapper.
	 */
	public static void logoff() {
		GGGameClient.getInstance().logoff(UnityPlayer.currentActivity, new IGGLogoffCallback() {
			@Override
			public void onLogoffSuccess() {
				SDKCallBack.onLogoffSuccess("");
			}

			@Override
			public void onLogoffFailed(int errorCode, String errorMessage) {
				SDKCallBack.onLogoffFailed(errorMessage);
			}
		});
	}



	/**
	 * 该部分为获取设备信息
	 */
	public static String getAppId() {
		// Each getter in this group returns the client's value for the current activity
		// synchronously; this class caches none of them.
		return GGGameClient.getInstance().getAppId(UnityPlayer.currentActivity);
	}
	public static String getGameId() {
		return GGGameClient.getInstance().getGameId(UnityPlayer.currentActivity);
	}
	public static String getPackageName() {
		return GGGameClient.getInstance().getPackageName(UnityPlayer.currentActivity);
	}
	public static String getLanguage() {
		return GGGameClient.getInstance().getLanguage(UnityPlayer.currentActivity);
	}
	public static String getOsType() {
		return GGGameClient.getInstance().getOsType(UnityPlayer.currentActivity);
	}
	public static String getOsVersion() {
		return GGGameClient.getInstance().getOsVersion(UnityPlayer.currentActivity);
	}
	public static String getGGSDKVersion() {
		return GGGameClient.getInstance().getGGSDKVersion(UnityPlayer.currentActivity);
	}
	public static String getDeviceType() {
		return GGGameClient.getInstance().getDeviceType(UnityPlayer.currentActivity);
	}
	public static String getDeviceBrand() {
		return GGGameClient.getInstance().getDeviceBrand(UnityPlayer.currentActivity);
	}
	public static String getDeviceModel() {
		return GGGameClient.getInstance().getDeviceModel(UnityPlayer.currentActivity);
	}
	public static String getImei() {
		return GGGameClient.getInstance().getImei(UnityPlayer.currentActivity);
	}
	public static String getSimSerialNumber() {
		return GGGameClient.getInstance().getSimSerialNumber(UnityPlayer.currentActivity);
	}
	public static String getMacAddress() {
		return GGGameClient.getInstance().getMacAddress(UnityPlayer.currentActivity);
	}
	public static String getMemory() {
		return GGGameClient.getInstance().getMemory(UnityPlayer.currentActivity);
	}
	public static String getAndroidId() {
		return GGGameClient.getInstance().getAndroidId(UnityPlayer.currentActivity);
	}

	/**
	 * The OAID arrives later through SDKCallBack.getOAIDSuccess or getOAIDFailed. The string
	 * returned here is always empty, so callers must wait for the callback.
	 */
	public static String getOAID() {
		GGGameClient.getInstance().getOAID(UnityPlayer.currentActivity, new IGGOaidCallback() {
			@Override
			public void getOAIDSuccess(String oaid) {
				SDKCallBack.getOAIDSuccess(oaid);
			}

			@Override
			public void getOAIDFailed(int errorCode, String message) {
				SDKCallBack.getOAIDFailed(message);
			}
		});
		return "";
	}
	public static String getADID() {
		return GGGameClient.getInstance().getADID(UnityPlayer.currentActivity);
	}

	public static String getChannelType() {
		// Returns the client's channel id under the name channel type that the game side uses.
		return GGGameClient.getInstance().getChannelId(UnityPlayer.currentActivity);
	}






	/**
	 * 该部分为分享
	 */

	private static final int THUMB_SIZE = 150;

	/**
	 * Expects encoded image bytes that BitmapFactory can decode. The full image becomes the
	 * message body and a square thumbnail becomes its preview.
	 */
	public static void shareToWX(byte[] data){

		Bitmap bmp = BitmapFactory.decodeByteArray(data,0,data.length);
		System.out.println("wx share start~~~~~~~~~~~~~~~");

		WXImageObject wxImageObject = new WXImageObject(bmp);
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		wxMediaMessage.mediaObject = wxImageObject;
		// Scales to THUMB_SIZE by THUMB_SIZE (150 by 150) with filtering, ignoring the source
		// aspect ratio. This must run before the recycle below, which frees the source bitmap's
		// pixels.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,THUMB_SIZE,THUMB_SIZE,true);
		bmp.recycle();
		wxMediaMessage.thumbData = SDKUtil.bmpToByteArray(thumbBmp,true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// SDKUtil builds the transaction tag from the "img" prefix; the tag identifies this
		// request.
		req.transaction = SDKUtil.buildTransaction("img");
		req.message = wxMediaMessage;
		// 微信版本支持朋友圈时分享到朋友圈
		if(getWXAPI().getWXAppSupportAPI() >= 553779201){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// getWXAPI is called again here, but it returns the same cached object.
		getWXAPI().sendReq(req);
		System.out.println("wx share end~~~~~~~~~~~~~~~");
	}



	private static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Built lazily by getTecent and reused for every QQ share afterwards.
	 */
	private static Tencent mTencent;
	private static BaseUiListener listener = new BaseUiListener();

	public static Tencent getTecent(){
		if(mTencent == null){
			// The third argument is passed to the Tencent SDK as the file-provider authority
			// string.
			mTencent = Tencent.createInstance(QQ_APP_ID, UnityPlayer.currentActivity,"com_gg_sdk_fileprovider_authorities");
		}
		return mTencent;
	}

	/**
	 * Returns the same shared listener instance that shareToQQ passes to the SDK.
	 */
	public static BaseUiListener getListener(){
		return listener;
	}

	/**
	 * Shares a local image file by its path. Results go to the shared BaseUiListener, which only
	 * logs them.
	 */
	public static void shareToQQ(String path){
		System.out.println("qq 分享start" + path);
		Bundle bundle = new Bundle();
		bundle.putString("imageLocalUrl",path);

		// 5 表示纯图片分享
		bundle.putInt("req_type",5);

		getTecent().shareToQQ(UnityPlayer.currentActivity , bundle,  listener);
	}


	/**
	 * Weibo share outcomes are only printed to stdout; nothing is forwarded to the game.
	 */
	private static class ShareCallback implements WbShareCallback
	{
		@Override
		public void onError(UiError error) {
			System.out.println("weibo 分享失败  " + error);
		}

		@Override
		public void onComplete() {
			System.out.println("weibo 分享成功回调");
		}

		@Override
		public void onCancel() {
			System.out.println("weibo 分享取消");
		}
	}

	/**
	 * QQ share outcomes are only printed; the game receives no callback for them.
	 */
	public static class BaseUiListener implements IUiListener{
		@Override
		public void onComplete(Object obj) {
			System.out.println("qq 分享成功回调");
		}

		@Override
		public void onError(com.tencent.tauth.UiError uiError) {
			System.out.println("qq 分享错误" + uiError.errorMessage);
		}

		@Override
		public void onCancel() {
			System.out.println("qq 分享取消");
		}

		@Override
		public void onWarning(int code) {
			System.out.println("qq 分享warning:" + code);
		}
	}

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "";
	/**
	 * Comma-separated permission scopes requested for Weibo authorization, joined into one string.
	 */
	private static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";

	/**
	 * Assigned by initWeiboSdk during SDKInit and null before that.
	 */
	private static IWBAPI mWBAPI;

	/**
	 * Builds auth info from the app key, redirect URL and scopes, then creates the API on the
	 * current activity and registers it there.
	 */
	private static void initWeiboSdk()
	{
		AuthInfo authInfo = new AuthInfo(UnityPlayer.currentActivity, APP_KEY, REDIRECT_URL, SCOPE);
		mWBAPI = WBAPIFactory.createWBAPI(UnityPlayer.currentActivity);
		//注册到微博
		mWBAPI.registerApp(UnityPlayer.currentActivity,authInfo);

	}
	/**
	 * Needs SDKInit to have run first, because mWBAPI is assigned only there. Attaches the decoded
	 * image file plus a super-group tag to one multi-message.
	 */
	public static void shareToWeiBo(String path){

		WeiboMultiMessage message = new WeiboMultiMessage();
		System.out.println("weibo 分享start" + path);
		ImageObject imageObject = new ImageObject();
		// BitmapFactory.decodeFile returns null when the file at path cannot be decoded.
		imageObject.setImageData(BitmapFactory.decodeFile(path));
		message.imageObject = imageObject;
		SuperGroupObject superGroupObject = new SuperGroupObject();
		superGroupObject.sgName = "东方归言录";
		superGroupObject.secName = "";
		message.superGroupObject = superGroupObject;
		mWBAPI.shareMessage(message,false);
	}



	/**
	 * 该部分为权限引导
	 *
	 */


	public static void jumpPermissionPage() {
		// The brand comes from the game client, and the switch below matches it exactly and
		// case-sensitively.
		String brand = SDKMgr.getDeviceBrand();
		Log.e("SDKMgr", "jumpPermissionPage: " + brand );
		// Example: "Xiaomi" goes to the ROM-version check, but "xiaomi", or any brand not listed,
		// falls to the default app-details page.
		switch (brand) {
			case "samsung":
				goSangXinMainager();
				break;
			case "Xiaomi":
				goXiaoMiMainager();
				break;
			case "Meizu":
				goMeizuMainager();
				break;
			case "OPPO":
				goOppoMainager();
				break;
			case "HUAWEI":
				goHuaweiManager();
				break;
			case "Sony":
				goSonyMainager();
				break;
			case "LG":
				goLGMainager();
				break;
			default:
				goIntentSetting();
				break;
		}

	}

	/**
	 * Opens the system app-details screen through a package: URI built from getPackageName. Any
	 * start failure is printed and swallowed, which makes this the final fallback for every vendor
	 * path.
	 */
	private static void goIntentSetting() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		try {
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void goHuaweiManager() {
		try {
			// The package name serves as the intent action; the explicit component set below
			// decides which activity opens.
			Intent intent = new Intent(SDKMgr.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理页面
			intent.setComponent(comp);
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			//如果没有该Activity则跳到系统的设置界面
			goIntentSetting();
		}
	}

	/**
	 * Tries a vendor settings activity by explicit component and falls back to app details on any
	 * exception.
	 */
	private static void goLGMainager() {

		try {
			Intent intent = new Intent(getPackageName());
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");//LG
			intent.setComponent(comp);
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			//如果没有该Activity则跳到应用详情
			goIntentSetting();
		}
	}

	/**
	 * Same pattern as goLGMainager, with a different explicit component.
	 */
	private static void goSonyMainager() {

		try {
			Intent intent = new Intent(getPackageName());
			ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");//索尼
			intent.setComponent(comp);
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			//抛出异常就直接打开设置页面
			goIntentSetting();
		}
	}

	/**
	 * 获取小米rom版本号，获取失败返回 null
	 */
	private static String getMiuiVersion() {
		// Reads one system property by running getprop as a child process and keeps only the first
		// output line. It returns null if the process printed nothing or if an IOException occurs.
		String propName = "ro.miui.ui.version.name";
		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}

	private static void goXiaoMiMainager() {
		// May be null; the equals calls below are made on the literals, so a null rom simply fails
		// every match.
		String rom = getMiuiVersion();

		Log.e("SDKMgr", "goMiaoMiMainager --- rom : " + rom );
		Intent intent = new Intent();
		// Example: rom "V7" opens the first editor, "V9" opens the second, and "V10" or null falls
		// through to app details.
		if ("V6".equals(rom) || "V7".equals(rom)) {
			intent.setAction("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");//MIUI 6,7
			intent.putExtra("extra_pkgname", SDKMgr.getPackageName());
		} else if ("V8".equals(rom)||"V9".equals(rom)) {
			intent.setAction("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");//MIUI 8，9
			intent.putExtra("extra_pkgname", SDKMgr.getPackageName());
		} else {
			//否则跳转到应用详情
			goIntentSetting();
			return;
		}
		UnityPlayer.currentActivity.startActivity(intent);
	}

	private static void goMeizuMainager() {
		try {
			// Uses an implicit action with the default category. Only ActivityNotFoundException
			// triggers the fallback; other exceptions propagate.
			Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("packageName", SDKMgr.getPackageName());
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			goIntentSetting();
		}
	}

	/**
	 * Goes straight to the app-details page, with no vendor screen tried first.
	 */
	private static void goSangXinMainager() {
		goIntentSetting();
	}

	/**
	 * Tries the launcher's shortcut settings first. If no activity resolves for that class, it
	 * swaps in the safe-center permission component and keeps the packageName extra.
	 */
	private static void goOppoMainager() {
		try {
			Intent intent = new Intent();
			intent.putExtra("packageName", SDKMgr.getPackageName());
			intent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
			if (!hasActivity(UnityPlayer.currentActivity, intent)) {
				ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");//OPPO

				intent.setComponent(comp);
			}
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			goIntentSetting();
		}
	}

	/**
	 * 判断是否有该名字的activity
	 */
	private static boolean hasActivity(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY limits results to activities that accept the default category; a
		// single match counts as present.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * Example: model "vivo Y85" takes the first branch, "vivo Y85A" takes the second, and "vivo
	 * Y53L" takes the first again; the first branch opens tab "1".
	 */
	private static void goVivoMainager() {
		if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")) || Build.MODEL.contains("vivo Y53L")) {
			Intent intent = new Intent();
			intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
			intent.putExtra("packagename", SDKMgr.getPackageName());
			intent.putExtra("tabId", "1");
			UnityPlayer.currentActivity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
			intent.setAction("secure.intent.action.softPermissionDetail");
			intent.putExtra("packagename", SDKMgr.getPackageName());
			UnityPlayer.currentActivity.startActivity(intent);
		}
	}

	private static void doStartApplicationWithPackageName(String packagename) {

		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			// A missing package is printed and leaves packageinfo null, which the return below
			// handles.
			packageinfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);

		Log.e("PermissionPageManager", "resolveinfoList" + resolveinfoList.size());
		for (int i = 0; i < resolveinfoList.size(); i++) {
			Log.e("PermissionPageManager", resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
		}

		Iterator<ResolveInfo> iterator = resolveinfoList.iterator();
		// Takes the first resolved launcher activity; any later matches are only logged above.
		ResolveInfo resolveinfo = iterator.next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			try {
				UnityPlayer.currentActivity.startActivity(intent);
			} catch (Exception e) {
				//掉起权限设置页面
				goIntentSetting();
				e.printStackTrace();
			}
		}
	}


	/**
	 * Posts initialization to the main thread through mHandler, so it can be called from the
	 * game's thread. The false argument is passed as the debug flag.
	 */
	public static void initBugly() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				CrashReport.initCrashReport(UnityPlayer.currentActivity, "YOUR_BUGLY_APP_ID", false);
			}
		});
	}

	public static void setBuglyId(String id) {
		// Runs on the calling thread, unlike initBugly; the id tags later crash reports with this
		// user.
		CrashReport.setUserId(UnityPlayer.currentActivity, id);
	}

	/**
	 * Posts a deliberate test Java crash to the main thread, which ends the app when it runs.
	 */
	public static void testBugly() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				CrashReport.testJavaCrash();
			}
		});
	}

}
