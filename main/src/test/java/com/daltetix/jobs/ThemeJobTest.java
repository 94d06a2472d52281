/*
 * Checks that applying the bundled night theme through the HiBridge decorate route switches
 * ThemeManager's current theme, the reader's night setting, the ui/darkMode answer and the theme
 * data handed to Flutter. It also checks that the decorate/theme/last route returns the last theme
 * used of the requested kind.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daltetix.flutter.channel.ThemeChannelHandler;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Job 42: the decorate page picks the bundled dark theme; the app, the reader and the Flutter side follow it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobTest {

    /**
     * Runs a HiBridge URL and returns its data after a single idle of the main looper, so an
     * answer that arrives later on another thread is returned as null.
     */
    static Object call(String url) {
        Object[] got = new Object[1];
        HiBridge.getInstance().invokeUrl(url).result((OnInvokeResult) data -> got[0] = data.getData());
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void darkThemeChosenOnDecoratePageReachesReaderAndFlutter() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(ThemeManager.getInstance().getCurrentTheme(app).isDark());
        // Before any change, darkMode answers 0 and the current theme is not dark.
        assertEquals(0, call("hibridge://ui/darkMode"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // a device is up for longer than the fast-tap interval
        call("hibridge://decorate/theme/" + ThemeManager.DEFAULT_NIGHT_THEME + "/use");

        assertTrue(ThemeManager.getInstance().getCurrentTheme(app).isDark());
        assertEquals(1, QDReaderUserSetting.getInstance().getSettingIsNight());
        assertEquals(1, call("hibridge://ui/darkMode"));
        Object[] sent = new Object[1];
        // The channel handler is called directly, without an engine; the map it passes to success
        // is what the Flutter side would receive, with the theme under "theme".
        new ThemeChannelHandler().onMethodCall(new MethodCall("theme.data", null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                sent[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                sent[0] = errorCode;
            }

            @Override
            public void notImplemented() {
            }
        });
        Map<?, ?> theme = (Map<?, ?>) ((Map<?, ?>) sent[0]).get("theme");
        assertEquals(Boolean.TRUE, theme.get("isDark"));
        // With the night theme now in use, the last day theme is the bundled day theme.
        assertEquals(Map.of("id", ThemeManager.DEFAULT_DAY_THEME), call("hibridge://decorate/theme/last?isDark=0"));
    }

    @Test
    public void downloadedDarkThemeIsTheLastDarkOneAfterADayTheme() {
        Context app = RuntimeEnvironment.getApplication();
        ThemeManager themes = ThemeManager.getInstance();
        themes.getCurrentTheme(app);
        ThemeBean dark = themes.getThemeConfig(app, ThemeManager.DEFAULT_NIGHT_THEME);
        // Id 7 is given the night theme's config so it counts as dark; setting the day theme
        // afterwards leaves 7 as the most recent dark theme.
        themes.setTheme("7", dark); // a downloaded dark theme, id 7
        themes.setTheme(ThemeManager.DEFAULT_DAY_THEME, themes.getThemeConfig(app, ThemeManager.DEFAULT_DAY_THEME));
        assertEquals(Map.of("id", "7"), call("hibridge://decorate/theme/last?isDark=1"));
    }
}
