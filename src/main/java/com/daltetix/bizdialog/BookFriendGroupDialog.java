/*
 * Shows a dialog with two group choices and a cancel button, and passes the two choices to a
 * caller-supplied OnItemClick callback. getView inflates the layout and registers this object as
 * the click listener on all three buttons, so every tap arrives in onClick, which dispatches on
 * the view id.
 */
package com.daltetix.bizdialog;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.daltetix.R;

public class BookFriendGroupDialog extends QDBaseDialog implements View.OnClickListener {

    private View mQQview;
    private View mWechatView;
    private View mCancelView;
    private OnItemClick onItemClick;

    public BookFriendGroupDialog(Context context) {
        super(context);

    }

    /**
     * The callback is read at tap time, so it can be set before or after the dialog is shown.
     */
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    @Override
    public void onClick(View view) {
        // With no callback set, the two group buttons do nothing and leave the dialog open; only
        // the cancel button dismisses in every case.
        switch (view.getId()){
            case R.id.btn_qq_group:
                if(onItemClick != null){
                    onItemClick.onQQGroupClick();
                    dismiss();
                }
                break;

            case R.id.btn_wechat_group:
                if(onItemClick != null){
                    onItemClick.onWechatClick();
                    dismiss();
                }
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Applies the transparent setting before calling show().
     */
    public void showDialog() {
        setTransparent(true);
        show();
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_book_friend_group, null);
        mQQview = mView.findViewById(R.id.btn_qq_group);
        mWechatView = mView.findViewById(R.id.btn_wechat_group);
        mCancelView = mView.findViewById(R.id.btn_cancel);

        mQQview.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        return mView;
    }

    public interface OnItemClick {
        void onQQGroupClick();

        void onWechatClick();

    }
}
