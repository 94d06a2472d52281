package com.jaltelio.QDReader.view;

import android.graphics.BitmapFactory;
import android.view.View;

import com.welvitec.app.R;

/**
 * The arrow of a trumpet line: a text too long for its line unfolds to all its lines (arrow up),
 * and folds back to one line (arrow down).
 */
class TrumpetClickListener implements View.OnClickListener {
    private final TrumpetView view;

    TrumpetClickListener(TrumpetView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!view.textOverflow) {
            return;
        }
        int lineHeight = view.textView.getLineHeight();
        if (view.extendState == 0) {
            view.extendState = 1;
            view.textView.setHeight(lineHeight * Math.max(1, view.pageCount));
            view.textView.setSingleLine(false);
            view.leadImage.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.v6_buy_group_unextend));
        } else {
            view.extendState = 0;
            view.textView.setHeight(lineHeight);
            view.leadImage.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.v6_buy_group_extend));
        }
    }
}
