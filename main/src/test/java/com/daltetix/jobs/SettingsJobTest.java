/*
 * Robolectric test of the settings routes, called as HiBridge URLs. It writes a 1000-byte chapter
 * file under the current user's book path and a 300-byte image. It then reads the cache sizes,
 * clears the chapter cache and checks the permission and notification answers. The answer helper
 * polls because the route's result may be set from another thread after the invocation returns.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.daltetix.login.user.QDUserManager;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.jaltelio.QDReader.core.config.QDPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Job 43: the settings page measures and clears the caches and asks for permission and notification state. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** The plugin's answer, which the cache routes set from the program's thread pool. */
    private static Object answer(String url) throws Exception {
        Object[] got = new Object[1];
        // The result callback stores the route's data. An answer of null is indistinguishable from
        // no answer, and the helper then times out.
        HiBridge.getInstance().invokeUrl(url).result((OnInvokeResult) data -> got[0] = data.getData());
        // Idles the main looper every 10 ms for up to 10 s, so results posted to it are delivered.
        // The url is then used as the failure message.
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(url, got[0]);
        return got[0];
    }

    @Test
    public void cacheIsMeasuredAndChapterCacheClearedAndPermissionsReported() throws Exception {
        File chapter = new File(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid() + "/1001/1001001.qd");
        // mkdirs returns false when the directory already exists, so a leftover folder from an
        // earlier run fails here.
        assertTrue(chapter.getParentFile().mkdirs());
        Files.write(chapter.toPath(), new byte[1000]);
        File image = new File(QDPath.getImagePath() + "cover.jpg");
        Files.write(image.toPath(), new byte[300]);

        Map<?, ?> size = (Map<?, ?>) answer("hibridge://cache/currentSize");
        long chapters = (Long) size.get("chapterCache");
        long others = (Long) size.get("otherCache");
        // At least, not equal, since other files already under these paths are counted too.
        assertTrue(chapters >= 1000);
        assertTrue(others >= 300);
        // The total must equal the two parts, e.g. 1000 + 300 = 1300 when only these files exist.
        assertEquals(chapters + others, size.get("size"));

        answer("hibridge://cache/clear?type=chapter");
        // Deletion may finish after the route answers, so this waits up to 10 s for the file to
        // disappear.
        for (long end = System.currentTimeMillis() + 10000; chapter.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(chapter.exists());
        assertTrue(image.exists());
        assertEquals(0L, ((Map<?, ?>) answer("hibridge://cache/currentSize")).get("chapterCache"));

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only the camera permission was granted, so camera is expected true and audio false.
        assertEquals(Map.of("camera", true, "audio", false), answer("hibridge://permission/checkPermission?permissions=camera,audio"));
        assertEquals(true, answer("hibridge://notification/checkPermission"));
    }
}
