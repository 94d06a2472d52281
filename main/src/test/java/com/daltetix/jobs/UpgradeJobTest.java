/*
 * Runs the app's start against a second server instance whose data copy offers a higher version,
 * then follows the upgrade dialog to the install intent. The test copies the server data into a
 * temporary folder, edits the offered version and duplicates the package under the new version's
 * name. It then starts the server on a free port and points api.host at it before calling
 * consent(). until() then polls first for the dialog's button and then for the installer intent.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.start.StartedJobTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import mainserver.Accounts;
import mainserver.MainServer;

/**
 * Job 44: the upgrade check at the main screen's start. With a newer version on offer, its dialog's 立即更新
 * downloads the package and hands it to the installer through the program's file provider.
 */
public class UpgradeJobTest extends StartedJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewerVersionIsDownloadedByATapAndHandedToTheInstaller() throws Exception {
        // the server on a copy of its data that offers 8.30.0, its package a copy of the shipped one
        Path data = folder.newFolder("main-data").toPath();
        Path from = MainServer.findData().toPath();
        // skip(1) drops the root itself, and walk lists a folder before its contents, so each
        // folder exists before its files are copied into it.
        try (Stream<Path> files = Files.walk(from).skip(1)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(from.relativize(f).toString()));
            }
        }
        Path conf = data.resolve("app/app.properties");
        // replace only changes the exact text "upgrade.version=8.29.30"; if the file holds
        // anything else, the offered version stays the same.
        Files.writeString(conf, Files.readString(conf).replace("upgrade.version=8.29.30", "upgrade.version=8.30.0"));
        byte[] apk = Files.readAllBytes(data.resolve("app/hxreader-8.29.30.apk"));
        // The package bytes are copied unchanged, so their length is the size the content provider
        // must report below.
        Files.write(data.resolve("app/hxreader-8.30.0.apk"), apk);
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // for api.host.
        HttpServer offering = MainServer.start(0, data.toFile(), new Accounts(data.toFile()));
        System.setProperty("api.host", "http://127.0.0.1:" + offering.getAddress().getPort());

        // on the phone's mobile network the start's check asks before it downloads
        consent();
        TextView[] upgrade = new TextView[1];
        assertTrue(until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView positive = d.findViewById(R.id.positive);
                // Checks every shown dialog and keeps a match once found; positive is null in
                // dialogs without that view.
                upgrade[0] = positive != null && "立即更新".contentEquals(positive.getText()) ? positive : upgrade[0];
            }
            return upgrade[0] != null;
        }));
        upgrade[0].performClick();

        Intent[] install = new Intent[1];
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
            // The wait also ends as soon as CrashHandler logs anything, so a crash fails on the
            // next assertion instead of running out the wait.
            return install[0] != null || !ShadowLog.getLogsForTag("CrashHandler").isEmpty();
        });
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.welvitec.app.provider", install[0].getData().getAuthority());
        // Querying the content URI returns the provider's display name and size for the shared
        // file.
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(install[0].getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("hxapp_8.30.0.apk", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // stop(0) closes the server at once, without waiting for open exchanges.
        offering.stop(0);
    }
}
