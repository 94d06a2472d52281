/*
 * Reads the app's dynamic launcher shortcuts into a map by id, checks the hxreader links they
 * carry, and passes those links to Navigator to see which activity starts with which extras. The
 * shortcut list is read again after updateLastRead, because the first map still holds the intents
 * from before the update.
 */
package com.daltetix.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.util.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 9 from the program's start: the launcher shortcuts open MainActivity with a hxreader link, which it routes;
 * the last-read shortcut follows the book being read.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutsManagerTest {

    /**
     * Reads the current dynamic shortcuts from ShortcutManager on every call, so it reflects any
     * update made since; a shortcut with a repeated id would overwrite the earlier one in the map.
     */
    private static Map<String, Intent> shortcuts(Application app) {
        Map<String, Intent> byId = new HashMap<>();
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            byId.put(info.getId(), info.getIntent());
        }
        return byId;
    }

    @Test
    public void shortcutsOpenTheMainScreenWithLinksThatItRoutes() {
        // No @Config override, so the runner builds the manifest's application, and the shortcuts
        // checked here must already exist after its start.
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Intent> shortcuts = shortcuts(app);
        assertEquals("hxreader://shortCutCheckin", shortcuts.get("UserCheck").getDataString());
        assertEquals("hxreader://search", shortcuts.get("Search").getDataString());
        Intent welfare = shortcuts.get("Welfare");
        assertEquals(MainActivity.class.getName(), welfare.getComponent().getClassName());

        // getNextStartedActivity pops the intent from the shadow's queue, so the reader check
        // below sees only the start that follows.
        Navigator.to(app, welfare.getDataString());
        assertEquals("/welfare", Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("RNLaunchOptions"));

        // Book 1001, chapter 1001002; these same two numbers must come back as the QDBookId and
        // ChapterId extras of the reader intent.
        ShortCutsManager.updateLastRead(app, 1001, 1001002);
        Navigator.to(app, shortcuts(app).get("OpenBook").getDataString());
        Intent reader = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(QDReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1001L, reader.getLongExtra("QDBookId", 0));
        assertEquals(1001002L, reader.getLongExtra("ChapterId", 0));
    }
}
