/*
 * Lays out a chapter with PagingHelper under native graphics, so Paint measures real glyph widths.
 * setUp stores a 720 by 1280 view size in the reader settings, calls QDDrawStateManager.reInit,
 * and only then fetches the instance handed to the helper. The test checks the returned lines: the
 * title comes first, body lines fit between both margins and move down the page, and together they
 * reproduce the start of the body in order. It also checks that the first body line holds as many
 * characters as fit.
 */
package com.jaltelio.QDReader.readerengine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The first page of a chapter is laid out to the page width and the paint's metrics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagingHelperTest {
    private static final int WIDTH = 720;
    private static final float MARGIN = 40f;

    private QDDrawStateManager mDrawStateManager;

    @Before
    public void setUp() {
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
        QDReaderUserSetting.getInstance().setSettingReaderEngineViewWidth(WIDTH);
        QDReaderUserSetting.getInstance().setSettingReaderEngineViewHeight(1280);
        // Called after both size setters and before getInstance, keeping that order.
        QDDrawStateManager.reInit();
        mDrawStateManager = QDDrawStateManager.getInstance();
    }

    @Test
    public void paragraphIsBrokenIntoLinesThatFitThePageWidth() throws Exception {
        StringBuilder body = new StringBuilder();
        // 40 repeats of an 11-character phrase give 440 characters, far more than one line can
        // hold, so the body must wrap.
        for (int i = 0; i < 40; i++) {
            body.append("阅读引擎把正文排成页面");
        }
        Paint paint = new Paint();
        paint.setTextSize(36f);

        QDRichPageItem page = new PagingHelper(mDrawStateManager)
                .doPaing("第一章\n" + body, "第一章", WIDTH, MARGIN, 100f, 20f, paint);

        List<QDRichLineItem> lines = page.getRichLineItems();
        assertEquals("第一章", lines.get(0).getContent());
        assertTrue("the body wraps onto several lines", lines.size() > 3);
        // 720 − 2 × 40 = 640 px is the width every body line must stay within.
        float maxWidth = WIDTH - 2 * MARGIN;
        StringBuilder laidOut = new StringBuilder();
        float lastY = lines.get(0).getY();
        // Starts at 1 to skip the title line, so only body lines are measured and joined.
        for (int i = 1; i < lines.size(); i++) {
            QDRichLineItem line = lines.get(i);
            assertTrue("line " + i + " fits the width", paint.measureText(line.getContent()) <= maxWidth);
            assertTrue("lines go down the page", line.getY() > lastY);
            lastY = line.getY();
            laidOut.append(line.getContent());
        }
        // Every character placed on the page is the body's next one: nothing lost or repeated.
        assertTrue(body.toString().startsWith(laidOut.toString()));
        // Full lines are filled: one more character would not have fitted.
        String first = lines.get(1).getContent();
        // The first body line plus the body's next character; if this still fitted in 640 px, the
        // line was cut short.
        String withNext = body.substring(0, first.length() + 1);
        assertTrue(paint.measureText(withNext) > maxWidth);
    }
}
