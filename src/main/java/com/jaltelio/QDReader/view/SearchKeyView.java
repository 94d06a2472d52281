/*
 * Shows the reader's saved search words for the common search type as a list of tappable rows.
 * init builds the layout on its first call, then on every call rebuilds the rows from
 * QDSearchSetting and shows the empty text when no row was added. Tapping a row searches for that
 * word again through the owning QDSearchActivity, and the clear action wipes the saved words and
 * calls init again to redraw.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.daltetix.util.QDSearchSetting;
import com.jaltelio.QDReader.QDSearchActivity;

/**
 * The search screen's first page: the reader's recent search words, newest first. A tap searches
 * for the word again; "clear" forgets them.
 */
public class SearchKeyView extends LinearLayout {
    private final QDSearchActivity activity;
    private LinearLayout keysLayout;
    private View emptyView;

    public SearchKeyView(Context context) {
        super(context);
        activity = (QDSearchActivity) context;
    }

    /** Lays the page out the first time; each later call shows the words as they are now. */
    public void init() {
        // keysLayout doubles as the "already inflated" flag, so the layout and the clear listener
        // are set up once however often init runs.
        if (keysLayout == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.search_key_history_layout, this, true);
            keysLayout = (LinearLayout) findViewById(R.id.layoutHistoryKeys);
            emptyView = findViewById(R.id.tvHistoryEmpty);
            findViewById(R.id.tvHistoryClear).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored words first, so the init call that follows finds none and
                    // shows the empty view.
                    QDSearchSetting.getInstance().clearSearchKeys(QDSearchSetting.SEARCH_CONTENT_TYPE_COMMON);
                    init();
                }
            });
        }
        // Rows from the previous call are dropped so that calling init again does not add the
        // words twice.
        keysLayout.removeAllViews();
        String[] keys = QDSearchSetting.getInstance().getSearchKeys(QDSearchSetting.SEARCH_CONTENT_TYPE_COMMON);
        if (keys != null) {
            for (final String key : keys) {
                // Null or empty entries are skipped and add no row.
                if (key == null || key.length() == 0) {
                    continue;
                }
                // Inflated with attachToRoot false so the row gets keysLayout's layout params but
                // is added only by the addView call below.
                View item = LayoutInflater.from(getContext()).inflate(R.layout.search_key_history_item, keysLayout, false);
                ((TextView) item.findViewById(R.id.tv_search_history)).setText(key);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the word in the input box and sets searchMode to 1 before starting
                        // the search, so the activity sees both when performSearch runs.
                        activity.searchInput.setText(key);
                        activity.searchMode = 1;
                        activity.performSearch(key);
                    }
                });
                keysLayout.addView(item);
            }
        }
        // The empty text depends on the rows actually added, so a list of only blank words still
        // shows it.
        emptyView.setVisibility(keysLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
