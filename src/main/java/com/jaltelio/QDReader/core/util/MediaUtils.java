/*
 * Asks the system media scanner to index one existing file as an image or video; null or missing
 * paths are ignored.
 */
package com.jaltelio.QDReader.core.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media library about a saved photo or video.
 */
public class MediaUtils {
    public static void updateMediaLibraryInsert(Context context, String path, boolean isVideo) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        // The MIME type is a wildcard chosen only by isVideo, and with no completion callback
        // nobody is told when the scan ends.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                new String[]{isVideo ? "video/*" : "image/*"}, null);
    }
}
