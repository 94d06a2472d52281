/*
 * Robolectric tests that drive screenshot detection through a fake media store provider. The
 * provider is registered under the "media" authority, so the queries on
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI land in it. Each test first sets the provider's
 * static row values and then fires a change notification on that URI. It then polls a small array
 * that its observer fills, or waits a fixed time when no report is expected. The static provider
 * fields are shared between the tests, so each test sets them before it notifies. Each test also
 * unregisters the manager and removes its observer at the end, so the next test starts without
 * them.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.screenshot.HXScreenShotCallback;
import com.daltetix.screenshot.ScreenShotManager;
import com.daltetix.screenshot.ScreenShotObservable;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.screenshot.ScreenShotShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 39: a new screenshot in the media store reaches the pages' observers, and the share dialog offers it; an old
 * screenshot that a deletion leaves as the newest image is not reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotJobTest {

    /** The device's media store: its newest image row. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path in the first column of every row. It is static so the tests can set it without
         * holding the provider instance that Robolectric builds.
         */
        static String newest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor.addRow rejects an array whose length differs from the column count, so
            // the caller's projection must name exactly three columns: path, a millisecond time
            // and a second time, in that order. This provider stamps every row with the current
            // time, so every query looks like a fresh image.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{newest, System.currentTimeMillis(), System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A current device's media store: it refuses a limit in the sort order, as Android 11 and later do. */
    public static class CurrentMediaStoreProvider extends MediaStoreProvider {
        /**
         * The row's time in seconds. The millisecond column is derived from it, so added 5000
         * gives 5000000 there.
         */
        static long added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The check ignores case, so any sort order containing "limit" fails with
            // IllegalArgumentException. The code under test must therefore find the newest row
            // without a limit in its sort order; the base provider accepts one.
            if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{newest, added * 1000, added});
            return cursor;
        }
    }

    @Test
    public void aCurrentMediaStoreReportsANewScreenshotButNotAnOldOneLeftNewest() throws Exception {
        // Replaces the base provider registered under the same authority in the other test, so
        // this test's queries go through the stricter query.
        Robolectric.setupContentProvider(CurrentMediaStoreProvider.class, "media");
        // Both files are written with one byte each, so the paths that the provider returns name
        // existing files.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        folder.mkdirs();
        File old = new File(folder, "Screenshot_old.png");
        File shot = new File(folder, "Screenshot_new.png");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(shot.toPath(), new byte[]{1});
        // A one-element array lets the lambda record the path from whichever thread the observer
        // is called on, while the test thread polls it.
        String[] seen = new String[1];
        ScreenShotObserver observer = path -> seen[0] = path;
        ScreenShotObservable.getInstance().addObserver(observer);
        ScreenShotManager.getInstance().register(RuntimeEnvironment.getApplication(), new HXScreenShotCallback());
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // a photo is deleted, which leaves a screenshot of an hour ago the newest image
        MediaStoreProvider.newest = old.getPath();
        // One hour back: the current time in seconds minus 3600.
        CurrentMediaStoreProvider.added = System.currentTimeMillis() / 1000 - 3600;
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(images, null);
        // Nothing is expected to arrive, so there is no event to wait for. The assertion only
        // proves that no report came within these 300 ms.
        Thread.sleep(300);
        assertNull(seen[0]);

        // a screenshot is taken
        MediaStoreProvider.newest = shot.getPath();
        CurrentMediaStoreProvider.added = System.currentTimeMillis() / 1000;
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(images, null);
        // Polls every 10 ms for up to 10 s, and stops as soon as a path is recorded.
        for (long end = System.currentTimeMillis() + 10000; seen[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(shot.getPath(), seen[0]);
        ScreenShotManager.getInstance().unregister();
        ScreenShotObservable.getInstance().deleteObserver(observer);
    }

    @Test
    public void newScreenshotIsReportedOnceAndOfferedForSharing() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots/Screenshot_1.png");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[]{1});
        MediaStoreProvider.newest = shot.getPath();
        String[] seen = new String[2];
        // The first report goes to seen[0] and any later one to seen[1]. A second report for the
        // same file therefore shows up in seen[1].
        ScreenShotObserver observer = path -> seen[seen[0] == null ? 0 : 1] = path;
        ScreenShotObservable.getInstance().addObserver(observer);
        ScreenShotManager.getInstance().register(RuntimeEnvironment.getApplication(), new HXScreenShotCallback());

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(images, null);
        for (long end = System.currentTimeMillis() + 10000; seen[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(shot.getPath(), seen[0]);
        // The newest row is unchanged, so this second notification must not produce another
        // report.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(images, null);
        Thread.sleep(300);
        assertNull(seen[1]);
        ScreenShotManager.getInstance().unregister();
        ScreenShotObservable.getInstance().deleteObserver(observer);

        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenShotShareDialog dialog = new ScreenShotShareDialog(reader, 1001);
        dialog.showDialog();
        dialog.setMiddleImage(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        // Runs the work that showing the dialog and setting its image posted to the main looper,
        // before the dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        RecyclerView targets = shown.findViewById(R.id.recyclerView);
        // The dialog is expected to list four share targets.
        assertEquals(4, targets.getAdapter().getItemCount());
        // Measuring with zero specs (unspecified) and laying out at 1000 by 200 makes the
        // RecyclerView create its child views. Without this step, getChildAt(0) would return null.
        targets.measure(0, 0);
        targets.layout(0, 0, 1000, 200);
        targets.getChildAt(0).findViewById(R.id.icon).performClick();
        // Tapping the first target is expected to start no activity and to leave the dialog open.
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertTrue(shown.isShowing());
    }
}
