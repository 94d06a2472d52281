/*
 * Holds one page's lists, the picked list ids and the page's list type. loadData sets the type and
 * loads only once. refresh asks the server and fills the items from the answer's
 * data.list.records, and showList ends the loading on both success and failure. In edit mode a row
 * tap toggles its pick. deleteSelected sends the picked ids as one comma-joined string to the
 * delete or uncollect call, then reloads.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.welvitec.app.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.QDRecomBookListMineActivity;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.QDRecomBookListMineTabItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of "my book lists": the lists the reader made (list type 0) or collected (1). A tap
 * opens a list; in edit mode (type 2) a tap picks or unpicks it and tells the screen through the
 * BOOKLISTMINEVIEW_EDIT_ITEM_CLICKED broadcast.
 */
public class QDRecomBookListMineView extends FrameLayout {
    /**
     * Sent on each pick change in edit mode, limited to this app's package.
     */
    public static final String ACTION_EDIT_ITEM_CLICKED = "com.jaltelio.QDReader.BOOKLISTMINEVIEW_EDIT_ITEM_CLICKED";

    private final BaseActivity activity;
    private final QDRefreshRecyclerView listView;
    private final ListAdapter adapter;
    private final List<QDRecomBookListMineTabItem> items = new ArrayList<>();
    /**
     * Picks are kept by list id, not by row position, so they still match when the lists come back
     * in another order; after each good answer, ids no longer present are dropped.
     */
    private final Set<Long> selected = new HashSet<>();
    private int mType = 0;
    /**
     * Stays -1 until loadData is called, and refresh does nothing while it is below 0.
     */
    private int listType = -1;
    /**
     * Set only after a good answer, so loadData asks again if the first load failed.
     */
    private boolean loaded = false;

    public QDRecomBookListMineView(Context context) {
        super(context);
        // The context has to be a BaseActivity; any other context makes this cast throw.
        activity = (BaseActivity) context;
        listView = new QDRefreshRecyclerView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new ListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /** 0 shows the lists, 2 shows them with their pick boxes. */
    public void setmType(int type) {
        mType = type;
    }

    /** Loads the lists of the type (0 made, 1 collected) the first time the page is shown. */
    public void loadData(int listType) {
        this.listType = listType;
        if (!loaded) {
            reload();
        }
    }

    /** Loads the lists afresh, dropping those shown and the picks. */
    public void reload() {
        // Picks are cleared here, unlike in refresh, which keeps the picks whose lists are still
        // present.
        items.clear();
        selected.clear();
        adapter.notifyDataSetChanged();
        refresh();
    }

    /** Asks again for the lists, keeping those shown until the answer comes. */
    public void refresh() {
        if (listType < 0) {
            return;
        }
        listView.setRefreshing(true);
        BookListApi.getMyBookLists(activity, listType, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                // A missing code reads as -1. So an answer without code 0, or without data, is
                // handled as an error, with its toast.
                JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
                if (data == null) {
                    onError(resp);
                    return;
                }
                JSONObject list = data.optJSONObject("list");
                JSONArray records = list == null ? null : list.optJSONArray("records");
                items.clear();
                // A missing records array yields an empty page, which is shown with the empty
                // text.
                for (int i = 0; records != null && i < records.length(); i++) {
                    JSONObject r = records.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (r == null) {
                        continue;
                    }
                    // The item's type follows the list type: 1 is collected, any other value is
                    // made.
                    QDRecomBookListMineTabItem item = new QDRecomBookListMineTabItem(listType == 1
                            ? QDRecomBookListMineTabItem.TYPE_COLLECTED : QDRecomBookListMineTabItem.TYPE_CREATED);
                    item.mListId = r.optLong("id");
                    item.mListName = r.optString("bookListName");
                    item.mBookCount = r.optLong("bookCount");
                    item.mBeCollectedCount = r.optLong("collectCount");
                    item.mCreatorName = r.optString("ownerName");
                    items.add(item);
                }
                // For example, picks {3, 7} and an answer with ids {3, 5} leave picks {3}.
                selected.retainAll(ids(items));
                loaded = true;
                showList();
            }

            @Override
            public void onError(QDHttpResp resp) {
                showList();
                QDToast.show(activity, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
            }
        });
    }

    private void showList() {
        // Runs on success and failure alike, so the spinner always stops; load-more is marked
        // complete because no further page is ever asked for here.
        listView.setRefreshing(false);
        listView.setLoadMoreComplete(true);
        // The empty text chooses its wording by list type: collected for 1, made otherwise.
        if (items.isEmpty()) {
            listView.setEmptyText(activity.getString(listType == 1 ? R.string.booklist_love_none : R.string.booklist_creat_none),
                    0, false);
            listView.setEmptyData();
        }
        adapter.notifyDataSetChanged();
        // The page shown gets its edit button as soon as its lists are in.
        if (getParent() instanceof ViewPager && ((ViewPager) getParent()).getCurrentItem() == listType
                && activity instanceof QDRecomBookListMineActivity) {
            ((QDRecomBookListMineActivity) activity).setEditEnabled(hasData());
        }
    }

    private static Set<Long> ids(List<QDRecomBookListMineTabItem> list) {
        Set<Long> ids = new HashSet<>();
        for (QDRecomBookListMineTabItem item : list) {
            ids.add(item.mListId);
        }
        return ids;
    }

    public void updateEditState() {
        // Leaving edit mode drops every pick, so going back into it starts with none.
        if (mType != 2) {
            selected.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public boolean hasData() {
        return !items.isEmpty();
    }

    public boolean isAllSelected() {
        // An empty page never counts as all picked, even though 0 would equal 0.
        return !items.isEmpty() && selected.size() == items.size();
    }

    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(ids(items));
        }
        adapter.notifyDataSetChanged();
    }

    public int getSelectedNum() {
        return selected.size();
    }

    /** Deletes the picked lists the reader made, or uncollects the picked collected ones, then reloads. */
    public void deleteSelected() {
        // Ids {4, 9} become "4,9"; the order follows the HashSet's iteration, which is not sorted.
        StringBuilder ids = new StringBuilder();
        for (Long id : selected) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        // With nothing picked, no request is sent.
        if (ids.length() == 0) {
            return;
        }
        QDHttpCallBack done = new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                // A code other than 0 shows the server's msg but still reloads; an answer without
                // JSON reloads with no toast.
                if (json != null && json.optInt("code", -1) != 0) {
                    QDToast.show(activity, json.optString("msg"), QDToast.LENGTH_SHORT);
                }
                reload();
            }

            @Override
            public void onError(QDHttpResp resp) {
                // After a failed request, the lists and picks stay as they are.
                QDToast.show(activity, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
            }
        };
        // List type 1 uncollects; any other type deletes the reader's own lists.
        if (listType == 1) {
            BookListApi.cancelCollectBookLists(activity, ids.toString(), done);
        } else {
            BookListApi.deleteBookList(activity, ids.toString(), done);
        }
    }

    private void onItemClick(QDRecomBookListMineTabItem item) {
        if (mType == 2) {
            // remove returns false when the id was not picked, so one tap adds the id and the next
            // removes it.
            if (!selected.remove(item.mListId)) {
                selected.add(item.mListId);
            }
            adapter.notifyDataSetChanged();
            activity.sendBroadcast(new Intent(ACTION_EDIT_ITEM_CLICKED).setPackage(activity.getPackageName()));
        } else {
            // Outside edit mode, a tap opens the list by its id.
            activity.showBooklistDetail(item.mListId);
        }
    }

    private class ListAdapter extends QDRecyclerViewAdapter {
        ListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public QDRecomBookListMineTabItem getItem(int position) {
            // Reads the view's own items list, so each change to that list needs
            // notifyDataSetChanged.
            return items.get(position);
        }

        @Override
        protected int getContentItemCount() {
            return items.size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.qd_recom_book_list_mine_item, parent, false)) {
            };
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QDRecomBookListMineTabItem item = items.get(position);
            View row = holder.itemView;
            CheckBox check = (CheckBox) row.findViewById(R.id.cbSelect);
            // Pick boxes show only in edit mode (type 2).
            check.setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
            check.setChecked(selected.contains(item.mListId));
            ((TextView) row.findViewById(R.id.tvListName)).setText(item.mListName);
            ((TextView) row.findViewById(R.id.tvListDesc)).setText(listType == 1
                    ? activity.getString(R.string.booklist_item_desc_collected, item.mBookCount, item.mCreatorName)
                    : activity.getString(R.string.booklist_item_desc, item.mBookCount, item.mBeCollectedCount));
            // The listener is set at every bind because rows are reused for other items.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }
}
