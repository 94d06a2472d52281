/*
 * Dev screen that opens PhotoPickerActivity. Its callback writes the result into the input box and
 * toasts how many items were picked.
 */
package com.daltetix.dev;

import android.os.Bundle;
import android.widget.Toast;

import com.ixlefen.photo.PhotoPickerActivity;

/**
 * Opens the photo picker and shows what was picked.
 */
public class PhotoPickerDevActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "";
    }

    @Override
    protected String buttonText() {
        return "选择图片";
    }

    @Override
    protected void onAction(String input) {
        PhotoPickerActivity.start(this, new Bundle(), result -> {
            // A null result leaves the box empty and reports a count of 0.
            mInput.setText(result == null ? "" : String.valueOf(result));
            Toast.makeText(this, "picked " + (result == null ? 0 : result.size()), Toast.LENGTH_SHORT).show();
        });
    }
}
