package com.ixlefen.mix_stack.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import io.flutter.plugin.common.MethodChannel;

/**
 * Back on the main screen exits only on the root Flutter page; the page history comes from the
 * Flutter side, and without an answer the container counts as being on its root page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MXPageManagerTest {

    @After
    public void tearDown() {
        MXStackService.getInstance().destroy();
    }

    @Test
    public void rootPageFollowsTheFlutterPageHistory() {
        MXStackService.init(RuntimeEnvironment.getApplication());
        MXPageManager manager = new MXPageManager();
        final boolean[] root = new boolean[1];

        manager.isInRootPage(isInRootPage -> root[0] = isInRootPage);
        assertTrue(root[0]);

        MethodChannel dart = new MethodChannel(
                MXStackService.getInstance().getFlutterEngine().getDartExecutor().getDartSide(), MXStackService.CHANNEL);
        dart.setMethodCallHandler((call, result) -> {
            assertEquals("pageHistory", call.method);
            result.success(Arrays.asList("/_main", "/book", "/comment"));
        });
        manager.isInRootPage(isInRootPage -> root[0] = isInRootPage);
        assertFalse(root[0]);
    }
}
