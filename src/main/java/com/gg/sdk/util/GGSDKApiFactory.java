/*
 * Static accessors that each create one implementation of an SDK API interface on first request
 * and return that same object on every later call. The objects stay in static fields for the life
 * of the process, so any state an implementation keeps is shared by all callers.
 */
package com.gg.sdk.util;

import com.gg.sdk.api.AccountSetting;
import com.gg.sdk.api.ChangeBindApi;
import com.gg.sdk.api.FCMApiImp;
import com.gg.sdk.api.GGSDKApi;
import com.gg.sdk.api.IAccountSetting;
import com.gg.sdk.api.IChangeBindApi;
import com.gg.sdk.api.IFCMApi;
import com.gg.sdk.api.IGGSDKApi;
import com.gg.sdk.api.ILoginApi;
import com.gg.sdk.api.IPayApi;
import com.gg.sdk.api.IShareApi;
import com.gg.sdk.api.IVerifyApi;
import com.gg.sdk.api.LoginApiImp;
import com.gg.sdk.api.PayApi;
import com.gg.sdk.api.ShareApiImp;
import com.gg.sdk.api.VerifyApi;

public class GGSDKApiFactory {

    /**
     * Each field is null until its getter first runs; no code here resets one to null.
     */
    private static ILoginApi iggSdkLoginApi;
    private static IAccountSetting accountSetting;
    private static IGGSDKApi iggsdkApi;
    private static IPayApi iPayApi;
    private static IShareApi iShareApi;
    private static IFCMApi ifcmApi;
    private static IVerifyApi iVerifyApi;
    private static IChangeBindApi changeBindApi;

    /**
     * Callers see only the ILoginApi interface, so this getter is the single place that names
     * LoginApiImp; the other getters follow the same pattern.
     */
    public static ILoginApi getLoginApi(){
        if(iggSdkLoginApi == null){
            iggSdkLoginApi = new LoginApiImp();
        }
        return iggSdkLoginApi;
    }

    public static IAccountSetting getAccountSetting(){
        if(accountSetting == null){
            accountSetting = new AccountSetting();
        }
        return accountSetting;
    }

    public static IGGSDKApi getSDKApi(){
        if(iggsdkApi == null){
            iggsdkApi = new GGSDKApi();
        }
        return iggsdkApi;
    }

    public static IPayApi getPayApi(){
        if(iPayApi == null){
            iPayApi = new PayApi();
        }
        return iPayApi;
    }

    public static IShareApi getShareApi(){
        if(iShareApi == null){
            iShareApi = new ShareApiImp();
        }
        return iShareApi;
    }

    public static IFCMApi getFCMApi(){
        if(ifcmApi == null){
            ifcmApi = new FCMApiImp();
        }
        return ifcmApi;
    }

    public static IVerifyApi getVerifyApi(){
        if(iVerifyApi == null){
            iVerifyApi = new VerifyApi();
        }
        return iVerifyApi;
    }

    public static IChangeBindApi getChangeBindApi(){
        if(changeBindApi == null){
            changeBindApi = new ChangeBindApi();
        }
        return changeBindApi;
    }


}
