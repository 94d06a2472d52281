/*
 * Shows a report dialog whose rows are report reasons, and passes the tapped reason's id and name,
 * together with the dialog type, to a listener. Callers chain setType and setOnItemClickListener,
 * then call showDialog, which shows the dialog and rebuilds the rows from getDataList. The reasons
 * come from a JSON setting chosen by the type. A built-in list of five reasons is used when that
 * setting is empty or the type matches no constant.
 */
package com.daltetix.bizdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.entity.ReasonItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报dilog
 */

public class ReportDialog extends QDBaseDialog implements View.OnClickListener {
    /**  章节评论 */
    public static final int TYPE_CHAPTER = 1;
    /**  书评 */
    public static final int TYPE_BOOK = 2;
    /**  书单 */
    public static final int TYPE_BOOK_LIST = 3;
    /**
     * Cleared and refilled on every showDialog, so calling it again does not duplicate rows.
     */
    private List<Item> mDataList = new ArrayList<>(10);

    private LinearLayout mContainer;
    private TextView mBottomButton;
    private OnItemClickListener mListener;
    /**
     * Read only when the rows are built; 0 matches no TYPE_ constant and so gives the default
     * list.
     */
    private int mType = 0;

    public ReportDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View getView() {
        // Inflated with no parent; the cancel button only dismisses the dialog and reports nothing
        // to the listener.
        mView = mInflater.inflate(R.layout.dialog_report, null);
        mContainer = mView.findViewById(R.id.container);
        mBottomButton = mView.findViewById(R.id.cancel);
        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mView;
    }

    public void showDialog() {
        setTransparent(true);
        show();
        // Rows are built after show() and use mContainer from getView, so that must have run by
        // now. setType must come before this call, because the type is read here and not when it
        // is set.
        initList();
    }

    private void initList() {
        mDataList.clear();
        mDataList.addAll(getDataList());
        // Old rows are removed first, so a second showDialog shows only the current list.
        mContainer.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            mContainer.addView(getReportItemView(mDataList.get(i), mContainer));
        }
    }

    private View getReportItemView(Item item, ViewGroup group) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_report, group, false);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(item.name);
        // The tag carries the whole Item, so onClick can read its id and name back without an
        // index.
        textView.setTag(item);
        textView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only views with the title id, which are the reason rows, are handled. With no listener
        // set the tap is ignored, and the dialog stays open either way.
        if (v.getId() == R.id.title) {
            Item item = (Item) v.getTag();
            if (null != mListener) {
                mListener.onClick(item.id, item.name, mType);
            }
        }
    }

    public ReportDialog setType(int type) {
        mType = type;
        return ReportDialog.this;
    }

    public ReportDialog setOnItemClickListener(ReportDialog.OnItemClickListener listener) {
        mListener = listener;
        return ReportDialog.this;
    }

    public List<Item> getDataList() {
        List<Item> list = null;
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
        }

        // A null or empty list from any branch falls back to the defaults, so the dialog never
        // shows zero rows. Example: type 2 with an empty BookReportReason setting gives null from
        // getBookReportList, then the five default reasons with ids 1 to 5.
        if (list == null || list.size() == 0) {
            list = getDefaultList();
        }

        return list;
    }

    public List<Item> getDefaultList() {
        List<Item> list = new ArrayList<>(10);
        list.add(new Item(1, mContext.getString(R.string.report_reason_eyiyingxiao)));
        list.add(new Item(2, mContext.getString(R.string.report_reason_shuping_seqing)));
        list.add(new Item(3, mContext.getString(R.string.report_reason_shuping_qizhaguanggao)));
        list.add(new Item(4, mContext.getString(R.string.report_reason_renshengongji)));
        list.add(new Item(5, mContext.getString(R.string.report_reason_zhengzhiminggan)));
        return list;
    }

    public List<Item> getChapterReportList() {
        // An empty setting returns null, so getDataList falls back to the defaults. Otherwise Gson
        // parses the string as a JSON array of ReasonItem, and a malformed string makes fromJson
        // throw, which is not caught here.
        String listStr = QDConfig.getInstance().GetSetting("ChapterReportReason", "");
        if (TextUtils.isEmpty(listStr)) {
            return null;
        }
        List<ReasonItem> list = GsonWrap.buildGson().fromJson(listStr, new TypeToken<ArrayList<ReasonItem>>() {
        }.getType());
        return convert(list);
    }

    public List<Item> getBookReportList() {
        String listStr = QDConfig.getInstance().GetSetting("BookReportReason", "");
        if (TextUtils.isEmpty(listStr)) {
            return null;
        }
        List<ReasonItem> list = GsonWrap.buildGson().fromJson(listStr, new TypeToken<ArrayList<ReasonItem>>() {
        }.getType());
        return convert(list);
    }

    public List<Item> getBookListReportList() {
        String listStr = QDConfig.getInstance().GetSetting("BookListReportReason", "");
        if (TextUtils.isEmpty(listStr)) {
            return null;
        }
        List<ReasonItem> list = GsonWrap.buildGson().fromJson(listStr, new TypeToken<ArrayList<ReasonItem>>() {
        }.getType());
        return convert(list);
    }

    /**
     * Copies each ReasonItem's id and reason into an Item; a null input stays null so the caller's
     * fallback applies.
     */
    private List<Item> convert(List<ReasonItem> list) {
        if (null == list) {
            return null;
        }
        List<Item> items = new ArrayList<>();
        for (ReasonItem obj : list) {
            items.add(new Item(obj.getId(), obj.getReason()));
        }
        return items;
    }

    public static class Item {
        int id;
        String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface OnItemClickListener {
        void onClick(int id, String name, int type);
    }
}
