/*
 * Shared constants for the SDK: JSON and bundle keys, metadata names, result codes, login,
 * channel, payment and share codes, service names, request paths and event names. As interface
 * fields they are implicitly public static final. Their String and int values are compile-time
 * constants, copied into the classes that use them. Several names share one value, so a key or
 * code means something only inside its own group.
 */
package com.gg.sdk.utils;

public interface GGCoreConstants {


    /**
     * Keys of reply and request fields; KEY_DATA and KEY_DEVELOPER_PAYLOAD further down both spell
     * "data".
     */
    String KEY_MSG = "msg";
    String KEY_STATUS = "status";
    String KEY_GUEST_ID = "guest_id";
    String KEY_GUEST_NAME = "guest_name";
    String KEY_CODE = "code";
    String KEY_DATA = "data";
    String KEY_BIND_TAG = "bind_tag";
    String KEY_TOKEN = "token";
    String KEY_EXPIRES_IN = "expires_in";
    String KEY_DEVICE_TYPE = "device_type";
    String KEY_USE_CHANGE_ACC = "use_change_acc";
    String KEY_REQUEST_OPEN_ID = "open_id";
    String KEY_LOGIN_TYPE = "login_type";
    String KEY_LOGIN_QUICK = "login_quick";
    String KEY_PACKAGE_NAME = "package_name";
    /**
     * KEY_GAME_ID is "gameid" while KEY_FCM_GAME_ID below is "game_id", so the two are not
     * interchangeable.
     */
    String KEY_GAME_ID = "gameid";
    String KEY_IS_FIRST = "isfirst";
    String KEY_CHANNEL_TAG = "channeltag";
    String KEY_CHANNEL_ID = "channel_id";
    String KEY_SOURCE_TAG = "source_tag";
    String KEY_CHANNEL_ACCOUNT = "channel_account";
    String KEY_CHANNEL_NICKNAME = "channel_nickname";
    String KEY_CHANNEL_HEADIMG = "channel_headimg";
    String KEY_IS_CERTIFICATION = "is_certification";
    String KEY_PHONE_NUM = "phone_num";
    String KEY_NEW_PHONE_NUM = "new_phone_num";
    String KEY_ORDER_STATUS = "order_status";
    String KEY_ORDER_ID = "order_id";
    String KEY_QRCODE = "qr_code";
    String KEY_PAY_PARAM = "pay_param";
    String KEY_AGE = "age";
    String KEY_SERVICE_TYPE = "service_type";
    String KEY_CHANGE_BIND_APP_ID = "app_id";
    String KEY_CHANGE_BIND_CHANNEL_TAG = "channel_tag";
    String KEY_CHANGE_BIND_SMS_CODE = "sms_code";
    String KEY_PROCESS_ID = "process_id";
    String KEY_ACCOUNT_NAME = "account_name";
    String KEY_ACCOUNT_PASSWORD = "account_password";
    String KEY_MD5_FINGER = "md5_finger";
    String KEY_IS_GUEST = "is_guest";
    /**
     * Bundle flags; OneLoginUtil sets KEY_IS_SWITCH_ACCOUNT and KEY_IS_UI_LOGIN before calling the
     * one-tap login.
     */
    String KEY_IS_SWITCH_ACCOUNT = "is_switch_account";
    String KEY_IS_UI_LOGIN = "is_ui_login";
    String KEY_GUEST_LOGIN = "is_guest_login";
    /**
     * These carry the com_gg_sdk_ prefix, as do CHANNEL_ID and GAME_ID further down, unlike the
     * plain field keys around them.
     */
    String APP_ID = "com_gg_sdk_app_id";
    String FILE_PROVIDER_AUTHORITIES = "com_gg_sdk_fileprovider_authorities";
    String KEY_QQ_APP_ID = "appId";
    String KEY_QQ_ACCESS_TOKEN = "access_token";
    /**
     * KEY_WX_APP_ID, KEY_SINA_APP_ID, KEY_APP_ID and KEY_ONE_LOGIN_APP_ID all equal "appid", while
     * KEY_QQ_APP_ID is "appId". JSON keys are case-sensitive, so the two spellings are different
     * keys.
     */
    String KEY_WX_APP_ID = "appid";
    String KEY_SINA_APP_ID = "appid";
    String KEY_DEVELOPER_PAYLOAD = "data";
    String KEY_OPEN_ID = "openid";
    /**
     * Repeats KEY_QQ_ACCESS_TOKEN, while ACCESS_TOKEN on the next line is the camel-case
     * "accessToken".
     */
    String KEY_ACCESS_TOKEN = "access_token";
    String ACCESS_TOKEN = "accessToken";
    String KEY_AF_APP_KEY = "appKey";
    String KEY_APP_TOKEN = "appToken";
    String KEY_APP_ID = "appid";
    String KEY_SERVER_APP_KEY = "appKey";
    String KEY_OPEN_CERTIFICATION = "open_certification";
    String KEY_GUEST_PAY_OPEN = "guest_pay_open";
    String KEY_FIELDS = "fields";
    String KEY_SDK_PARAMS = "sdkparams";
    String KEY_PARAMS = "params";
    String KEY_PHONENUM = "phonenum";
    String KEY_SMS_CODE = "smscode";
    String KEY_CHANNEL_PARAMS = "channel_params";
    String KEY_AUTH_CODE = "authcode";

    String KEY_MOBILE_LOGIN_OPTION = "option";
    /**
     * Same value as KEY_MOBILE_LOGIN_OPTION.
     */
    String KEY_OPTION = "option";

    /**
     * Same value as KEY_TOKEN.
     */
    String KEY_ONE_LOGIN_TOKEN = "token";
    String KEY_ONE_LOGIN_APP_ID = "appid";

    String KEY_FCM_NAME = "name";
    String KEY_FCM_ID_CARD = "id_card";
    String KEY_FCM_CERT_ID = "cert_id";
    String KEY_FCM_GAME_ID = "game_id";
    String KEY_FCM_USER_ID = "user_id";
    String KEY_FCM_ACCOUNT = "account";
    String KEY_FCM_DEVICE_ID = "device_id";
    String KEY_FCM_MAX_TIME = "max_time";
    String KEY_FCM_START_TIME = "start_time";
    String KEY_FCM_END_TIME = "end_time";
    String KEY_FCM_USABLE_TIME = "usable_time";
    String KEY_FCM_SINGLE_USABLE_AMOUNT = "single_usable_quota";
    String KEY_FCM_MONTH_USABLE_AMOUNT = "month_usable_quota";

    String KEY_LOGIN_WAY = "login_way";

    /**
     * Upper-case values, separate from the lower-case KEY_FCM_ field keys above.
     */
    String FCM_DEBUG = "FCM_DEBUG";
    String FCM_CONFIG = "FCM_CONFIG";
    String FCM_GAME_ID = "FCM_GAME_ID";
    String FCM_APP_ID = "FCM_APP_ID";
    //SDK 版本号key
    String SDK_VERSION = "com.gg.sdk.domestic.version";
    String CHANNEL_ID = "com_gg_sdk_channel_id";
    String GAME_ID = "com_gg_sdk_game_id";
    String URL_POSITION = "gg_sdk_url_position";
    String BASE_URL_POSITION = "gg_sdk_base_url_position";

    //请求或者回调的json中url
    String URL = "url";

    //Http Code
    int HTTP_NETWORK_ERROR = -2;
    /**
     * The negative codes lie below every other code in this list, and 0 marks server success, so
     * one int can hold either a local failure or a server result.
     */
    int HTTP_PARSE_ERROR = -1;
    int HTTP_SERVER_SUCCESS = 0;
    int HTTP_INVALID_PARAMS = 400;
    int HTTP_SERVER_ERROR = 500;

    /**
     * Server result codes fall mostly in 10xxx, 20001 and 3xxxx, with 3, 4 and 601 outside those
     * ranges.
     */
    int HTTP_ACCOUNT_NOT_EXISTS = 10016;
    int HTTP_ACCOUNT_NAME_NOT_EXIST = 10008;
    int HTTP_PASSWORD_ERROR = 10009;
    int HTTP_SEND_SMS_CODE_FAILED = 10014;
    int HTTP_SMS_CODE_INVALID = 10012;
    int HTTP_SMS_CODE_ERROR = 10015;
    int HTTP_VERIFY_FAIL = 10010;
    int HTTP_ACCOUNT_BANNED = 10027;
    int HTTP_ACCOUNT_INVALID = 3;
    int HTTP_USER_CAN_NOT_LOGIN = 4;
    int HTTP_ACCOUNT_REBIND = 10025;
    int HTTP_ErrorBindFail = 10026;
    int HTTP_OPEN_ID_ERROR = 10022;
    int HTTP_ErrorAppUnpublished = 10033;
    int HTTP_ErrorAppOffline = 10034;
    int HTTP_ErrorVerifyFail = 601;
    int HTTP_ErrorPaySign = 20001;
    int HTTP_PayNotCerting = 30002;
    int HTTP_NotCerting = 30003;
    int HTTP_ReportCerting = 30000;
    int HTTP_ErrorPhoneNumNotVerified = 10043;
    int HTTP_ErrorChannelNotFound = 10044;
    int HTTP_TOKEN_ERROR = 10038;

    /**
     * LOGIN_TYPE and CONNECT_SERVICE share the value 1.
     */
    int LOGIN_TYPE = 1;
    int PAY_TYPE = 2;
    int SHARE_TYPE = 6;
    int CONNECT_SERVICE = 1;

    //登录方式
    int LOGIN_ACCOUNT = 0;
    /**
     * Login ways run 0 to 6 without gaps. LOGIN_MOBILE shares 1 with QQ_CHANNEL_TAG below, so a
     * login way cannot stand in for a channel tag.
     */
    int LOGIN_MOBILE = 1;
    int LOGIN_GUEST = 2;
    int LOGIN_QQ = 3;
    int LOGIN_WECHAT = 4;
    int LOGIN_ONELOGIN = 5;
    int LOGIN_AUTO = 6;
    //第三方登录渠道
    int QQ_CHANNEL_TAG = 1;
    /**
     * Channel tags are sparse, and the guest tag, -1, is below every other tag.
     */
    int WX_CHANNEL_TAG = 2;
    int SINA_CHANNEL_TAG = 18;

    int GG_CHANNEL_TAG = 3;
    int GUEST_CHANNEL_TAG = -1;

    int MOBILE_CHANNEL_TAG = 54;
    int ADJUST_CHANNEL_TAG = 55;
    int APPSFLYER_CHANNEL_TAG = 58;

    //支付
    int QRCODE_CHANNEL_TAG = 0; //二维码
    /**
     * QRCODE_CHANNEL_TAG is 0. START_GAME and STOP_GAME sit in this block with 2 and 3, while the
     * ON_GAME_ codes at the end use 4 to 7, so the six game codes are all distinct.
     */
    int ALIPAY_QRCODE_CHANNEL_TAG = 67; //支付宝二维码
    int ZHIFUBAO_CHANNEL_TAG = 6; //支付宝
    int WECHAT_QRCODE_CHANNEL_TAG = 68; //微信二维码
    int START_GAME = 2;
    int STOP_GAME = 3;

    //分享
    int SHARE_QQ = 91;
    /**
     * QQ and Weibo share targets use 91 to 94, while the WeChat ones use 0 to 2.
     */
    int SHARE_WEIBO = 92;
    int SHARE_QZONE = 93;
    int SHARE_WEIBO_SUPER_GROUP = 94;
    int SHARE_WECHAT_SESSION = 0;
    int SHARE_WECHAT_TIMELINE = 1;
    int SHARE_WECHAT_FAVORITE = 2;



    //向登录处登录的方式
    String SERVER_LOGIN_TYPE_USER = "user";
    /**
     * Login type strings, separate from the int LOGIN_ codes above; both "mobile" and "phone"
     * exist as values.
     */
    String SERVER_LOGIN_TYPE_MOBILE = "mobile";
    String SERVER_LOGIN_TYPE_QQ = "qq";
    String SERVER_LOGIN_TYPE_WECHAT = "wechat";
    String SERVER_LOGIN_TYPE_PHONE = "phone";
    String SERVER_LOGIN_TYPE_GUEST = "guest";
    String SERVER_LOGIN_TYPE_AUTO = "auto";

    //服务器类型
    String SERVER_LOGIN_TYPE = "login-type";

    String LOGIN_SERVER = "login-service";
    String RECHARGE_SERVER = "charge-serice";
    String IDENT_SERVER = "ident-service";
    String ANTIADDICTION_SERVER = "antiaddiction-service";
    String LOG_SERVER = "log-service";

    //接口地址
    String API_CONFIG_RELEASE_PATH = "https://sdk.example/config/api.json";

    /**
     * Request paths are relative and begin with "/". QRCODE_LOGIN ends in "app_id=", and
     * QRCODE_PAY and ORDER_STATUS end in "/", so a value concatenated onto them becomes a query
     * value or a path segment.
     */
    String LOGIN_PATH = "/logins/login";
    String BIND_PATH = "/binds/bindaccount";
    String CHANGE_PHONE = "/binds/change-phone";
    String GET_USER_INFO_PATH = "/get3info/getuserinfo";
    //order
    String ORDER_CREATE_PATH = "/order/create";
    /**
     * Three order creation paths coexist: the plain one plus /v2 and /v3.
     */
    String ORDER_CREATE_V2_PATH = "/order/create/v2";
    String ORDER_CREATE_V3_PATH = "/order/create/v3";

    String QRCODE_LOGIN = "/qrcode-login?app_id=";
    String QRCODE_PAY = "/order/qrcode-pay/";

    String GET_IDENT = "/get";
    String CHARGE_GET = "/charge/get";
    String CHARGE_PAY_CONFIG = "/charge/getPayConfig";

    String LOG_OFF = "/logoff";
    String REPORT = "/report";

    String GAME_POST_ROLE_INFO = "/game/postRoleInfo";
    String INIT_PATH = "/initparam/initggsdkparam";
    String DOTLOG_INIT = "/dotlog/init";
    String ORDER_STATUS = "/order/status/";
    String USER_SYNCSTATE = "/user/syncstate";
    String USER_GET_USABLE_TIME = "/user/getusabletime";

    /**
     * Event keys and names; EVENT_OPEN_ID has the same value as KEY_REQUEST_OPEN_ID.
     */
    String EVENT_TYPE = "event_type";
    String EVENT_USR_PAY_CANCELED = "user_pay_canceled";
    String EVENT_USR_PAY_CHECKOUT = "user_pay_checkout";
    String EVENT_USR_LOGOUT = "user_logout";
    String EVENT_INSTALL = "install";
    String EVENT_CRASH = "crash";
    String EVENT_OPEN_ID = "open_id";
    String EVENT_ERROR_TYPE = "err_type";
    String EVENT_ERROR_LOGIN_SERVER= "err_login_server";
    String EVENT_ERROR_INIT = "err_init";
    String EVENT_ERROR_BIND = "err_bind_account";
    String EVENT_ERROR_CREATE_ORDER = "err_create_order";
    String EVENT_ERROR_PURCHASE_WECHAT = "err_purchase_wechat";
    String EVENT_ERROR_PURCHASE_APLI = "err_purchase_zhifubao";
    String EVENT_ERROR_LOGIN_QQ = "err_login_qq";
    String EVENT_ERROR_LOGIN_WECAHT = "err_login_wechat";
    String EVENT_ERROR_LOGIN_ONE_LOGIN = "err_login_one_login";

    int ON_GAME_TIMEOUT = 4;
    int ON_GAME_DISABLE = 5;
    int ON_GAME_30_MIN_DELAY = 6;
    int ON_GAME_10_MIN_DELAY = 7;

    String KEY_DOT_LOG_UDID = "dotLogUdid";

}
