/*
 * Drives the reader in Robolectric, with native graphics, against the test server. The end-page
 * test shelves book 1002 in the app and through the Dart bridge. It opens the reader at chapter
 * 1002003 from the intent that navigation starts, then taps forward until the end page appears. It
 * checks the page's text and recommendation cards by walking the view tree. The picture test zooms
 * a photo view with raw touch events and reads its image matrix.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.MainApplication;
import com.daltetix.pages.reader.QDReaderActivity;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.framework.widget.photoview.PhotoViewAttacher;
import com.jaltelio.QDReader.framework.widget.photoview.SmoothPhotoView;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.view.bookEnd.QDBookEndPageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The reader's pages whose layouts the engine inflates itself: past a finished book's last page, its end page shows the
 * book's status, the comment block, the recommended books and the entry to become an author.
 */
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderLayoutsJobTest extends ServerJobTest {

    /**
     * Kept so that closeTheReader can pause, stop and destroy the activity after the test; it
     * stays null for tests that open no reader.
     */
    private ActivityController<QDReaderActivity> opened;

    /**
     * In rounds, idles the main looper so posted work runs, then sleeps 10 ms, until done holds or
     * 20 s pass; the final assert makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A depth-first search that returns the first shown view of the type, or null; isShown also
     * needs every ancestor visible, so hidden subtrees never match.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Gathers the text of every TextView under v, with children separated by spaces, so asserts
     * can look for phrases anywhere on the page.
     */
    private static String words(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(words(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString();
    }

    /** A finger's tap at (x, y) of the view. */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles one second of main-looper time so that work posted with a delay after the tap
        // runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeTheReader() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void finishedBooksEndPageShowsItsRecommendations() throws Exception {
        // the finished book 1002 on the Dart side's shelf, opened at its last chapter
        assertTrue(first(QDBookManager.getInstance().AddBook(1002)));
        // Also adds the book through the bridge, then waits until the manager sees it on the shelf
        // before navigating.
        dartCalls("com.ixlefen.hibridge", "invoke",
                Collections.singletonMap("url", "hibridge://bookshelf/addBatch?bookIds=1002"));
        waitFor(() -> QDBookManager.getInstance().isBookInShelf(1002));
        // Navigation must return 1 and start an activity, whose intent is used to build the
        // reader.
        assertEquals(1, dartCalls("hx_navigator", "navigateTo", Collections.singletonMap("url", "/book/1002/1002003")));
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        QDReaderActivity reader = (opened = Robolectric.buildActivity(QDReaderActivity.class, open).setup()).get();
        View root = reader.getWindow().getDecorView();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        // taps on the page's right edge turn it until the book's end page shows, bound from the server
        for (int i = 0; i < 30 && find(root, QDBookEndPageView.class) == null; i++) {
            tap(root, root.getWidth() * 0.9f, root.getHeight() / 2f);
        }
        QDBookEndPageView end = find(root, QDBookEndPageView.class);
        assertNotNull(end);
        RecyclerView recommended = end.findViewById(R.id.rv_book_end_recommend);
        // The recommendation list can fill after the page shows, so the test waits for its first
        // child before reading the text.
        waitFor(() -> recommended.getChildCount() > 0);
        String page = words(end);
        assertTrue(page, page.contains("已完结") && page.contains("写评论") && page.contains("我也要当作者"));
        assertTrue(page, page.contains("少年离开山村")); // the recommended book's reason, on its card
        View card = recommended.getChildAt(0);
        // A card with a width and height above zero has been laid out, not just added.
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
    }

    /** The picture view that the reader opens on an image: a double tap zooms in, the next one back out. */
    @Test
    public void doubleTapOnAPictureZoomsInAndTheNextOneBackOut() {
        SmoothPhotoView picture = new SmoothPhotoView(app);
        picture.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // Laying out without a measure pass makes the view 100 by 100 px, into which the 50 px
        // bitmap is fitted at a scale of 2.
        picture.layout(0, 0, 100, 100);
        picture.setMaxScale(2f);
        new PhotoViewAttacher(picture);
        // Holds the image matrix's nine values; MSCALE_X is the x scale checked after each double
        // tap.
        float[] m = new float[9];
        long t = SystemClock.uptimeMillis();
        for (float scale : new float[]{4f, 2f}) { // fitted 50 px to 100 px, then zoomed twice over
            for (int i = 0; i < 2; i++, t += 150) { // two taps 100 ms apart
                picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
                picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
            }
            picture.getImageMatrix().getValues(m);
            // The first round expects 4, twice the fitted scale of 2; the next double tap brings
            // it back to the fitted 2.
            assertEquals(scale, m[Matrix.MSCALE_X], 0.01f);
        }
    }
}
