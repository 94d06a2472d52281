/*
 * Builds and caches Android typefaces for numbered fonts that must be converted before use. For an
 * index, ETConverter supplies the file name. Indices 2 and 3 are first re-copied from bundled
 * assets into the fonts directory. If no converted copy with the _new.ttf suffix exists yet,
 * decryptFont produces one, and checkHYFont verifies it against an expected MD5. A verified copy
 * has its path recorded and, for indices 0 to 4, its Typeface stored in a field that later
 * getTypeface calls reuse; each failure returns the default normal typeface.
 */
package com.jaltelio.QDReader.component.fonts;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.etrump.jni.ETConverter;
import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FontTypeUtil {
    private static final String TAG = "FontTypeUtil";
    private static FontTypeUtil mInstance = null;
    private boolean mConvertFromMemory = true;
    private boolean mCheckTrueTypeFileByNativeCheck = true;
    private boolean mCheckTrueTypeFileByMD5 = true;
    private boolean mLoadTrueTypeFileIntoMemory = false;
    private boolean mLoadFullTypeFileIntoMemory = true;
    private Typeface mTypeface;
    private Typeface mHYQiHNormalTypeface;
    private Typeface mSourceHanTypeface;
    private Typeface mHanyiKTTypeface;

    private Typeface mShuSongTypeface;
    private Typeface mHanyiZYTypeface;
    /**
     * Maps each index to its converted-file path, filled only after an MD5 check passes and read
     * by getTypefacePath.
     */
    private Map<Integer, String> mTypefacePathMap;
    private int mTypefaceIndex;

    public FontTypeUtil() {
        mTypefacePathMap = new HashMap<>();
    }

    public static synchronized FontTypeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FontTypeUtil();
            return mInstance;
        }
        return mInstance;
    }

    /**
     * Warms the cache for indices 2 and 3, which also re-copies their asset files.
     */
    public void init() {
        createHYFont(2);
        createHYFont(3);
    }

    public Typeface getTypeface() {
        return this.getTypeface(2);
    }

    /**
     * 获取思源宋体
     */
    public Typeface getSourceHanTypeface() {
        // Built from the bundled asset on the first call and then reused; exceptions from
        // createFromAsset are not caught here.
        if (mSourceHanTypeface == null) {
            mSourceHanTypeface = createTypefaceFromAsset("fonts/SourceHanSerifCN-Medium.ttf");
        }
        return mSourceHanTypeface;
    }

    private Typeface createTypefaceFromAsset(String fontResource) {
        return Typeface.createFromAsset(ApplicationContext.getInstance().getAssets(), fontResource);
    }

    /**
     * Indices 0 to 4 are cached after the first successful build. Any other index is rebuilt on
     * every call and always yields the default typeface. Each converted path is recorded for
     * getTypefacePath.
     */
    public Typeface getTypeface(int fontTypeIndex) {
        switch (fontTypeIndex) {
            case 2: {
                // A failed build returns the default typeface without setting the field, so the
                // next call runs the whole build again.
                return this.mTypeface == null ? this.createHYFont(2) : this.mTypeface;
            }
            case 3: {
                return this.mHYQiHNormalTypeface == null ? this.createHYFont(3) : this.mHYQiHNormalTypeface;
            }
            case 1: {
                return this.mHanyiKTTypeface == null ? this.createHYFont(1) : this.mHanyiKTTypeface;
            }
            case 0: {
                return this.mShuSongTypeface == null ? this.createHYFont(0) : this.mShuSongTypeface;
            }
            case 4: {
                return this.mHanyiZYTypeface == null ? this.createHYFont(4) : this.mHanyiZYTypeface;
            }
        }
        return this.createHYFont(fontTypeIndex);
    }

    private Typeface createHYFont(int fontTypeIndex) {
        try {
            String fontTypeName = ETConverter.getFontTypeName(fontTypeIndex);

            // Only these two indices are copied from assets. Copy deletes and rewrites the target
            // every time, so the file is replaced on each build.
            if (2 == fontTypeIndex || 3 == fontTypeIndex) {
                copy("fonts" + File.separator + fontTypeName, HXAppPath.getFontsPath(), fontTypeName);
            }

            File file = new File(HXAppPath.getFontsPath() + File.separator + fontTypeName);

            // Also reached when the asset copy failed, because copy deletes the old file before it
            // opens the asset.
            if (!file.exists()) {
                return Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }

            File file2 = new File(HXAppPath.getFontsPath() + File.separator +
                    fontTypeName + "_new.ttf");
            // Conversion runs only when no converted file exists. decryptFont writes to the same
            // path, the source path plus _new.ttf.
            if (!file2.exists() && !decryptFont(file)) {
                return Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

            }

            // An existing converted file is reused only if its digest matches; otherwise it is
            // deleted so the next call converts again.
            if (checkHYFont(fontTypeName)) {
                // The path is recorded before the index chain, so an index outside 0 to 4 still
                // gets a path even though it falls through to the default typeface.
                mTypefacePathMap.put(fontTypeIndex, file2.getPath());
                if (fontTypeIndex == 2) {
                    return mTypeface = Typeface.createFromFile(file2);
                } else if (fontTypeIndex == 3) {
                    return mHYQiHNormalTypeface = Typeface.createFromFile(file2);
                } else if (fontTypeIndex == 1) {
                    return mHanyiKTTypeface = Typeface.createFromFile(file2);
                } else if (fontTypeIndex == 0) {
                    return mShuSongTypeface = Typeface.createFromFile(file2);
                } else if (fontTypeIndex == 4) {
                    return mHanyiZYTypeface = Typeface.createFromFile(file2);
                }
            } else {
                file2.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }

    public static void copy(String fileFrom, String fileTo, String name) {
        // The target is fileTo/name. mkdir creates only the last directory level, so a missing
        // parent makes the FileOutputStream throw inside the try.
        final String dir = fileTo + "/" + name;
        File files = new File(fileTo);
        if (!files.exists()) {
            files.mkdir();
        }

        InputStream in;
        try {
            File er = new File(dir);
            if (er.exists()) {
                er.delete();
            }
            in = ApplicationContext.getInstance().getAssets().open(fileFrom);

            FileOutputStream out = new FileOutputStream(dir);

            byte[] buffer = new byte[7 * 1024];
            int readBytes = 0;
            // Copies in 7 KB chunks until read returns 0 or -1 at the end of the asset.
            while ((readBytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, readBytes);
            }
            out.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkHYFont(String name) {
        try {
            File file = new File(HXAppPath.getFontsPath() + File.separator + name + "_new.ttf");
            if (!file.exists()) {
                CosXLog.e(TAG, "checkHYFont 文件不存在 return false");
                return false;
            }
            // The expected digest is looked up through the name's index. An empty expected value
            // fails the check whatever the file holds.
            int index = ETConverter.getFontTypeIndex(name);
            String md5 = ETConverter.getFontTypeMD5(index);
            String md5_new = ETConverter.getMd5ByFile(file);
            if (TextUtils.isEmpty(md5)) {
                CosXLog.e(TAG, "checkHYFont isEmpty return false");
                return false;
            }
            // the digest of the converted file must match the expected one
            if (!TextUtils.isEmpty(md5_new) && md5.equalsIgnoreCase(md5_new)) {
                CosXLog.e(TAG, "checkHYFont no Empty return true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached on a digest mismatch or an exception while hashing.
        CosXLog.e(TAG, "checkHYFont isEmpty return false");
        return false;
    }

    public boolean decryptFont(File file) {
        try {
            InputStream in = new FileInputStream(file);
            // Sizes the buffer from available() and reads once, so the whole file is held in
            // memory before the native calls.
            byte[] fontBytes = new byte[in.available()];
            in.read(fontBytes);
            in.close();

            String dstPath = file.getPath() + "_new.ttf";

            // The conversion's own result is not checked; the native check that follows, on the
            // source bytes and the output path, decides success.
            ETConverter.getInstance().native_ftf2ttf_ex(fontBytes, dstPath, null, 16);
            boolean convertSuccess = ETConverter.getInstance().native_check_ttf_ex(fontBytes, dstPath, "的一是在不了有和人这中大为上个国我以要他时来用们", 256);
            // A failed output is deleted so that createHYFont finds no converted file and converts
            // again next time.
            if (!convertSuccess) {
                File dstPathFile = new File(dstPath);
                if (dstPathFile.exists()) {
                    CosXLog.e(TAG, "decryptFont 解压失败删除");
                    dstPathFile.delete();
                }
            }
            CosXLog.e(TAG, "decryptFont valid " + convertSuccess);
            return convertSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            CosXLog.e(TAG, "decryptFont error " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Null for any index whose converted font is missing or failed the check.
     */
    public String getTypefacePath(int typeFaceIndex) {
        return mTypefacePathMap.get(typeFaceIndex);
    }
}
