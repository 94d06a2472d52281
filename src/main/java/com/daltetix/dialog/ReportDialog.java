/*
 * Shows report reasons as tappable rows and passes the chosen reason's id, text and the dialog's
 * type to a listener. setType picks the list: chapter, book and book-list reasons are parsed from
 * JSON strings in QDConfig settings. An unknown type, an empty setting or an empty parsed list
 * falls back to five built-in reasons. showDialog reads the type when it builds the rows, so
 * setType and setOnItemClickListener must be called before it. Only the cancel button dismisses;
 * picking a reason leaves the dialog open.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ReasonItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends QDBaseDialog implements View.OnClickListener {

    /**
     * Values accepted by setType; any other value, including the default 0, selects the built-in
     * list.
     */
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_BOOK = 2;
    public static final int TYPE_BOOK_LIST = 3;

    private LinearLayout mContainer;
    private TextView mBottomButton;
    private OnItemClickListener mListener;
    private List<Item> mDataList = new ArrayList<>(10);
    private int mType = 0;//0:默认，1:章节，2:书籍，3:书单

    public ReportDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_report, null);

        mContainer = (LinearLayout) mView.findViewById(R.id.container);
        mBottomButton = (TextView) mView.findViewById(R.id.cancel);
        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        return mView;
    }

    /**
     * Rows are rebuilt on every call, so a type changed between calls applies the next time the
     * dialog is shown.
     */
    public void showDialog() {
        setTransparent(true);
        show();
        initList();
    }

    /**
     * Clears both the data list and the container first, so repeated calls do not duplicate rows.
     */
    private void initList() {
        mDataList.clear();
        mDataList.addAll(getDataList());

        mContainer.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            mContainer.addView(getReportItemView(mDataList.get(i), mContainer));
        }
    }

    /**
     * Each row's title view carries its Item as a tag and sends clicks to this dialog.
     */
    private View getReportItemView(Item item, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_report, parent, false);
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(item.name);
        tv.setTag(item);
        tv.setOnClickListener(this);
        return v;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title:
                Item item = (Item) v.getTag();
                // With no listener set, a tap does nothing.
                if (mListener != null) {
                    mListener.onClick(item.id, item.name, mType);
                }
                break;
            default:
                break;
        }
    }

    public ReportDialog setType(int type) {
        mType = type;
        return this;
    }

    public ReportDialog setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Falls back to the defaults on null or empty. For example, TYPE_BOOK with an empty
     * "BookReportReason" setting returns null and yields the five built-in reasons.
     */
    public List<Item> getDataList() {
        List<Item> list;
        switch (mType) {
            case TYPE_CHAPTER:
                list = getChapterReportList();
                break;
            case TYPE_BOOK:
                list = getBookReportList();
                break;
            case TYPE_BOOK_LIST:
                list = getBookListReportList();
                break;
            default:
                list = getDefaultList();
                break;
        }

        if (list == null || list.size() == 0) {
            list = getDefaultList();
        }

        return list;
    }

    /**
     * Fixed reasons with ids 1 to 5, taken from string resources.
     */
    public List<Item> getDefaultList() {
        List<Item> list = new ArrayList<>(10);
        list.add(new Item(1, mContext.getString(R.string.report_reason_eyiyingxiao)));
        list.add(new Item(2, mContext.getString(R.string.report_reason_shuping_seqing)));
        list.add(new Item(3, mContext.getString(R.string.report_reason_shuping_qizhaguanggao)));
        list.add(new Item(4, mContext.getString(R.string.report_reason_renshengongji)));
        list.add(new Item(5, mContext.getString(R.string.report_reason_zhengzhiminggan)));
        return list;
    }

    /**
     * Returns null when the setting is empty. The JSON "[]" parses to an empty list and also ends
     * in the defaults; malformed JSON makes Gson throw a syntax exception.
     */
    public List<Item> getChapterReportList() {
        String listJosn = QDConfig.getInstance().GetSetting("ChapterReportReason", "");
        List<ReasonItem> list;
        if (TextUtils.isEmpty(listJosn)) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();

        Type type = new TypeToken<ArrayList<ReasonItem>>() {
        }.getType();

        list = gson.fromJson(listJosn, type);
        return convert(list);
    }

    /**
     * Same parsing as the chapter list, but reads "BookReportReason".
     */
    public List<Item> getBookReportList() {
        String listJosn = QDConfig.getInstance().GetSetting("BookReportReason", "");
        List<ReasonItem> list;
        if (TextUtils.isEmpty(listJosn)) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();

        Type type = new TypeToken<ArrayList<ReasonItem>>() {
        }.getType();

        list = gson.fromJson(listJosn, type);
        return convert(list);
    }

    /**
     * Same parsing again, reading "BookListReportReason".
     */
    public List<Item> getBookListReportList() {
        String listJosn = QDConfig.getInstance().GetSetting("BookListReportReason", "");
        List<ReasonItem> list;
        if (TextUtils.isEmpty(listJosn)) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();

        Type type = new TypeToken<ArrayList<ReasonItem>>() {
        }.getType();

        list = gson.fromJson(listJosn, type);
        return convert(list);
    }

    /**
     * Null passes through as null so getDataList can fall back. Each reason keeps its id and text
     * in order.
     */
    private List<Item> convert(List<ReasonItem> list) {
        if (list == null) {
            return null;
        }
        List<Item> result = new ArrayList<>();
        for (ReasonItem item : list) {
            result.add(new Item(item.getId(), item.getReason()));
        }
        return result;
    }

    /**
     * Its fields are package-private and read directly by getReportItemView and onClick.
     */
    public static class Item {

        int id;
        String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Receives the reason id, its text and the dialog's type value.
     */
    public interface OnItemClickListener {

        void onClick(int id, String content, int type);
    }
}
