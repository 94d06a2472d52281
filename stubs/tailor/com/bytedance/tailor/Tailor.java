// Stand-in for Tailor (com.bytedance.tailor), which no registry serves and whose native hprof trimmer cannot load
// here: the heap dump is written by the platform, untrimmed.
package com.bytedance.tailor;

import android.os.Debug;

import java.io.IOException;

public final class Tailor {
    private Tailor() {
    }

    public static void dumpHprofData(String fileName, boolean gzip) throws IOException {
        Debug.dumpHprofData(fileName);
    }
}
