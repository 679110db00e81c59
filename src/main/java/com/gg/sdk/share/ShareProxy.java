/*
 * Picks one share handler per platform, keyed by the platform of the request's share type, and
 * reuses it. Before returning the handler it rebinds it to the caller's activity and callback; the
 * caller then calls share on it.
 */
package com.gg.sdk.share;

import android.app.Activity;
import android.util.SparseArray;

import com.gg.sdk.GGShareType;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.utils.GGCoreConstants;

public class ShareProxy {
    /**
     * A static cache, so a handler built once for a platform serves every later request for that
     * platform.
     */
    private static SparseArray<IShare> shareCache = new SparseArray<>();
    public static IShare share(Activity activity, GGShare share, IGGShareCallback callback) {
        IShare iShare = shareCache.get(GGShareType.valueOf(share.getShareType()).getPlatform());
        if (iShare == null) {
            iShare = newShare(activity, share, callback);
            // A platform with no handler returns null, and nothing is cached for it.
            if (iShare == null) {
                return null;
            }
            shareCache.append(GGShareType.valueOf(share.getShareType()).getPlatform(), iShare);
        }
        // This runs for cached handlers too, because a finished share clears the activity and
        // callback.
        iShare.init(activity, callback);
        return iShare;
    }

    private static IShare newShare(Activity activity, GGShare share, IGGShareCallback callback) {
        // QQ and QZone map to one handler type, as do the two Weibo and the three WeChat
        // platforms.
        switch (GGShareType.valueOf(share.getShareType()).getPlatform()) {
            case GGCoreConstants.SHARE_QQ:
            case GGCoreConstants.SHARE_QZONE:
                return new QQShare(activity, callback);
            case GGCoreConstants.SHARE_WEIBO:
            case GGCoreConstants.SHARE_WEIBO_SUPER_GROUP:
                return new WeiboShare(activity, callback);
            case GGCoreConstants.SHARE_WECHAT_SESSION:
            case GGCoreConstants.SHARE_WECHAT_TIMELINE:
            case GGCoreConstants.SHARE_WECHAT_FAVORITE:
                return new WechatShare(activity, callback);
            default: return null;
        }
    }
}
