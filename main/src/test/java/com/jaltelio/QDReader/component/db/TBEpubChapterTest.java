/*
 * Writes two EPUB chapters into TBEpubChapter, reads them back and then updates one. Items are
 * built by chapter() with the same id for id, index and show order, and a start point whose
 * paragraph sits in the high 32 bits. Rows are inserted out of order, with id 1 before id 0, so
 * the read must return them sorted, "One" first. The assertions check that spans, levels and
 * downloaded flags come back as written, including after updateChapter.
 */
package com.jaltelio.QDReader.component.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The chapters of an EPUB book are kept in the book's database: each keeps its span of the text
 * (paragraph index in the high 32 bits), its table-of-contents level and whether its file is
 * there, and comes back in reading order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBEpubChapterTest {

    @Before
    public void setUp() {
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Casting to long before shifting matters. For example, paragraph 12 becomes 12L << 32 =
     * 51539607552. Shifting an int by 32 would use a shift of 0 and give just 12.
     */
    private static EpubChapterItem chapter(long id, String name, int paragraph, int level, boolean downloaded) {
        EpubChapterItem item = new EpubChapterItem();
        item.ChapterId = id;
        item.ChapterIndex = (int) id;
        item.ShowOrder = id;
        item.ChapterName = name;
        item.setStartPoint(((long) paragraph) << 32);
        item.setLevel(level);
        item.isDownLoad = downloaded;
        return item;
    }

    @Test
    public void chaptersComeBackWithTheirSpansLevelsAndFiles() {
        TBEpubChapter table = new TBEpubChapter(7001L, 42L);
        // Clearing the table first keeps rows from earlier runs out of the size check.
        table.removeAll();
        ArrayList<EpubChapterItem> items = new ArrayList<>();
        items.add(chapter(1, "Two", 12, 2, false));
        items.add(chapter(0, "One", 0, 1, true));
        // "Two" spans paragraphs 12 to 30, and "One" ends at 12, where "Two" starts.
        items.get(0).setEndPoint(30L << 32);
        items.get(1).setEndPoint(12L << 32);
        assertTrue(table.addChapters(items));

        ArrayList<EpubChapterItem> read = table.getChapters();
        assertEquals(2, read.size());
        EpubChapterItem first = read.get(0);
        assertEquals("One", first.ChapterName);
        assertEquals(0L, first.getStartPoint());
        assertEquals(12L << 32, first.getEndPoint());
        assertEquals(1, first.getLevel());
        assertTrue(first.isDownLoad);
        EpubChapterItem second = read.get(1);
        assertEquals(12L << 32, second.getStartPoint());
        assertEquals(30L << 32, second.getEndPoint());
        assertEquals(2, second.getLevel());
        assertFalse(second.isDownLoad);

        second.setLevel(3);
        second.isDownLoad = true;
        assertTrue(table.updateChapter(second));
        // Reads again from the table, so the new level and flag must have been stored and not only
        // set on the object.
        EpubChapterItem updated = table.getChapters().get(1);
        assertEquals(3, updated.getLevel());
        assertTrue(updated.isDownLoad);
    }
}
