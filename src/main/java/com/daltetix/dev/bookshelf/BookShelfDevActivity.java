/*
 * Shows the main bookshelf React Native view filling the whole screen in a development activity.
 */
package com.daltetix.dev.bookshelf;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.widget.FrameLayout;

import com.daltetix.base.BaseActivity;
import com.daltetix.rn.reactviews.RNMainBookShelfView;

public class BookShelfDevActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RNMainBookShelfView rnMainBookShelfView = new RNMainBookShelfView(this);
        // addContentView adds the view beside any content already set instead of replacing it,
        // sized to match the parent in both directions.
        addContentView(rnMainBookShelfView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
