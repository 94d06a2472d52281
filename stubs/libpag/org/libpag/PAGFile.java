// Stand-in for libpag (org.libpag), whose served AAR holds a native renderer that cannot load here. Renderer: a PAG
// file is found and its bytes read, but not decoded, so it reports no size and no duration.
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    private final byte[] data;

    private PAGFile(byte[] data) {
        this.data = data;
    }

    /** The file at path, or null when it can't be read. */
    public static PAGFile Load(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return new PAGFile(readAll(in));
        } catch (IOException e) {
            return null;
        }
    }

    /** The asset at path, or null when there is none. */
    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            return new PAGFile(readAll(in));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public int width() {
        return 0;
    }

    public int height() {
        return 0;
    }

    /** Duration in microseconds. */
    public long duration() {
        return 0;
    }

    public int length() {
        return data.length;
    }
}
