/*
 * Login methods, each with the numeric platform code the SDK uses for it. Parcelable, so a value
 * can be put into a Parcel or Intent.
 */
package com.gg.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public enum GGLoginType implements Parcelable {
    TYPE_UNKNOWN(-1),
    //账号登陆
    TYPE_ACCOUNT(0),
    //手机登陆
    TYPE_MOBILE(1),
    //游客登陆
    TYPE_GUEST(2),
    //QQ登陆
    TYPE_QQ(3),
    //微信登陆
    TYPE_WECHAT(4),
    //一键登录
    TYPE_ONE_LOGIN(6),

    ;

    /**
     * Platform code, which differs from the ordinal: TYPE_ACCOUNT has code 0 but ordinal 1, and
     * code 5 is unused.
     */
    private int platform;

    GGLoginType(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the ordinal, not the platform code, and createFromParcel indexes
        // values() with it. Reordering the constants therefore changes how already written values
        // are read.
        dest.writeInt(ordinal());
    }

    public static final Creator<GGLoginType> CREATOR = new Creator<GGLoginType>() {
        @Override
        public GGLoginType createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public GGLoginType[] newArray(int size) {
            return new GGLoginType[size];
        }
    };

    /**
     * Maps a platform code back to its constant. Any code not listed yields TYPE_UNKNOWN.
     */
    public static GGLoginType toPlatform(int platform){
        // Codes match the constructor values. Example: 5 has no case and returns TYPE_UNKNOWN, and
        // so does -1.
        switch (platform){
            case 0:
                return TYPE_ACCOUNT;
            case 1:
                return TYPE_MOBILE;
            case 2:
                return TYPE_GUEST;
            case 3:
                return TYPE_QQ;
            case 4:
                return TYPE_WECHAT;
            case 6:
                return TYPE_ONE_LOGIN;
            default:
                return TYPE_UNKNOWN;

        }
    }
}
