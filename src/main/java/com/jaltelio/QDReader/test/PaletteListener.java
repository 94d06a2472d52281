package com.jaltelio.QDReader.test;

import android.graphics.Color;

import androidx.palette.graphics.Palette;

/** Shows the colours that Palette took from the picture: the page takes its dominant colour. */
class PaletteListener implements Palette.PaletteAsyncListener {
    private final PaletteTestActivity activity;

    PaletteListener(PaletteTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGenerated(Palette palette) {
        if (palette == null || activity.isFinishing()) {
            return;
        }
        activity.findViewById(android.R.id.content).setBackgroundColor(palette.getDominantColor(Color.WHITE));
    }
}
