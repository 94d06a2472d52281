/*
 * Decodes the readbg1 drawable into a bitmap and shows the text_read_mark_pop_view layout. It then
 * asks Palette to extract colour swatches off the main thread and hands the result to a
 * PaletteListener bound to this activity.
 */
package com.jaltelio.QDReader.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.palette.graphics.Palette;

import com.welvitec.app.R;

/**
 * palette配色工具
 *
 */
public class PaletteTestActivity extends Activity {
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg1);
        setContentView(R.layout.text_read_mark_pop_view);
        // Decoding above runs synchronously on the main thread; only the palette extraction is
        // asynchronous.
        Palette.generateAsync(bitmap, new PaletteListener(this));
    }
   
}
