/*
 * Shared string keys for account, password, login-type, phone and SMS-code values, plus the
 * numbers 1 to 4 that name the steps of a change-bind flow.
 */
package com.gg.sdk;

/**
 * 常量类
 *
 */
public interface GGConstants {
    String KEY_ACCOUNT_NAME = "account_name";
    String KEY_ACCOUNT_PASSWORD = "account_password";
    String KEY_LOGIN_TYPE = "login_type";
    String KEY_PHONENUM = "phonenum";
    String KEY_SMS_CODE = "smscode";

    //换绑步骤
    int CHANGE_BIND_STEP_1 = 1;
    int CHANGE_BIND_STEP_2 = 2;
    int CHANGE_BIND_STEP_3 = 3;
    int CHANGE_BIND_STEP_4 = 4;
}
