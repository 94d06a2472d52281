package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daltetix.MainApplication;
import com.daltetix.pages.reader.QDReaderActivity;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Job 13: a book on the shelf opens in the reader on the chosen chapter, laid out as pages, and the pages turn
 * (the server's chapters are one page of text each, followed by the chapter's end page).
 */
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookJobTest extends ServerJobTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static QDSuperEngineView engine(View view) {
        if (view instanceof QDSuperEngineView) {
            return (QDSuperEngineView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QDSuperEngineView found = engine(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The reader's traced methods start Matrix's tracer, which hooks the ActivityThread that a device has. */
    @Before
    public void activityThreadForTheTracer() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("android.app.ActivityThread"), "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
    }

    @Test
    public void chapterOpensAsPagesThatTurnIntoTheNextChapter() throws Exception {
        assertTrue(first(QDBookManager.getInstance().AddBook(1001)));
        Intent open = new Intent(app, QDReaderActivity.class).putExtra("QDBookId", 1001L).putExtra("ChapterId", 1001001L)
                .putExtra("FromSource", "bookinfo"); // as the route /book/:bookId/:chapterId opens it
        QDReaderActivity reader = Robolectric.buildActivity(QDReaderActivity.class, open).setup().get();

        QDSuperEngineView[] view = new QDSuperEngineView[1];
        waitFor(() -> (view[0] = engine(reader.getWindow().getDecorView())) != null && view[0].getController() != null
                && view[0].getController().getCurrentPage() != null && !view[0].getController().isLoadingPage());
        QDBaseController controller = view[0].getController();
        assertEquals(1001001L, controller.getChapterId());
        assertTrue(controller.getPageContent().contains("天刚亮"));

        assertTrue(controller.getPageListCount() > 1);

        assertTrue(controller.nextPage());
        assertEquals(1, controller.getCurrentPageIndex());
        assertEquals(1001001L, controller.getChapterId());
        assertTrue(controller.prevPage());
        assertEquals(0, controller.getCurrentPageIndex());
        assertTrue(controller.getPageContent().contains("天刚亮"));

        // past the chapter's last page the next chapter opens
        for (int i = 0; i < 100 && controller.getChapterId() == 1001001L; i++) {
            controller.nextPage();
            waitFor(() -> !controller.isLoadingPage());
        }
        assertEquals(1001002L, controller.getChapterId());
    }
}
