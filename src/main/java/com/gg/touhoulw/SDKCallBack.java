/*
 * Relays SDK events from Java to the Unity side. Each static method sends its message string
 * unchanged to one fixed method on the Unity object named Singleton_GGSDKCnMgr. There is one
 * method per outcome, such as init, login, logout, pay, binding, account switch, OAID lookup or
 * account logoff.
 */
package com.gg.touhoulw;

import com.unity3d.player.UnityPlayer;

public class SDKCallBack {
    /**
     * The object and method names must match the Unity scene exactly. This call returns nothing,
     * so a missing receiver gives no error to the Java caller.
     */
    public static void unity3dSendMessage(String methodName, String msg) {
	    UnityPlayer.UnitySendMessage("Singleton_GGSDKCnMgr", methodName, msg);
    }

    public static void onInitFailed(String msg) {
        unity3dSendMessage("InitFailedCallback", msg);
    }

    public static void onInitSuccess(String msg) {
        unity3dSendMessage("InitSuccessCallback", msg);
    }

    public static void onLoginSuccess(String msg) {
        unity3dSendMessage("LoginSuccessCallback", msg);
    }

    public static void onLoginFailed(String msg) {
        unity3dSendMessage("LoginFailedCallback", msg);
    }

    public static void onLogoutSuccess(String msg) {
        unity3dSendMessage("LogoutSuccessCallback", msg);
    }

    public static void onLogoutFailed(String msg) {
        unity3dSendMessage("LogoutFailedCallback", msg);
    }

    public static void onGetUser(String msg) {
        unity3dSendMessage("GetUserCallback", msg);
    }

    public static void onGameFinish(String msg) {
        unity3dSendMessage("GameFinishCallback", msg);
    }

    public static void onBindSuccess(String msg) {
        unity3dSendMessage("BindSuccessCallback", msg);
    }

    public static void onSwitchAccountSuccess(String msg) {
        unity3dSendMessage("SwitchAccountSuccessCallback", msg);
    }

    public static void onSettingFailed(String msg) {
        unity3dSendMessage("SettingFailedCallback", msg);
    }

    public static void onPaySuccess(String msg) {
        unity3dSendMessage("PaySuccessCallback", msg);
    }

    public static void onPayFailed(String msg) {
        unity3dSendMessage("PayFailedCallback", msg);
    }


    /**
     * Unlike the methods above, these Unity method names have no Callback suffix, and the logoff
     * pair below starts with On. The Unity receiver must use these exact spellings.
     */
    public static void getOAIDSuccess(String msg) {
        unity3dSendMessage("GetOAIDSuccess", msg);
    }
    public static void getOAIDFailed(String msg) {
        unity3dSendMessage("GetOAIDFailed", msg);
    }

    public static void onLogoffSuccess(String msg) {
        unity3dSendMessage("OnLogoffSuccess", msg);
    }

    public static void onLogoffFailed(String msg) {
        unity3dSendMessage("OnLogoffFailed", msg);
    }
}
