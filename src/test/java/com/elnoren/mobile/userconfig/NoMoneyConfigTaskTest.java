/*
 * Robolectric tests of how a sign-in's user config sets AppConfig.paymentEnabled and the
 * "sp_no_money" value: the guest's unit turns payments off and stores 1, and the teacher's turns
 * them on and stores 0.
 */
package com.elnoren.mobile.userconfig;

import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NoMoneyConfigTaskTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void signingInAppliesTheUnitsNoMoneyFlag() throws Exception {
        // Starting from the opposite value means the wait can end only after the config changes
        // it.
        AppConfig.paymentEnabled = true;
        server.signIn("guest");
        ServerRule.waitUntil(() -> !AppConfig.paymentEnabled);
        assertEquals(1, MessageIdStore.get(RuntimeEnvironment.getApplication(), "sp_no_money", -1));

        server.signIn("teacher");
        ServerRule.waitUntil(() -> AppConfig.paymentEnabled);
        assertEquals(0, MessageIdStore.get(RuntimeEnvironment.getApplication(), "sp_no_money", -1));
    }

    @Test
    public void aFailedConfigLeavesPaymentAsItWas() throws Exception {
        AppConfig.paymentEnabled = false;
        // No account is signed in first; -1, the default passed to get, shows nothing was stored.
        new UserConfigHost(RuntimeEnvironment.getApplication()).load();
        ServerRule.idle();
        assertFalse(AppConfig.paymentEnabled);
        assertEquals(-1, MessageIdStore.get(RuntimeEnvironment.getApplication(), "sp_no_money", -1));
    }
}
