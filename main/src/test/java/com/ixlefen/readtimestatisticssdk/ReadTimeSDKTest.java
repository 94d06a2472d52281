/*
 * Drives a reading session for user 77 through ReadTimeSDK: a page flip, then a move from chapter
 * 5 to chapter 6, then stop. It then reads the stored reports, expecting two sessions newest
 * first. Marking them reported must leave none for that user.
 */
package com.ixlefen.readtimestatisticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A reading session is kept in the local database until it is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadTimeSDKTest {

    @Test
    public void recordedSessionIsStoredForReport() throws Exception {
        // The static application context has to be set before the SDK is built and used.
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
        ReadTimeSDK sdk = new ReadTimeSDK.Builder().userID(77L).bookID(1001L).bookName("b")
                .chapterID(5L).sessionMinTime(0).build();
        sdk.startRecord();
        // The sleep gives chapter 5's session at least 20 ms, which the totalTime >= 20 assertion
        // relies on.
        Thread.sleep(20);
        sdk.flipPage();
        // Moving to chapter 6 ends chapter 5's session and starts a new one. The 2 passed here is
        // what the unlockStatus assertion expects back.
        sdk.flipChapter(6L, 1, 2, 3L);
        sdk.stopRecord();

        List<ReportEntity> data = ReadTimeSDK.getReportData(77L);
        assertEquals(2, data.size());
        // Newest first: the second chapter's session, then the first one.
        assertEquals(1001L, data.get(0).bookId);
        assertEquals(6L, data.get(0).chapterId);
        assertEquals(2, data.get(0).unlockStatus);
        assertEquals(5L, data.get(1).chapterId);
        assertTrue(data.get(1).totalTime >= 20);

        ReadTimeSDK.updateReportedData(data);
        assertEquals(0, ReadTimeSDK.getReportData(77L).size());
    }
}
