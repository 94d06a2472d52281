package com.daltetix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daltetix.flutter.mixstack.HxFlutterManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter side's page jobs in the shell: a page that it opens through the native router shows its route (the
 * engine's navigation channel hears it), the page on top asks to be closed, and the fonts that the shell prepared
 * are handed to Dart.
 */
public class FlutterPageJobTest extends StartedJobTest {

    @Test
    public void aRouterOpenedPageGetsItsRouteClosesOnRequestAndTheFontsAreThere() throws Exception {
        consent();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the start's own pages
        }
        List<String> navigation = new ArrayList<>();
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "flutter/navigation",
                JSONMethodCodec.INSTANCE)
                .setMethodCallHandler((call, result) -> navigation.add(call.method + " " + call.arguments));
        dart("hx_navigator", "registPaths", Collections.singletonMap("paths", Collections.singletonList("/author/:id")));
        dart("hx_navigator", "navigateTo", Collections.singletonMap("url", "/author/7"));
        Activity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Collections.singletonList("pushRoute /author/7"), navigation);

        assertEquals(true, dart("navigator.channel", "topPage.requestPop", null));
        assertTrue(page.isFinishing());

        assertTrue(until(() -> Boolean.TRUE.equals(((Map<?, ?>) dart("font.channel", "font.get", null)).get("fontAvailable"))));
        Map<?, ?> fonts = (Map<?, ?>) dart("font.channel", "font.get", null);
        assertTrue(new File((String) fonts.get("HYQiHPath")).length() > 0);
        assertTrue(new File((String) fonts.get("HYQiHLightPath")).length() > 0);
    }
}
