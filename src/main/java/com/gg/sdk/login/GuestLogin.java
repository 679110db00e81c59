/*
 * Logs in a guest by an ID that is cached in the instance, in shared preferences and, when the
 * game config keeps guests, in a file on external storage. getGuestId reads preferences first,
 * then the file, and only creates a new ID when both give nothing, writing the result back. The
 * success path stores the guest name, that ID as the device ID, and a bind list holding only the
 * guest type.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.DeviceInfoUtil;
import com.gg.sdk.core.utils.FileUtil;
import com.gg.sdk.core.utils.RSAUtil;
import com.gg.sdk.core.utils.SPProxy;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.login.ILoginRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Guest login handle
 * 
 */
class GuestLogin extends ALogin {

	/**
	 * Preference key for the stored guest ID. Its MD5 also names the backup file.
	 */
	private static final String GG_DEVICE_UUID = "game_domestic_device_uuid";

	private String guestId;

	/**
	 * Backup file path under the external storage root, resolved when the instance is created.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath() + File.separator+"com.game.domestic"+File.separator+RSAUtil.md5(GG_DEVICE_UUID);
	
	private SPProxy spProxy;

	protected GuestLogin(Activity activity,IGGLoginCallback loginCallback) {
		super(activity, loginCallback);
	}

	/**
	 * Joins the Android ID, model and CPU-info hash, then returns their lower-case MD5. An empty
	 * Android ID is replaced by a random UUID, so the result then differs on each call.
	 */
	private String generateGuestId(Activity activity) {
		String androidId = DeviceInfoUtil.getAndroidId(activity);
		if(StringUtil.isTextEmpty(androidId)){
			androidId = UUID.randomUUID().toString();
		}
		String model = DeviceInfoUtil.getModel();
		String input = androidId + model +getCpuName();
		return RSAUtil.md5(input).toLowerCase();
	}
	
	/**
	 * Reads /proc/cpuinfo line by line and returns the MD5 of the joined lines. On IOException,
	 * whatever text was read so far, possibly empty, is hashed.
	 */
	public  String getCpuName() {

		StringBuilder sb = new StringBuilder();

		try {

			FileReader fr = new FileReader("/proc/cpuinfo");

			BufferedReader br = new BufferedReader(fr);

			String line;

			while ((line = br.readLine()) != null) {

				sb.append(line);

			}

			br.close();

		} catch (IOException e) {

		}

		return RSAUtil.md5(sb.toString());

	} 

	/**
	 * The SPProxy is created lazily on first use from the current activity.
	 */
	private String getGuestId() {
		if(spProxy	 == null){
			spProxy = new SPProxy(activity());
		}
		String openID = null;
		openID = spProxy.getString(GG_DEVICE_UUID, null);
		boolean keepGuest = GGCoreFactory.getSessionManager().getGameConfig().isKeepGuest();
		// The file copy is read only when the preference is empty and keepGuest is on.
		if (openID == null && keepGuest) {
			// SD卡存储一份
			openID = FileUtil.readFile(activity(), path);
		} 
		// With keepGuest off, a new ID is a random UUID. With it on, the derived hash is used,
		// falling back to a UUID only if that hash is null.
		if(openID == null) {
			if (keepGuest) {
				openID = generateGuestId(activity());
			}
			if (openID == null) {
				openID = UUID.randomUUID().toString();
			}
			spProxy.put(GG_DEVICE_UUID, openID);
			if (keepGuest) {
				FileUtil.saveFile(activity(), path, openID);
			}
		}else{
			// An ID that was found is written to both stores even when keepGuest is off, so a
			// value read from preferences also gets a file copy.
			spProxy.put(GG_DEVICE_UUID, openID);
			FileUtil.saveFile(activity(), path, openID);
		}
		return openID;
	}

	@Override
	public void login(Bundle args) {
		ILoginRequest request = RequestFactory.getRequestProxy().getLoginRequest();
		// The ID is computed once per instance. Because LoginProxy caches instances, later guest
		// logins reuse it.
		if (StringUtil.isTextEmpty(guestId)) {
			guestId = getGuestId();
		}
		request.loginGuest(guestId, this);
	}

	@Override
	protected void generateUserInfo(LoginUser loginUser, UserInfo userInfo) {
		userInfo.setNickName(loginUser.getGuestName());
		userInfo.setDeviceId(guestId);
		List<GGLoginType> bindPlatform = new ArrayList<GGLoginType>();
		bindPlatform.add(GGLoginType.TYPE_GUEST);
		userInfo.setBindPlatform(bindPlatform);
	}

	@Override
	protected GGLoginType getLoginType() {
		return GGLoginType.TYPE_GUEST;
	}
}
