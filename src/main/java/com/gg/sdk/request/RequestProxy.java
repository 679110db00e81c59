/*
 * Hands out the SDK's request objects behind their interfaces, each built with the logger from
 * GGCoreFactory where its constructor takes one. Most getters build their object on first call,
 * keep it in a field and return that same object afterwards. The user-info, pay, dotlog-init and
 * WeChat QR-code getters build a new object on every call instead. Each cached field starts null
 * and is filled only by its own getter.
 */
package com.gg.sdk.request;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.request.bind.BindAccountRequest;
import com.gg.sdk.request.bind.IBindAccountRequest;
import com.gg.sdk.request.init.DotlogInitRequest;
import com.gg.sdk.request.init.IDotlogInitRequest;
import com.gg.sdk.request.init.IInitRequest;
import com.gg.sdk.request.init.InitRequest;
import com.gg.sdk.request.login.ILoginRequest;
import com.gg.sdk.request.login.LoginRequest;
import com.gg.sdk.request.logoff.ILogoffRequest;
import com.gg.sdk.request.logoff.LogoffRequest;
import com.gg.sdk.request.pay.GetChargeRequest;
import com.gg.sdk.request.pay.GetPayConfigRequest;
import com.gg.sdk.request.pay.IGetChargeRequest;
import com.gg.sdk.request.pay.IGetPayConfigRequest;
import com.gg.sdk.request.pay.IPayRequest;
import com.gg.sdk.request.pay.PayRequest;
import com.gg.sdk.request.user.ChangeBindRequest;
import com.gg.sdk.request.user.GetIdentRequest;
import com.gg.sdk.request.user.GetUsableTimeRequest;
import com.gg.sdk.request.user.GetUserInfoRequest;
import com.gg.sdk.request.user.GetWXQRCodeRequest;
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
import com.gg.sdk.request.user.OrderRequest;
import com.gg.sdk.request.user.PostRoleInfoRequest;
import com.gg.sdk.request.user.ReportRequest;
import com.gg.sdk.request.user.SyncStateRequest;
import com.gg.sdk.request.user.VerifyCodeRequest;

/**
 * Description: 请求统一代理 <br>
 */
public final class RequestProxy implements IRequestProxy {

    /**
     * Cached login request; stays null until getLoginRequest first runs, then is reused for the
     * life of this proxy.
     */
    private ILoginRequest loginRequest;

    private IApiConfigReader apiConfigReader;

    private IInitRequest initRequest;

    private IBindAccountRequest bindAccountRequest;

    private ISyncStateRequest syncStateRequest;

    private IGetUsableTimeRequest getUsableTimeRequest;

    private IGetChargeRequest getChargeRequest;

    private IGetPayConfigRequest getPayConfigRequest;

    private IReportRequest reportRequest;

    private IGetIdentRequest getIdentRequest;

    private ILogoffRequest logoffRequest;

    private PostRoleInfoRequest postRoleInfoRequest;

    private IGetVerifyCodeRequest verifyCodeRequest;

    private IOrderRequest orderRequest;

    private IChangeBindRequest changeBindRequest;

    @Override
    public ILoginRequest getLoginRequest() {

        // The null check makes creation lazy: the first call builds the LoginRequest and later
        // calls get that same object.
        if (loginRequest == null) {
            loginRequest = new LoginRequest(GGCoreFactory.getLogger());
        }
        return loginRequest;
    }

    @Override
    public IApiConfigReader getApiConfigReader() {

        // The logger is read from GGCoreFactory at creation time only, so the cached reader keeps
        // that logger even if the factory's logger changes later.
        if (apiConfigReader == null) {
            apiConfigReader = new ApiConfigReader(GGCoreFactory.getLogger());
        }

        return apiConfigReader;
    }

    @Override
    public IInitRequest getInitRequest() {

        if (initRequest == null) {
            // InitRequest is built with no logger argument, unlike most requests here, but is
            // still cached after the first call.
            initRequest = new InitRequest();
        }

        return initRequest;
    }

    @Override
    public IGetUserInfoRequest getUserInfoRequest() {
        // Not cached: each call builds a new GetUserInfoRequest, so callers holding an earlier one
        // do not share state with later ones.
        return new GetUserInfoRequest(GGCoreFactory.getLogger());
    }

    @Override
    public IBindAccountRequest getBindAccountRequest() {
        if (bindAccountRequest == null) {
            bindAccountRequest = new BindAccountRequest(GGCoreFactory.getLogger());
        }
        return bindAccountRequest;
    }

    @Override
    public IPayRequest getPayRequest() {
        // Not cached either; every call returns a new PayRequest.
        return new PayRequest(GGCoreFactory.getLogger());
    }

    @Override
    public ISyncStateRequest getSyncStateRequest() {
        if (syncStateRequest == null) {
            syncStateRequest = new SyncStateRequest(GGCoreFactory.getLogger());
        }
        return syncStateRequest;
    }

    @Override
    public IGetIdentRequest getIdentRequest() {
        if (getIdentRequest == null) {
            getIdentRequest = new GetIdentRequest(GGCoreFactory.getLogger());
        }

        return getIdentRequest;
    }

    @Override
    public IReportRequest getReportRequest() {
        if (reportRequest == null) {
            reportRequest = new ReportRequest();
        }
        return reportRequest;
    }

    @Override
    public IGetUsableTimeRequest getUsableTimeRequest() {
        if (getUsableTimeRequest == null) {
            getUsableTimeRequest = new GetUsableTimeRequest(GGCoreFactory.getLogger());
        }
        return getUsableTimeRequest;
    }

    @Override
    public IGetChargeRequest getChargeRequest() {
        if (getChargeRequest == null) {
            getChargeRequest = new GetChargeRequest(GGCoreFactory.getLogger());
        }
        return getChargeRequest;
    }

    @Override
    public IGetPayConfigRequest getPayConfigRequest() {
        if (getPayConfigRequest == null) {
            getPayConfigRequest = new GetPayConfigRequest(GGCoreFactory.getLogger());
        }
        return getPayConfigRequest;
    }

    @Override
    public IDotlogInitRequest getDotlogInitRequest() {
        // A new DotlogInitRequest is returned on each call rather than being stored in a field.
        return new DotlogInitRequest();
    }

    @Override
    public IPostRoleInfoRequest getPostRoleInfoRequest() {
        if (postRoleInfoRequest == null) {
            postRoleInfoRequest = new PostRoleInfoRequest(GGCoreFactory.getLogger());
        }
        return postRoleInfoRequest;
    }

    @Override
    public IGetWXQRCodeAuthRequest getWXQRCodeAuthRequest() {
        // Returns a GetWXQRCodeRequest typed as IGetWXQRCodeAuthRequest, built new on every call.
        return new GetWXQRCodeRequest(GGCoreFactory.getLogger());
    }

    @Override
    public ILogoffRequest getLogoffRequest() {
        if (logoffRequest == null) {
            logoffRequest = new LogoffRequest(GGCoreFactory.getLogger());
        }
        return logoffRequest;
    }

    @Override
    public IGetVerifyCodeRequest getVerifyCodeRequest() {
        if (verifyCodeRequest == null) {
            // VerifyCodeRequest takes no logger; it is created once and cached like the other lazy
            // fields.
            verifyCodeRequest = new VerifyCodeRequest();
        }
        return verifyCodeRequest;
    }

    @Override
    public IOrderRequest getOrderRequest() {

        if (orderRequest == null) {
            orderRequest = new OrderRequest(GGCoreFactory.getLogger());
        }

        return orderRequest;
    }

    @Override
    public IChangeBindRequest getChangeBindRequest() {
        // Same lazy create-once pattern, written on one line; ChangeBindRequest is built without a
        // logger.
        if (changeBindRequest == null) changeBindRequest = new ChangeBindRequest();
        return changeBindRequest;
    }
}
