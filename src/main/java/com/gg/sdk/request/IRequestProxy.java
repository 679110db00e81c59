/*
 * Single access point for every server request object the SDK uses, with one getter per request
 * kind. Callers obtain the shared implementation from RequestFactory.getRequestProxy and then call
 * the request it returns. Because every getter returns an interface, code that issues requests
 * depends only on these contracts and not on any implementation class.
 */
package com.gg.sdk.request;

import com.gg.sdk.request.bind.IBindAccountRequest;
import com.gg.sdk.request.init.IDotlogInitRequest;
import com.gg.sdk.request.init.IInitRequest;
import com.gg.sdk.request.login.ILoginRequest;
import com.gg.sdk.request.logoff.ILogoffRequest;
import com.gg.sdk.request.pay.IGetChargeRequest;
import com.gg.sdk.request.pay.IGetPayConfigRequest;
import com.gg.sdk.request.pay.IPayRequest;
import com.gg.sdk.request.user.IChangeBindRequest;
import com.gg.sdk.request.user.IGetIdentRequest;
import com.gg.sdk.request.user.IGetUsableTimeRequest;
import com.gg.sdk.request.user.IGetUserInfoRequest;
import com.gg.sdk.request.user.IGetVerifyCodeRequest;
import com.gg.sdk.request.user.IGetWXQRCodeAuthRequest;
import com.gg.sdk.request.user.IOrderRequest;
import com.gg.sdk.request.user.IPostRoleInfoRequest;
import com.gg.sdk.request.user.IReportRequest;
import com.gg.sdk.request.user.ISyncStateRequest;

/**
 * 请求统一代理接口
 */
public interface IRequestProxy {

    ILoginRequest getLoginRequest();

    IApiConfigReader getApiConfigReader();

    IInitRequest getInitRequest();

    IGetUserInfoRequest getUserInfoRequest();

    IBindAccountRequest getBindAccountRequest();

    IPayRequest getPayRequest();

    ISyncStateRequest getSyncStateRequest();

    IGetIdentRequest getIdentRequest();

    IReportRequest getReportRequest();

    IGetUsableTimeRequest getUsableTimeRequest();

    IGetChargeRequest getChargeRequest();

    IGetPayConfigRequest getPayConfigRequest();

    IDotlogInitRequest getDotlogInitRequest();

    IPostRoleInfoRequest getPostRoleInfoRequest();

    IGetWXQRCodeAuthRequest getWXQRCodeAuthRequest();

    ILogoffRequest getLogoffRequest();

    IGetVerifyCodeRequest getVerifyCodeRequest();

    IOrderRequest getOrderRequest();

    IChangeBindRequest getChangeBindRequest();
}
