/*
 * Popup of actions for a selected mark: edit the underline, delete it, write a note, share it, or
 * report an error. The constructor inflates its own layout and hands it to the base class's init;
 * initView and initListener then find the five buttons and route their clicks here. onClick maps
 * each button id to one callback on the listener and passes along the bookmark item held by the
 * base class. showDeleteView switches between the edit and delete buttons.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;

import org.json.JSONObject;

public class QDMarkPopView extends QDBasePopView implements View.OnClickListener
{
    private TextView noteView;
    private TextView shareView;
    private TextView editTextView;
    private TextView deleteTextView;
    private TextView errorView;

    /**
     * onClick calls this listener without a null check, so it must be set through
     * setEditModeMarkPopClickListener before any button can be tapped.
     */
    private OnEditModeMarkPopClickListener mEditModeMarkPopClickListener;

    public QDMarkPopView(Context context)
    {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.text_read_mark_pop_view, null);
        init(layout);
    }

    @Override
    protected void initView()
    {
        noteView = (TextView) findViewById(R.id.mark_note);
        shareView = (TextView) findViewById(R.id.mark_share);
        editTextView = (TextView) findViewById(R.id.mark_edit_text);
        deleteTextView = (TextView) findViewById(R.id.mark_delete_text);
        errorView = (TextView) findViewById(R.id.mark_error);
    }

    @Override
    protected void initListener()
    {
        noteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The edit, delete, note and share buttons each do nothing while no bookmark item is set.
        // The error button fires whether or not an item is set, because its callback takes no
        // item.
        int id = v.getId();
        if (id == R.id.mark_edit_text)//编辑划线
        {
            if (bookMarkItem != null)
                mEditModeMarkPopClickListener.onMarkLineClick(bookMarkItem);
        }
        else if (id == R.id.mark_delete_text)
        {
            if (bookMarkItem != null)
                mEditModeMarkPopClickListener.onMarkLineDelete(bookMarkItem);
        }
        else if (id == R.id.mark_note)//去侧边评论
        {
            if (bookMarkItem != null)
                mEditModeMarkPopClickListener.onGoToNoteActivity(bookMarkItem);
        }
        else if (id == R.id.mark_share)
        {
            if (bookMarkItem != null)
                mEditModeMarkPopClickListener.onGoToShare(bookMarkItem);
        }
        else if (id == R.id.mark_error)
        {
            mEditModeMarkPopClickListener.onGoToMarkErrorActivity();
        }
    }

    /**
     * The delete and edit buttons share a slot: passing true shows delete and hides edit, passing
     * false does the reverse, so exactly one of them is visible.
     */
    public void showDeleteView(boolean isShow)
    {
        if (isShow)
        {
            deleteTextView.setVisibility(View.VISIBLE);
            editTextView.setVisibility(View.GONE);
        }
        else
        {
            deleteTextView.setVisibility(View.GONE);
            editTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setEditModeMarkPopClickListener(OnEditModeMarkPopClickListener listener)
    {
        this.mEditModeMarkPopClickListener = listener;
    }

    /**
     * Callbacks the mark popup reports its actions to. This class's onClick calls onMarkLineClick,
     * onMarkLineDelete, onGoToNoteActivity, onGoToShare and onGoToMarkErrorActivity.
     */
    public interface OnEditModeMarkPopClickListener
    {
        void showChapterPopView(int cid, float x);

        void onMarkLineClick(QDBookMarkItem bookMarkItem);

        void onMarkLineDelete(QDBookMarkItem bookMarkItem);

        void onGoToNoteActivity(QDBookMarkItem bookMarkItem);

        void onGoToShare(QDBookMarkItem bookMarkItem);

        void onGoToMarkErrorActivity();

        void onPopViewClose();

        void showDialog(JSONObject jsonObject);

        void onGoToCommentShare(QDBookMarkItem bookMarkItem, QDParaItem paraItem, boolean isHave);

        void onGoToCommentActivity(QDBookMarkItem bookMarkItem, QDParaItem paraItem, boolean haveComment);

        void showCommentDialog(QDBookMarkItem bookMarkItem, QDParaItem paraItem, boolean isComment);
    }
}
