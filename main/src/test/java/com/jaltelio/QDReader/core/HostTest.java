/*
 * Checks two kinds of stored state through the Robolectric application that setUp installs as
 * ApplicationContext. The first test covers how Host picks the API host from the stored host type
 * and from a run-time override. The second covers QDConfig settings that are written, reloaded and
 * deleted.
 */
package com.jaltelio.QDReader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's API host comes from Host: the dev tools switch the host type, and a host set at
 * run time (a server on this machine) wins over it. Settings persist in the settings database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostTest {

    @Before
    public void setUp() {
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes the host type straight into Host's shared-preferences file; commit writes
     * synchronously, so the very next getApiHost call already sees the new type.
     */
    private void setType(int type) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Host.SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(Host.KEY_HOST_TYPE, type).commit();
    }

    @Test
    public void apiHostFollowsHostTypeUntilAHostIsSet() {
        String release = Host.getApiHost();
        setType(Host.TYPE_DEV);
        String dev = Host.getApiHost();
        assertNotEquals(release, dev);

        Host.setApiHost("http://localhost:8080");
        assertEquals("http://localhost:8080", Host.getApiHost());

        // An empty host clears the override, so the answer falls back to the host chosen by the
        // type set above.
        Host.setApiHost("");
        assertEquals(dev, Host.getApiHost());
    }

    @Test
    public void settingsSurviveAReloadFromTheDatabase() {
        QDConfig config = QDConfig.getInstance();
        config.SetSetting("SettingYWKey", "key-1");
        // Reading after reloadSetting checks that the value survives a reload and is not only an
        // in-memory write.
        config.reloadSetting();
        assertEquals("key-1", config.GetSetting("SettingYWKey", ""));

        config.delSetting("SettingYWKey");
        config.reloadSetting();
        assertEquals("none", config.GetSetting("SettingYWKey", "none"));
    }
}
