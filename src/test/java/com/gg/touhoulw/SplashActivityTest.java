/*
 * Robolectric tests of the launch screen's privacy dialog. These tests launch the phone directly
 * instead of using GameSession, which stores consent first. Agreeing works only after the tick and
 * stores PrivacyAcceptedKeyGG, after which launches skip the dialog. Rejecting leaves no activity
 * and no consent, and the policy button opens the browser without the dialog showing twice on
 * return.
 */
package com.gg.touhoulw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Reads the flag that GameSession sets before its launches; false when the flag was never
     * written.
     */
    private static boolean accepted() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
                .getBoolean("PrivacyAcceptedKeyGG", false);
    }

    @Test
    public void agreeAfterTheTickStoresConsentAndLaterLaunchesSkipTheDialog() {
        Phone phone = Phone.launch();
        assertNotNull(phone.dialog());
        phone.tap("同意");
        assertFalse("Agree stays disabled until the tick", accepted());
        phone.tap("已确认使用须知");
        phone.tap("同意");
        assertTrue(accepted());
        assertTrue(phone.top() instanceof LWMainActivity);

        // A second launch in the same test sees the stored consent.
        Phone again = Phone.launch();
        assertNull(again.dialog());
        assertTrue(again.top() instanceof LWMainActivity);
    }

    @Test
    public void rejectClosesWithoutConsent() {
        Phone phone = Phone.launch();
        phone.tap("拒绝");
        assertNull(phone.top());
        assertFalse(accepted());
    }

    @Test
    public void policyButtonOpensTheBrowser() {
        Phone phone = Phone.launch();
        phone.tap("查看隐私政策");
        Intent browser = phone.handedOut.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/#/privacy", browser.getDataString());
        phone.leaveAndReturn();
        // Counts the shown dialogs that are still showing, so a second copy shown after
        // leaveAndReturn would make the count two.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        assertEquals("the dialog is not shown twice", 1, showing);
    }
}
