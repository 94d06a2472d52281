/*
 * Registers and logs in a fresh account, writes its key and id into the QDConfig settings the
 * login check reads, then logs out through the bridge. It checks both the local login state and
 * the server's account store.
 */
package com.daltetix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;

import org.junit.Test;

import mainserver.Accounts;

/** Logging out from the Flutter side (HiBridge /user/logout) ends the login here and its ticket on the server. */
public class LogoutJobTest extends StartedJobTest {

    @Test
    public void logoutThroughTheBridgeEndsTheLogin() throws Exception {
        consent();
        // System.nanoTime keeps the user name unique in each run.
        Accounts.Account account = accounts.login(accounts.register("reader-" + System.nanoTime(), "pw"));
        QDConfig.getInstance().SetSetting("SettingYWKey", account.ywKey);
        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(account.id));
        assertTrue(QDUserManager.getInstance().isLogin());

        // The bridge answers with an empty string. The server's ticket removal is polled with
        // until, since it may land after the local logout.
        assertEquals("", bridge("/user/logout")[0]);
        assertFalse(QDUserManager.getInstance().isLogin());
        assertTrue(until(() -> accounts.byKey(account.ywKey) == null));
    }
}
