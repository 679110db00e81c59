// Stand-in for the QQ SDK (com.tencent.connect.common): keys of the login parameters.
package com.tencent.connect.common;

public final class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";

    private Constants() {
    }
}
