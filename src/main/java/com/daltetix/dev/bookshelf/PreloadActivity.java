/*
 * Development activity whose only work on creation is to trigger the bookshelf book preload
 * through PreloadBookDelegate; it sets no content view.
 */
package com.daltetix.dev.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.daltetix.pages.bookshelf.PreloadBookDelegate;

public class PreloadActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreloadBookDelegate.getPreloadBookNew();
    }
}
