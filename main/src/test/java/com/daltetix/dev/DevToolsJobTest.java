/*
 * Drives the developer menu end to end under Robolectric. A navigator route starts the menu
 * activity, a click on its second list entry starts the host screen, and picking the second item
 * of that screen's dialog switches Host to its dev type. The test then checks that Host's type,
 * its debug check and its API host all follow the choice, and that the screen's info text leads
 * with the new API host. Each step reads the intent the step before it started, so the steps must
 * run in this order.
 */
package com.daltetix.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.dev.host.HostActivity;
import com.daltetix.util.Navigator;
import com.jaltelio.QDReader.core.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 47 from the program's start: the debug route opens the developer menu; its host entry switches the server
 * type, which core.Host's API host and the debug checks then follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DevToolsJobTest {

    @Test
    public void theDebugRouteOpensTheMenuWhoseHostSwitchRepointsTheApiHost() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.to(app, "hxreader://native/debug");
        Intent menuIntent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DevActivity.class.getName(), menuIntent.getComponent().getClassName());
        DevActivity menu = Robolectric.buildActivity(DevActivity.class, menuIntent).setup().get();
        RecyclerView entries = menu.findViewById(R.id.rv);
        // A RecyclerView has no child views until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition(1) would return null. The 1080 by 1920 size
        // leaves room for position 1 to be bound.
        entries.measure(1080, 1920);
        entries.layout(0, 0, 1080, 1920);
        entries.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent hostIntent = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), hostIntent.getComponent().getClassName());

        HostActivity hosts = Robolectric.buildActivity(HostActivity.class, hostIntent).setup().get();
        // Read before the switch, so the later assertNotEquals can show that the API host really
        // moved.
        String releaseHost = Host.getApiHost();
        hosts.findViewById(R.id.switch_host).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(choice.getListView()).performItemClick(1);
        // Runs the work the item click posted to the main looper before Host is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Host.TYPE_DEV, Host.getType());
        assertTrue(Host.isDebugHost());
        assertNotEquals(releaseHost, Host.getApiHost());
        String info = ((TextView) hosts.findViewById(R.id.basic_info)).getText().toString();
        assertTrue(info, info.startsWith("host api: " + Host.getApiHost() + "\n"));
    }
}
