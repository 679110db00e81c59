/*
 * Robolectric tests of in-game purchase. onPay opens PayActivity, payWith picks a pay type and
 * confirms, and the outcome is read from PaySuccessCallback and from the code in
 * PayFailedCallback. In this test setup, PayTask and the WeChat class fail an order unless told
 * that the next one is paid, and the QR code flow succeeds only once the backend marks the order
 * paid. The second test checks the error codes for an empty role, no login, a zero amount, an
 * empty first argument and a backend without channels.
 */
package com.gg.touhoulw;

import com.alipay.sdk.app.PayTask;
import com.gg.sdk.ui.PayActivity;
import com.gg.sdk.ui.view.QRCodeDialog;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.GameSession;
import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Settling between the choice and the tap lets the selection take effect before tv_pay is
     * tapped.
     */
    private static void payWith(GameSession game, String type) {
        game.phone.find(type).performClick();
        game.phone.settle();
        game.phone.tap("tv_pay");
    }

    private static int failedCode(GameSession game) throws Exception {
        return new JSONObject(game.unity("PayFailedCallback")).getInt("code");
    }

    @Test
    public void paysThroughAlipayWechatAndQRCode() throws Exception {
        try (GameSession game = GameSession.start()) {
            Phone.install("com.tencent.mm");
            game.init(false);
            game.smsLogin("13800000001");
            game.call("setGameRole", "r1", "Reimu", "s1", "3");

            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu");
            assertEquals(PayActivity.class, game.phone.top().getClass());
            payWith(game, "支付宝支付");
            // With setNextPaid not yet called, PayTask answers 6001 and the test expects code 2.
            // The order is then placed again, because setNextPaid serves only one payV2.
            assertEquals(2, failedCode(game));
            PayTask.setNextPaid(true);
            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu", "sign");
            payWith(game, "支付宝支付");
            assertEquals("", game.unity("PaySuccessCallback"));

            game.call("onPay", "Gold", "item2", "600", "no2", "Reimu", "sign", "cb");
            payWith(game, "微信支付");
            assertEquals(2, failedCode(game));
            WXApiStandIn.setNextPayPaid(true);
            game.call("onPay", "Gold", "item2", "600", "no2", "Reimu", "sign", "cb");
            payWith(game, "微信支付");
            // Two successes so far: the Alipay one and this WeChat one.
            assertEquals(2, game.unityCount("PaySuccessCallback"));

            game.call("onPay", "Gold", "item3", "600", "no3", "Reimu");
            payWith(game, "扫码支付");
            assertTrue(game.phone.dialog() instanceof QRCodeDialog);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            game.phone.settle();
            assertTrue(game.phone.dialog() instanceof QRCodeDialog);
            // Five seconds of main-looper time with the order still unpaid leave the dialog open
            // and add no success.
            assertEquals(2, game.unityCount("PaySuccessCallback"));
            game.backend.markPaid(game.backend.lastOrderId());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            game.phone.settle();
            // Only after markPaid do the next five seconds of looper time bring the third success.
            assertEquals(3, game.unityCount("PaySuccessCallback"));
        }
    }

    @Test
    public void payIsRefusedWithoutRoleLoginAmountOrPayType() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.call("setGameRole", "", "", "", "0");
            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu");
            assertEquals(9, failedCode(game));
            game.call("SDKLogOut");
            game.call("setGameRole", "r1", "Reimu", "s1", "3");
            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu");
            // After SDKLogOut, setting the role again is not enough: paying without a login gives
            // code 1000.
            assertEquals(1000, failedCode(game));
            game.smsLogin("13800000001");
            game.call("onPay", "Gold", "item1", "0", "no1", "Reimu");
            assertEquals(9, failedCode(game));
            game.call("onPay", "", "item1", "600", "no1", "Reimu");
            assertEquals(9, failedCode(game));
        }
        try (GameSession game = GameSession.start(Collections.singletonMap("channels", "none"))) {
            game.init(false);
            game.smsLogin("13800000002");
            game.call("setGameRole", "r1", "Reimu", "s1", "3");
            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu");
            assertEquals(3004, failedCode(game));
            assertNull(game.unity("PaySuccessCallback"));
        }
    }
}
