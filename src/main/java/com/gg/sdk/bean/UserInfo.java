/*
 * Holds one account's profile and session state: identity, nicknames, mobile, token and its
 * expiry, current and bound login types, real-name and first-login flags, age and play-time
 * limits. Callers fill it through setters. getRealName and getAge return 0 for an unset value, and
 * getGGUserInfo and getLoginSuccessUser derive smaller views from it. It is Parcelable:
 * writeToParcel and the Parcel constructor walk the same fields in the same order. Every boxed
 * number is preceded by a presence byte, so null survives the round trip.
 */
package com.gg.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGUserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Parcelable {

    /**open ID*/
    private String openId;
    /**昵称*/
    private String nickName;
    /**手机号*/
    private String mobile;
    /**qq昵称*/
    private String qqNickName;
    /**微信昵称*/
    private String  wechatNickName;
    /**是否实名*/
    private Integer realName;
    /**当前登录类型*/
    private GGLoginType loginType;
    /**已经绑定的平台*/
    private List<GGLoginType> bindPlatform;
    /**登录状态*/
    private Integer   loginState;
    /**最新的登录时间*/
    private Long lastLoginTime;
    /**帐号*/
    private String account;
    /**服务器token*/
    private String accessToken;
    /**AccessToken有效时间*/
    private String expiresIn;
    /**微信头像*/
    private String wechatAvatar;
    /**QQ头像*/
    private String qqAvatar;
    /**是否第一次登陆*/
    private Integer firstLogin;
    /**用户年龄*/
    private Integer age;
    /**总的可用时间*/
    private Integer usableTime;
    /**自己的实名认证id*/
    private String certId;
    /**自己的设备识别码*/
    private String deviceId;
    /**单次最多的游戏时间*/
    private Double maxTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    /**
     * Returns null when unset; unlike getAge, no default is applied.
     */
    public Integer getUsableTime() {
        return usableTime;
    }

    public void setUsableTime(Integer usableTime) {
        this.usableTime = usableTime;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    /**
     * Returns 0 for an unset value without writing it back, so realName stays null and is still
     * parcelled as absent.
     */
    public Integer getRealName() {
        return realName == null ? 0 : realName;
    }

    public void setRealName(Integer realName) {
        this.realName = realName;
    }

    public GGLoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(GGLoginType loginType) {
        this.loginType = loginType;
    }

    public List<GGLoginType> getBindPlatform() {
        return bindPlatform;
    }

    public void setBindPlatform(List<GGLoginType> bindPlatform) {
        this.bindPlatform = bindPlatform;
    }

    public Integer getLoginState() {
        return loginState;
    }

    public void setLoginState(Integer loginState) {
        this.loginState = loginState;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getWechatAvatar() {
        return wechatAvatar;
    }

    public void setWechatAvatar(String wechatAvatar) {
        this.wechatAvatar = wechatAvatar;
    }

    public String getQqAvatar() {
        return qqAvatar;
    }

    public void setQqAvatar(String qqAvatar) {
        this.qqAvatar = qqAvatar;
    }

    public Integer getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(Integer firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * Unlike getRealName, this stores the 0 into the field. After the first call age is no longer
     * null, and writeToParcel writes presence byte 1 followed by 0.
     */
    public Integer getAge() {
        if (age == null)
            age = 0;
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * A Double rather than an Integer, so it is parcelled with writeDouble behind its presence
     * byte.
     */
    public Double getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(Double maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * Builds the public GGUserInfo handed to callers from the token, bound types, login type,
     * mobile, QQ and WeChat nicknames, open ID and first-login flag. First login is true only when
     * firstLogin equals 1; a missing one counts as not first.
     */
    public GGUserInfo getGGUserInfo(){
        GGUserInfo info = new GGUserInfo();
        info.setAccessToken(accessToken);
        info.setBindLoginTypes(bindPlatform);
        info.setLoginType(loginType);
        info.setMobile(mobile);
        info.setQqNickName(qqNickName);
        info.setWechatNickName(wechatNickName);
        info.setOpenId(openId);
        info.setFirstLogin(firstLogin != null && firstLogin == 1);
        return info;
    }

    /**
     * Leaves every field null, so every getter other than getRealName and getAge returns null
     * until the matching setter runs.
     */
    public UserInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a field on one side only shifts every later read onto the wrong bytes.
     */
    protected UserInfo(Parcel in) {
        openId = in.readString();
        nickName = in.readString();
        mobile = in.readString();
        qqNickName = in.readString();
        wechatNickName = in.readString();
        // Presence byte 0 means null was written and no int follows; any other value means an int
        // for realName comes next. The same pattern repeats for loginState, lastLoginTime,
        // firstLogin, age, usableTime and maxTime.
        if (in.readByte() == 0) {
            realName = null;
        } else {
            realName = in.readInt();
        }
        // Uses GGLoginType's class loader so the Parcel can instantiate that Parcelable class.
        loginType = in.readParcelable(GGLoginType.class.getClassLoader());
        // Builds a new ArrayList through GGLoginType.CREATOR; a list written as null comes back
        // null rather than empty.
        bindPlatform = in.createTypedArrayList(GGLoginType.CREATOR);
        if (in.readByte() == 0) {
            loginState = null;
        } else {
            loginState = in.readInt();
        }
        if (in.readByte() == 0) {
            lastLoginTime = null;
        } else {
            lastLoginTime = in.readLong();
        }
        account = in.readString();
        accessToken = in.readString();
        expiresIn = in.readString();
        wechatAvatar = in.readString();
        qqAvatar = in.readString();
        if (in.readByte() == 0) {
            firstLogin = null;
        } else {
            firstLogin = in.readInt();
        }
        if (in.readByte() == 0) {
            age = null;
        } else {
            age = in.readInt();
        }
        if (in.readByte() == 0) {
            usableTime = null;
        } else {
            usableTime = in.readInt();
        }
        certId = in.readString();
        deviceId = in.readString();
        if (in.readByte() == 0) {
            maxTime = null;
        } else {
            maxTime = in.readDouble();
        }
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };



    @Override
    public int describeContents() {
        // 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(openId);
        parcel.writeString(nickName);
        parcel.writeString(mobile);
        parcel.writeString(qqNickName);
        parcel.writeString(wechatNickName);
        if (realName == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(realName);
        }
        // flags are passed on to the nested loginType so it writes itself with the same context.
        parcel.writeParcelable(loginType, flags);
        parcel.writeTypedList(bindPlatform);
        if (loginState == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(loginState);
        }
        if (lastLoginTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(lastLoginTime);
        }
        parcel.writeString(account);
        parcel.writeString(accessToken);
        parcel.writeString(expiresIn);
        parcel.writeString(wechatAvatar);
        parcel.writeString(qqAvatar);
        if (firstLogin == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(firstLogin);
        }
        if (age == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(age);
        }
        if (usableTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(usableTime);
        }
        parcel.writeString(certId);
        parcel.writeString(deviceId);
        if (maxTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(maxTime);
        }
    }

    /**
     * Returns JSON carrying only the access token, for example {"accessToken":"abc"}. When
     * accessToken is null, JSONObject.put removes the key and the result is {}.
     */
    public String getLoginSuccessUser(){
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken",accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
