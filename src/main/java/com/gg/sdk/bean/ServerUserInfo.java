/*
 * Parses a JSON array of account-binding entries and copies them into a UserInfo. toUserInfo reads
 * each entry's bind_tag and sets the matching nickname, avatar, account or mobile on the UserInfo.
 * It collects the bound login types in array order and then passes that list to setBindPlatform.
 */
package com.gg.sdk.bean;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.utils.GGCoreConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerUserInfo {

    private JSONArray jsonData;

    public ServerUserInfo(String json) {
        try {
            jsonData = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if either the target or the parsed array is null. Fields belonging to channels
     * absent from the array keep whatever values they already had.
     */
    public void toUserInfo(UserInfo userInfo) {
        if (userInfo == null) return;
        if (jsonData == null) return;
        List<GGLoginType> types = new ArrayList<>(jsonData.length());
        // An element that is not an object throws JSONException, which is printed and skipped so
        // the remaining entries still apply.
        for (int i = 0; i < jsonData.length(); i++) {
            try {
                JSONObject obj = jsonData.getJSONObject(i);
                int bindTag = obj.optInt("bind_tag");
                String nickName = obj.optString("channel_nickname");
                String headImg = obj.optString("channel_headimg");
                String account = obj.optString("channel_account");
                // A tag matching none of the four cases adds nothing. Two entries with the same
                // tag add the type twice, and the later entry's values overwrite the earlier ones.
                switch (bindTag) {
                    case GGCoreConstants.QQ_CHANNEL_TAG:
                        types.add(GGLoginType.TYPE_QQ);
                        userInfo.setQqNickName(nickName);
                        userInfo.setQqAvatar(headImg);
                        break;
                    case GGCoreConstants.WX_CHANNEL_TAG:
                        userInfo.setWechatNickName(nickName);
                        types.add(GGLoginType.TYPE_WECHAT);
                        userInfo.setWechatAvatar(headImg);
                        break;
                    case GGCoreConstants.GG_CHANNEL_TAG:
                        userInfo.setAccount(account);
                        types.add(GGLoginType.TYPE_ACCOUNT);
                        break;
                    case GGCoreConstants.MOBILE_CHANNEL_TAG:
                        userInfo.setMobile(account);
                        types.add(GGLoginType.TYPE_MOBILE);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called even when no entry matched, in which case the UserInfo receives an empty list.
        userInfo.setBindPlatform(types);
    }
}
