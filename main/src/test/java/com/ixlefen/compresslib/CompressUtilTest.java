/*
 * Checks two round trips through CompressUtil. A folder zipped with a password under the zip4j
 * settings opens only with that password and gives back the same bytes. Bytes packed by
 * doStreamCompress come back unchanged after being carried in a String.
 */
package com.ixlefen.compresslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The dump upload zips the dump folder with a password; only that password opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompressUtilTest {
    /**
     * TemporaryFolder gives each test its own root and deletes it afterwards, so the dump, zip and
     * output folders of different runs never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passwordZipRoundTrip() throws Exception {
        File dir = tmp.newFolder("dump");
        byte[] content = "heap".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(dir, "a.hprof").toPath(), content);
        File zip = new File(tmp.getRoot(), "dump.zip");
        // The three builder strings pick the tool, its level and its encryption; the password
        // itself goes separately to doFileCompress.
        CompressConfig config = new CompressConfig.Builder().addCompressTools("zip4j")
                .addCompressLevel("zip4j_normal").addZip4jEncryptType("zip4j_standard").build();

        CompressUtil.doFileCompress(config, dir.getAbsolutePath(), zip.getAbsolutePath(), "secret");
        assertTrue(zip.length() > 0);

        File wrong = tmp.newFolder("wrong");
        // The wrong-password extract goes to its own folder, so nothing it writes can satisfy the
        // later lookup under out.
        assertFalse(CompressUtil.unZip4jCompressDecryptFile(zip.getAbsolutePath(), wrong.getAbsolutePath(), "nope"));
        File out = tmp.newFolder("out");
        assertTrue(CompressUtil.unZip4jCompressDecryptFile(zip.getAbsolutePath(), out.getAbsolutePath(), "secret"));
        // The search is recursive, so the check still holds if the archive keeps a folder level
        // above a.hprof.
        File restored = findFile(out, "a.hprof");
        assertArrayEquals(content, Files.readAllBytes(restored.toPath()));
    }

    @Test
    public void gzipHeldInAStringUnpacks() throws Exception {
        byte[] text = "chapter text".getBytes(StandardCharsets.UTF_8);
        byte[] packed = CompressUtil.doStreamCompress(text);
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char and back, so the packed
        // bytes survive the String; UTF-8 would replace invalid sequences and corrupt them.
        assertArrayEquals(text, CompressUtil.doStreamUnCompress(new String(packed, StandardCharsets.ISO_8859_1)));
    }

    /**
     * Depth-first search that returns the first regular file with this name, or null when none
     * matches; a null from listFiles counts as no children.
     */
    private static File findFile(File root, String name) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    File found = findFile(f, name);
                    if (found != null) {
                        return found;
                    }
                } else if (f.getName().equals(name)) {
                    return f;
                }
            }
        }
        return null;
    }
}
