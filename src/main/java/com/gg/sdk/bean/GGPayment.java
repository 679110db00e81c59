/*
 * Payment request carrying the product, amount, game-role details, sandbox value, signature and
 * callback, and it can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor form a pair: they must write and read the same fields in the same order and
 * with the same types. CREATOR rebuilds an instance by calling that constructor.
 */
package com.gg.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GGPayment implements Parcelable {
    private String name, productId;
    private int amount;
    private String ext;
    /**
     * Still written to and read from the parcel despite being marked deprecated, so removing it
     * would change the parcel layout on both sides.
     */
    @Deprecated
    private String channelOrder;

    private String gameRoleId;
    private String gameRoleName;
    private int gameRoleLevel;
    private String gameRoleSex;
    private String gameRoleArea;

    private String sign, callback;

    /**
     * An int rather than a boolean, written with writeInt like the other ints.
     */
    private int sandbox;
    private int gameRoleVLevel;
    public GGPayment() {
    }

    /**
     * Reads fields in write order, which differs from declaration order: gameRoleVLevel comes
     * right after gameRoleLevel, and sign and callback come last, after sandbox. A new field must
     * be read here at the same position as its write below, or every later value is read from the
     * wrong slot.
     */
    protected GGPayment(Parcel in) {
        name = in.readString();
        productId = in.readString();
        amount = in.readInt();
        ext = in.readString();
        channelOrder = in.readString();
        gameRoleId = in.readString();
        gameRoleName = in.readString();
        gameRoleLevel = in.readInt();
        gameRoleVLevel = in.readInt();
        gameRoleSex = in.readString();
        gameRoleArea = in.readString();
        sandbox = in.readInt();
        sign = in.readString();
        callback = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    @Deprecated
    public String getChannelOrder() {
        return channelOrder;
    }

    public int getGameRoleVLevel() {
        return gameRoleVLevel;
    }

    public void setGameRoleVLevel(int gameRoleVLevel) {
        this.gameRoleVLevel = gameRoleVLevel;
    }

    @Deprecated
    public void setChannelOrder(String channelOrder) {
        this.channelOrder = channelOrder;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getGameRoleSex() {
        return gameRoleSex;
    }

    public void setGameRoleSex(String gameRoleSex) {
        this.gameRoleSex = gameRoleSex;
    }

    public String getGameRoleArea() {
        return gameRoleArea;
    }

    public void setGameRoleArea(String gameRoleArea) {
        this.gameRoleArea = gameRoleArea;
    }

    public int getSandbox() {
        return sandbox;
    }

    public void setSandbox(int sandbox) {
        this.sandbox = sandbox;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which accepts null, so unset fields come back as null
        // after readString.
        dest.writeString(name);
        dest.writeString(productId);
        dest.writeInt(amount);
        dest.writeString(ext);
        dest.writeString(channelOrder);
        dest.writeString(gameRoleId);
        dest.writeString(gameRoleName);
        dest.writeInt(gameRoleLevel);
        dest.writeInt(gameRoleVLevel);
        dest.writeString(gameRoleSex);
        dest.writeString(gameRoleArea);
        dest.writeInt(sandbox);
        dest.writeString(sign);
        dest.writeString(callback);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a GGPayment from a Parcel.
     */
    public static final Creator<GGPayment> CREATOR = new Creator<GGPayment>() {
        @Override
        public GGPayment createFromParcel(Parcel in) {
            return new GGPayment(in);
        }

        // Allocates an array of the requested size, with every slot null.
        @Override
        public GGPayment[] newArray(int size) {
            return new GGPayment[size];
        }
    };

}
