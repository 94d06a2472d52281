/*
 * Loads the message list with a single GET from onCreate and shows it in a refresh list with
 * pull-to-refresh and load-more turned off. load builds the address, starts the spinner and fills
 * the shared messages list from the response. show stops the spinner, puts up the empty text if no
 * message came, and redraws the adapter. A missing address, a success and an error all end in
 * show.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.core.network.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's messages (the message list of the URL table, its first page of every type), newest
 * first: title, text and time. Without the list's address the page shows that there are none.
 */
public class XYMessageActivity extends BaseActivity {
    private final List<JSONObject> messages = new ArrayList<>();
    private QDRefreshRecyclerView list;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_recom_book_list_add_book_from_shelf_layout);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.xiaoxi);
        findViewById(R.id.tvBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (QDRefreshRecyclerView) findViewById(R.id.qdRefreshRecycleView);
        list.setRefreshEnable(false);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setLoadMoreComplete(true);
        load();
    }

    private void load() {
        String url;
        // Building the address may throw. A RuntimeException is handled the same way as a missing
        // address.
        try {
            url = Urls.getMessageListUrl(1, 0);
        } catch (RuntimeException e) {
            url = null;
        }
        // An address that starts with the text "null" also counts as missing. In that case no
        // request is sent and the empty state shows at once.
        if (url == null || url.startsWith("null")) {
            show();
            return;
        }
        list.setRefreshing(true);
        new QDHttp().get(this, url, new QDHttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.toJson();
                // Data is read only when the response parses as JSON and Result is 0. A missing
                // Result reads as -1 and counts as failure.
                Object data = json == null || json.optInt("Result", -1) != 0 ? null : json.opt("Data");
                // Data can be the array itself or an object holding the array under "Items";
                // anything else gives no items. For example, {"Result":0,"Data":{"Items":[{...}]}}
                // yields one message.
                JSONArray items = data instanceof JSONArray ? (JSONArray) data
                        : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("Items") : null;
                for (int i = 0; items != null && i < items.length(); i++) {
                    // Entries that are not JSON objects are skipped.
                    if (items.optJSONObject(i) != null) {
                        messages.add(items.optJSONObject(i));
                    }
                }
                show();
            }

            @Override
            public void onError(QDHttpResp resp) {
                // On error the list keeps what it had, and the empty state shows if that is
                // nothing.
                show();
            }
        });
    }

    private void show() {
        list.setRefreshing(false);
        if (messages.isEmpty()) {
            list.setEmptyText(getString(R.string.xiaoxi_empty), 0, false);
            list.setEmptyData();
        }
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends QDRecyclerViewAdapter {
        MessageAdapter() {
            super(XYMessageActivity.this);
        }

        @Override
        public JSONObject getItem(int position) {
            return messages.get(position);
        }

        @Override
        protected int getContentItemCount() {
            return messages.size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.booklist_more_item, parent, false)) {
            };
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject message = messages.get(position);
            // The owner field shows the creation time and the brief field shows the content. The
            // description field is hidden.
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tvListName)).setText(message.optString("Title"));
            ((TextView) row.findViewById(R.id.tvListOwner)).setText(message.optString("CreateTime"));
            ((TextView) row.findViewById(R.id.tvListBrief)).setText(message.optString("Content"));
            row.findViewById(R.id.tvListDesc).setVisibility(View.GONE);
        }
    }
}
