/*
 * Both tests drain the activities started at start-up, call the bridge, and open the
 * RequestPermissionsActivity it starts. They press positive on the explanation dialog, then answer
 * the system request by hand through onRequestPermissionsResult. The bridge's answer arrives later
 * in answer[0], so it is polled with until.
 */
package com.daltetix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.daltetix.R;
import com.daltetix.permissions.activity.RequestPermissionsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Before a recording the Flutter side asks for the microphone (HiBridge /audio/permission/request): the program
 * explains why, the system asks, and the person allows what the manifest lists; the answer is "1".
 */
public class RecordPermissionJobTest extends StartedJobTest {

    @Test
    public void aRecordingAsksForItsPermissionAndGetsIt() throws Exception {
        consent();
        Application app = RuntimeEnvironment.getApplication();
        // Draining the queue makes the next started intent the one the bridge call starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own pages
        }
        Object[] answer = bridge("/audio/permission/request");
        Activity asking = open(shadowOf(app).getNextStartedActivity());
        assertEquals(RequestPermissionsActivity.class, asking.getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        List<String> listed = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The array starts at 0, which is PERMISSION_GRANTED. Permissions the manifest lists are
        // also granted in the shadow app; the others are marked denied. For example, a request for
        // RECORD_AUDIO that the manifest lists gives results {0}.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (listed.contains(request.requestedPermissions[i])) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // Robolectric does not deliver a permission answer on its own, so the activity is called
        // with the request's code and the results built above.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(until(() -> "1".equals(answer[0])));
    }

    /** The system cancels the request (it answers with no results): nothing is granted, so the answer is "0". */
    @Test
    public void aCancelledRequestIsNotAGrant() throws Exception {
        consent();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own pages
        }
        Object[] answer = bridge("/audio/permission/request");
        Activity asking = open(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Empty arrays stand for a cancelled request, which the bridge must answer with "0".
        asking.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertTrue(until(() -> "0".equals(answer[0])));
    }
}
