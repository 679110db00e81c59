/*
 * Robolectric test that picture shares reach WeChat, QQ and Weibo. Success is checked through log
 * lines written by the third-party test classes, not through Unity callbacks.
 */
package com.gg.touhoulw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import stubs.GameSession;
import stubs.Phone;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void pictureSharesReachWeChatQQAndWeibo() throws IOException {
        // Both apps are installed on the simulated phone before the session launches the game.
        Phone.install("com.tencent.mm");
        Phone.install("com.tencent.mobileqq");
        try (GameSession game = GameSession.start()) {
            game.init(false);
            String picture = GameSession.picture();
            game.call("shareToWX", picture);
            assertTrue(logged("WXApiStandIn", "answered 0 at com.gg.touhoulw.wxapi.WXEntryActivity"));
            game.call("shareToQQ", picture);
            assertTrue(logged("Tencent", "imageLocalUrl=" + picture));
            game.call("shareToWeiBo", picture);
            assertTrue(logged("WBAPI", "share posted"));
        }
    }

    /**
     * True when any line logged under the tag contains the text. ShadowLog keeps the lines of the
     * whole test, so a line logged by any earlier step under that tag also counts.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
