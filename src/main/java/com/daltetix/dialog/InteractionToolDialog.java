/*
 * Shows an interaction tool panel inside a transparent dialog and passes its results to a listener
 * supplied by the caller. The panel view is built lazily from the book, chapter, page, type and
 * role values fixed in the constructor, and that one instance is reused afterwards. show(int)
 * opens the dialog, switches the panel to the requested type and asks it to load data. Gift and
 * month-vote results notify the listener and close the dialog. The host forwards onResume, onPause
 * and onDestroy so the panel stays in step.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.daltetix.view.InteractionToolView;

public class InteractionToolDialog extends QDBaseDialog implements
        InteractionToolView.OnToolViewCallBack {
    private InteractionToolView toolView;
    private String bookName;
    private String bookType;
    private long bookId;
    private long chapterId;
    private long mDefultRoleId;
    private int reviewId;


    /**
     * Optional receiver of vote results, month-ticket counts and cancellation; every use checks it
     * for null, so it may be left unset or set after construction.
     */
    private InteractionTicketInterFace interactionTicketInterFace = null;

    private String mPageId;


    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (interactionTicketInterFace != null) {
                interactionTicketInterFace.onCancel();
            }
        }
    };


    public InteractionToolDialog(Context context, long bookId,
                                 String bookName, String pageId,
                                 int reviewId, long chapterId,
                                 String booktype, long roleId) {
        super(context);
        this.reviewId = reviewId;
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookType = booktype;
        mDefultRoleId = roleId;
        mPageId = pageId;
        // mBuilder comes from the base dialog; when it is null, neither cancel forwarding nor
        // transparency is applied.
        if (null != mBuilder) {
            mBuilder.setOnCancelListener(onCancelListener);
            mBuilder.setTransparent(true);
        }
    }

    public InteractionToolDialog(Context context, long bookId,
                                 String bookName, String pageId, String booktype) {
        // The shorter constructors default review and chapter id to 0 and role id to -1.
        this(context, bookId, bookName, pageId, 0, 0, booktype, -1);
    }

    public InteractionToolDialog(Context context, long bookId,
                                 String bookName, String pageId) {
        // Uses "qd" as the book type when none is given.
        this(context, bookId, bookName, pageId, 0, 0, "qd", -1);
    }

    public InteractionToolDialog(Context context, long bookId,
                                 String bookName, String pageId,
                                 String booktype, long roleid) {
        this(context, bookId, bookName, pageId, 0, 0, booktype, roleid);
    }


    public void setInteractionTicketInterFace(
            InteractionTicketInterFace interFace) {
        this.interactionTicketInterFace = interFace;
    }

    private View initView() {
        if (toolView != null) {
            return toolView;
        } else {
            toolView = new InteractionToolView(mContext, bookId, chapterId, mPageId, bookType, mDefultRoleId);
            toolView.setStatus(bookId, bookName, reviewId, chapterId);
            toolView.setOnToolViewCallBack(this);
            return toolView;
        }
    }

    @Override
    protected View getView() {
        return initView();
    }


    /**
     * Maps a short page code to a panel type: "ds" shows type 1 and "yp" shows type 2. Empty or
     * unknown codes leave the dialog closed, and the emptiness check also keeps a null code out of
     * the switch, which would throw.
     */
    public void show(String requestPage) {
        if (!TextUtils.isEmpty(requestPage)) {
           switch (requestPage) {
               case "ds"://电池
                   show(1);
                   break;
               case "yp"://月票
                   show(2);
                   break;
               default:
           }
        }
    }



    public void show(int type) {
        // toolView is built here only if no earlier getView call has built it, because it must
        // exist before show and requestData are called on it.
        super.show();
        if (toolView == null) {
            initView();
        }
        toolView.show(type);
        toolView.requestData(false);
    }

    public void onResume() {
        // Resume is passed on only while the dialog is visible, whereas pause and destroy reach
        // any panel that was built.
        if (toolView != null && isShowing()) {
            toolView.onResume();
        }
    }

    public void onPause() {
        if (toolView != null) {
            toolView.onPause();
        }
    }

    public void onDestroy() {
        if (toolView != null) {
            toolView.onDestroy();
        }
    }

    public interface InteractionTicketInterFace {
        void ticketYP(int ticket);

        void onVoteResult();

        void onCancel();
    }

    /**
     * Gift and month-vote results both reach the listener as onVoteResult, and then the dialog
     * closes.
     */
    @Override
    public void onSendGiftResult() {
        if (interactionTicketInterFace != null) {
            interactionTicketInterFace.onVoteResult();
        }
        dismiss();
    }

    @Override
    public void onVoteMonthResult() {
        if (interactionTicketInterFace != null) {
            interactionTicketInterFace.onVoteResult();
        }
        dismiss();
    }

    @Override
    public void onRefresh() {
        // Reloads panel data with the same false flag that show uses.
        toolView.requestData(false);
    }

    @Override
    public void ticketChange(int type, int ticket) {
        // Only type 2 is forwarded, as the new ticket count; other types are ignored.
        switch (type) {
            case 2://月票
                if (interactionTicketInterFace != null) {
                    interactionTicketInterFace.ticketYP(ticket);
                }
                break;
        }
    }
}
