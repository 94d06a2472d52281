/*
 * Caches a chapter under a book id and a chapter id, then points the TTS controller at the same
 * pair. It registers a bus listener and posts the ready event, then drains the main looper so the
 * controller's handlers run. The test then reads the recorded event ids. The refusal must be
 * present with its message. The engine must report itself initialised while the synthesis page
 * index stays at 0. No synthesize (10) or speak (34) event may appear.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltetix.tts.TTSController;
import com.daltetix.tts.object.TTSChapterCache;
import com.daltetix.tts.object.TTSChapterCacheItem;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 17: a chapter's sentences go to the speech engine. The engine's licence check (the Baidu TTS stand-in,
 * stubs/baidu-tts) always refuses, so listening stops there: the refusal reaches the user and nothing is spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenJobTest {

    /**
     * Records every TTSEvent in arrival order into two parallel lists, so the message at index i
     * belongs to the id at index i; the test relies on this pairing to find the refusal's text.
     */
    public static class Events {
        final List<Integer> ids = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(TTSEvent event) {
            ids.add(event.getEventId());
            messages.add(event.getMessage());
        }
    }

    @Test
    public void chapterReadyStartsTheEngineWhoseLicenceIsRefused() {
        String text = "天刚亮。山路还湿！他背起行囊";
        // The original text is stored as well as split, so the cache item holds both the whole
        // chapter and its sentences.
        TTSChapterCacheItem chapter = new TTSChapterCacheItem();
        chapter.setOriginChapterConent(text);
        chapter.divideSentences(text, "");
        // The cache key is (1001001L, 1001L), and setChapterId below receives the same two ids in
        // its own argument order, so the controller resolves this cached chapter.
        TTSChapterCache.getInstance().put(1001001L, 1001L, chapter);
        Events events = new Events();
        BusProvider.getInstance().register(events);
        TTSController controller = TTSController.getInstance(RuntimeEnvironment.getApplication());
        controller.init();
        controller.setChapterId(1001L, 1001001L);

        // Event 11 with "Success" is the ready signal that should start the engine; idle() runs
        // every task queued on the main looper before the assertions read the lists.
        BusProvider.getInstance().post(new TTSEvent(11, "Success"));
        shadowOf(Looper.getMainLooper()).idle();

        // indexOf gives -1 when no event 2 arrived, and the failure message then prints every id
        // that did arrive.
        int refused = events.ids.indexOf(2);
        assertTrue(events.ids.toString(), refused >= 0);
        assertEquals("licence check refused", events.messages.get(refused));
        assertTrue(controller.getReadxTTSManager().isInit());
        assertEquals(0, chapter.getTtsSynthesizePageIndex());
        assertFalse("nothing synthesized", events.ids.contains(10));
        assertFalse("nothing spoken", events.ids.contains(34));
        // The bus is a shared singleton, so leaving this listener registered would keep collecting
        // events from later tests.
        BusProvider.getInstance().unregister(events);
    }
}
