/*
 * Keeps one picture at the avatar temp path from QDUserManager and previews it. Either the given
 * file is copied there up front, or a system chooser opens and the picked content is copied there
 * in onActivityResult. Both routes end in showPicture, which reads only that path.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Shows the picture that is to become the reader's avatar, kept at the avatar's temporary path:
 * the one given (FilePath, a photo just taken), or else one the reader picks from the phone first.
 * "Use" closes with RESULT_OK (the caller uploads it), "cancel" with RESULT_CANCELED.
 */
public class ImageScanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult; results under any other code are passed to super and otherwise
     * ignored.
     */
    private static final int REQUEST_PICK = 1;

    private ImageView preview;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_scan_layout);
        preview = (ImageView) findViewById(R.id.image_scan_preview);
        findViewById(R.id.image_scan_use).setOnClickListener(this);
        findViewById(R.id.image_scan_cancel).setOnClickListener(this);
        path = QDUserManager.getInstance().getHeadImageTempPath();

        String given = getIntent().getStringExtra("FilePath");
        if (given != null && given.length() > 0) {
            // The copy is skipped when the given file already is the temp path, since it would
            // read and rewrite the same file.
            if (!given.equals(path)) {
                FileUtil.saveFile(new File(path), FileUtil.loadFileBytes(new File(given)));
            }
            showPicture();
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.touxiang_xuanze)), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled chooser, a missing URI or a failed copy all close the screen as cancelled,
        // instead of showing an empty preview.
        Uri picked = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || picked == null || !copy(picked)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        showPicture();
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks and saves it in one write. A null stream,
     * a read error or a failed save gives false, and try-with-resources closes the stream in each
     * case.
     */
    private boolean copy(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return FileUtil.saveFile(new File(path), out.toByteArray());
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    private void showPicture() {
        // Decoded with sampling against 600 by 600 to keep the preview bitmap small; null means
        // the file could not be read as an image.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, 600, 600);
        if (bitmap == null) {
            QDToast.show(this, R.string.touxiang_wufa_duqu, false);
            // With Use disabled, cancel is the only way out, so an unreadable picture can't be
            // returned as OK.
            findViewById(R.id.image_scan_use).setEnabled(false);
        } else {
            preview.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Use and cancel views get this listener, so any id but Use means cancel.
        setResult(v.getId() == R.id.image_scan_use ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
