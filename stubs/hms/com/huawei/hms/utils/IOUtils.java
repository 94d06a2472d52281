// Stand-in for Huawei HMS / AppGallery Connect (com.huawei.hms, com.huawei.agconnect), which no registry serves.
// Its stream helper: copies all bytes of a stream to another.
package com.huawei.hms.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {
    private IOUtils() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
