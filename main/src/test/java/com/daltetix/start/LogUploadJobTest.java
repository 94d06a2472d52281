package com.daltetix.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.core.config.QDPath;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * On a day's first start the shell puts the day's log files up to object storage: the server keeps each at the
 * address that the upload's result gives, and the program lives on (no crash reaches its crash handler).
 */
public class LogUploadJobTest extends StartedJobTest {

    @Test
    public void aDaysFirstStartPutsTheLogFilesUpAndLivesOn() throws Exception {
        File logs = new File(QDPath.getXLogPath());
        logs.mkdirs();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        byte[] log = ("the log of " + today + ", 日志").getBytes(StandardCharsets.UTF_8);
        Files.write(new File(logs, "xLog_" + today + ".xlog").toPath(), log);

        consent();
        assertTrue(until(() -> !ShadowLog.getLogsForTag("putFileToCos file Success:").isEmpty()
                || !ShadowLog.getLogsForTag("CrashHandler").isEmpty()));
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
        List<ShadowLog.LogItem> put = ShadowLog.getLogsForTag("putFileToCos file Success:");
        assertEquals(1, put.size());
        try (InputStream in = new URL(put.get(0).msg).openStream()) {
            assertArrayEquals(log, in.readAllBytes());
        }
    }
}
