/*
 * Defines the integer result codes the SDK reports, where 0 means success and every other value is
 * an error grouped by numeric band. As interface fields they are implicitly public static final
 * compile-time constants, so callers compare a returned code with == against them. Every value
 * here is distinct, but a code's band follows its number, not the header's grouping: ERR_Share
 * (1200) falls in the login band, and 2000–2004 fall in the band the header gives to sharing.
 */
package com.gg.sdk;

/**
 * 错误码
 *
 * Ç 0 Success: 0 为成功，其余为出错
 * Ç 1-1000 SDK 错误码
 * Ç 1000-2000 登录错误码
 * Ç 2000-3000 分享错误码
 * Ç 3000-4000 支付错误码
 */
public interface GGResultCode {

    /**
     * The only success value, so a plain == SUCCESS check treats every other code as a
     * non-success, including PAY_RESULT_ORDER_QUERY.
     */
    int SUCCESS = 0;

    /**
     * 网络错误
     */
    int ERR_Network = 1;

    /**
     * 取消错误
     */
    int ERR_Cancel = 2;

    /**
     * 初始化错误
     */
    int ERR_InitFailed = 3;

    /**
     * 未初始化
     */
    int ERR_UnInitialization = 4;

    /**
     * 服务器错误
     */
    int ERR_SERVER = 5;

    /**
     * 操作正在进行中
     */
    int ERR_OPERATION_IN_PROGRESS = 6;

    /**
     * 游戏未发布
     */
    int ERR_APP_NOT_PUBLISH = 7;

    /**
     * 游戏已下线
     */
    int ERR_APP_OFFLINE = 8;

    /**
     * 参数错误
     */
    int ERR_Params = 9;

    /**
     * 1000～2000 登录错误码
     */

    /**
     * 未登录
     */
    int ERR_LoginInvalid = 1000;

    /**
     * Login values run consecutively from 1000 to 1032, except that 1023 and 1028 are not
     * assigned.
     */
    int ERR_LoginAccountNotExist = 1001;

    int ERR_LoginAccountInvalid = 1002;

    int ERR_LoginAccountPassword = 1003;

    int ERR_LoginAccountDisable = 1004;

    int ERR_LoginWechat = 1005;

    int ERR_LoginSendSMSCodeFailed = 1006;

    int ERR_LoginSMSCodeInvalid = 1007;

    int ERR_LoginSMSCodeError = 1008;

    int ERR_LoginTencent = 1009;

    int ERR_LoginOneLogin = 1010;

    int ERR_LoginBanned = 1011;

    /**
     *验证未成功，服务器提供的错误码为具体的错误码，详看返回错误码
     */
    int ERR_VerifyFailed = 1012;

    /**
     * 获取验证码失败
     */
    int ERR_GET_VERIFY_FAILED = 1013;

    /**
     * 用户未验证
     */
    int ERR_NOT_VERIFY = 1014;

    /**
     * 手机号码为空
     */
    int ERR_PHONE_NUM = 1015;

    /**
     * 姓名为空
     */
    int ERR_NAME = 1016;

    /**
     * 身份证号码为空
     */
    int ERR_ID_CARD = 1017;

    /**
     * 用户使用了模拟器
     */
    int ERR_SIM_NETWORK = 1018;

    /**
     * 验证未配置
     */
    int ERR_VERIFY_NOT_CONFIG = 1019;

    /**
     * 微信登录未配置
     */
    int ERR_LOGIN_WECHAT_NOT_CONFIG = 1020;

    /**
     * QQ登录未配置
     */
    int ERR_LOGIN_QQ_NOT_CONFIG = 1021;

    /**
     * 一键登录未配置
     */
    int ERR_LOGIN_ONE_LOGIN_NOT_CONFIG = 1022;

    /**
     * 游客登录未配置
     */
    int ERR_LOGIN_GUEST_NOT_CONFIG = 1024;

    /**
     * 分享微信未安装功能未配置
     */
    int ERR_SHARE_WECHAT_NOT_CONFIG = 1025;

    /**
     * 分享QQ未安装功能未配置
     */
    int ERR_SHARE_QQ_NOT_CONFIG = 1026;

    /**
     * 分享新浪微博未安装功能未配置
     */
    int ERR_SHARE_SINA_NOT_CONFIG = 1027;

    /**
     * 验证码为空
     */
    int ERR_VERIFY_CODE_EMPTY = 1029;

    /**
     * 绑定手机失败
     */
    int ERR_BIND_PHONE_FAILED = 1030;

    /***
     * 未进行绑定手机进行下一步
     */
    int ERR_PHONE_NOT_VERIFYED = 1031;

    /***
     * 该手机已绑定
     */
    int ERR_PHONE_ALREADY_BIND = 1032;

    /***
     * 注销账号失败
     */
    int ERR_LogoffFailed = 1100;

    /**
     * 1200 lies outside both the 1000–2000 login band and the 2000–3000 share band described in
     * the header.
     */
    int ERR_Share = 1200;

    /**
     * ERR_WECHAT_NOT_INSTALL (2000) is declared further down, after the 3000 code. Declaration
     * order has no effect on the values, so 2000–2004 form one consecutive run.
     */
    int ERR_ReBind = 2001;

    int ERR_QQ_NOT_INSTALL = 2002;
    int ERR_WEIBO_NOT_INSTALL = 2003;
    int ERR_WEIBO_INIT_FAILED = 2004;

    /**
     * 支付流程中，App后台请求订单成功，但不代表支付成功，该状态可请求一次服务器，查询该订单号是否已经支付成功
     */
    int PAY_RESULT_ORDER_QUERY = 3000;

    /**
     * 微信未安装
     */
    int ERR_WECHAT_NOT_INSTALL = 2000;

    /**
     * 3000 ~ 4000 支付错误码
     */
    int ERR_PayWechat = 3001;

    int ERR_PayAli = 3002;

    /**
     * 创建支付订单，服务器返回错误
     */
    int ERR_CREATE_ORDER = 3003;

    /**
     * 该产品无可用的支付方式
     */
    int ERR_WithoutPayType = 3004;

    /**
     * 实名认证-调用第三方SDK 得到的错误码
     */
    int ERR_REAL_NAME_RESULT = 3005;

    /**
     * 超出安全范围
     */
    int ERR_OUT_OF_RANGE = 3006;

    /**
     * 游客支付关闭，请绑定手机号码
     */
    int ERR_GUEST_PAY_DISABLE = 3007;

    /**
     * Leaves 3008–3014 unassigned in the payment band.
     */
    int ERR_SIGN = 3015;
}
