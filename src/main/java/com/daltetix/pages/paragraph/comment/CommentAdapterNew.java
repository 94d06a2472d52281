/*
 * Feeds a RecyclerView with a paragraph's comments, their replies and per-comment "more replies"
 * rows, all kept in one flat list where each item's mType picks its row kind. Once setData has
 * run, an empty list becomes a single placeholder row that closes the activity when tapped.
 * Long-pressing a comment or reply opens a small popup. Its one tab deletes the item when the
 * reader is the author or the item's owner, and otherwise opens a report page. A delete updates
 * the list at once and then calls the server on a pool thread. The owner hears about reply loading
 * and finished deletes through CommentListCallBack.
 */
package com.daltetix.pages.paragraph.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.DeleteCommentResult;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentBean;
import com.daltetix.pages.paragraph.CommentContentText;
import com.daltetix.pages.paragraph.PopView;
import com.daltetix.pages.paragraph.comment.viewHolder.CommentChildItemHolder;
import com.daltetix.pages.paragraph.comment.viewHolder.CommentEmptyHolder;
import com.daltetix.pages.paragraph.comment.viewHolder.CommentItemHolder;
import com.daltetix.pages.paragraph.comment.viewHolder.CommentLoadMoreHolder;
import com.daltetix.report.Report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentAdapterNew extends RecyclerView.Adapter implements View.OnLongClickListener, PopView.TabClickListener{
    private List<ParagraphCommentBean.CommentItem> listSource = new ArrayList<>();
    /**
     * View type of the placeholder row, kept apart from the item types 0, 1 and 2.
     */
    private static final int ITEM_TYPE_EMPTY = 0x12;
    /**
     * Stays false until the first setData, so before that an empty list shows no rows instead of
     * the placeholder.
     */
    private boolean mIsSetDataed = false;
    private long mBookId;
    private long mChapterId;
    private long mParagraphId;
    private Activity mActivity;
    private CommentListCallBack mCommentListCallBack;
    private boolean mIsAuthor;
    /**
     * The popup currently shown, kept so that a new long press can dismiss the previous one first.
     */
    private QDPopupWindow mPopWindow;

    public CommentAdapterNew(Activity activity, long bookId, long chapterId, long paragraphId, CommentListCallBack callback) {
        mActivity = activity;
        mBookId = bookId;
        mChapterId = chapterId;
        mParagraphId = paragraphId;

        mCommentListCallBack = callback;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        // The values 0, 1 and 2 match the mType values used for comments, replies and more-replies
        // rows.
        switch (viewType) {
            case 0:
                View viewComment = mInflater.inflate(R.layout.holder_comment_item, null, false);
                viewHolder = new CommentItemHolder(viewComment);
                break;
            case 1:
                View child = mInflater.inflate(R.layout.holder_comment_child_item, null, false);
                viewHolder = new CommentChildItemHolder(child);
                break;
            case 2:
                View loadMore = mInflater.inflate(R.layout.holder_comment_load_more, null, false);
                viewHolder = new CommentLoadMoreHolder(loadMore);
                break;
            case ITEM_TYPE_EMPTY:
                View emptyView = mInflater.inflate(R.layout.para_comment_empty_item, parent, false);
                viewHolder = new CommentEmptyHolder(emptyView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Once data is set but empty, position 0 is the placeholder, which matches the count of 1
        // from getItemCount.
        if (mIsSetDataed) {
            if (listSource.size() == 0) {
                return ITEM_TYPE_EMPTY;
            }
        }
        return listSource.get(position).mType;

    }

    public void addData(final List<ParagraphCommentBean.CommentItem> list, boolean isLastPage, boolean loadMoreError) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Appends a further page after the existing rows; a null or empty page changes nothing.
        listSource.addAll(list);
        notifyDataSetChanged();
    }
    public void setData(final List<ParagraphCommentBean.CommentItem> list, boolean isLastPage, boolean isAuthor) {
        mIsAuthor = isAuthor;
        mIsSetDataed = true;

        // Replaces the whole list; a null or empty list still refreshes, so the placeholder row
        // appears.
        listSource.clear();
        if (list == null || list.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        listSource.addAll(list);

        notifyDataSetChanged();

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentLoadMoreHolder) {
            ((CommentLoadMoreHolder) holder).bindData(mActivity, listSource.get(position));
            ((CommentLoadMoreHolder) holder).mAll.setOnClickListener(new LoadMoreListener(position, listSource.get(position)));
        } else if (holder instanceof CommentItemHolder) {
            ((CommentItemHolder) holder).bindData(mActivity, mBookId, mChapterId, mParagraphId, listSource.get(position));
            ((CommentItemHolder) holder).mCardRoot.setOnLongClickListener(this);
            ((CommentItemHolder) holder).mComment.setOnLongClickListener(this);
            // Recycled holders keep their padding, so rows other than the first are reset to zero
            // explicitly.
            if (position == 0) {
                // 第一个item顶部留出间距
                holder.itemView.setPadding(0, DpUtil.dp2px(15), 0, 0);
            } else {
                holder.itemView.setPadding(0, DpUtil.dp2px(0), 0, 0);
            }
        } else if (holder instanceof CommentChildItemHolder) {
            ((CommentChildItemHolder) holder).bindData(mActivity, mBookId, mChapterId, mParagraphId, listSource.get(position));
            ((CommentChildItemHolder) holder).mCardRoot.setOnLongClickListener(this);
            ((CommentChildItemHolder) holder).mComment.setOnLongClickListener(this);
        } else if (holder instanceof CommentEmptyHolder) {
            // Tapping the placeholder closes the hosting activity.
            holder.itemView.setOnClickListener(finishClickListener);
        }

    }

    View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    };
    @Override
    public boolean onLongClick(View v) {
        onCommentLongClick(v);
        return true;
    }
    private void onCommentLongClick(View v) {
        // The card root is also a long-click target, so the item is read from its comment_content
        // child, which carries the tag.
        if (!(v instanceof CommentContentText)) {
            v = v.findViewById(R.id.comment_content);
        }
        ParagraphCommentBean.CommentItem tag = (ParagraphCommentBean.CommentItem) v.getTag();

        if (mActivity.isFinishing()) {
            return;
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        PopView popView = new PopView(mActivity);
        popView.setListener(this);
       int popHeight = DpUtil.dp2px(40);
        int popWidth = DpUtil.dp2px(76);

        popView.getContentLayout().getLayoutParams().height = DpUtil.dp2px(34);
        // The single tab reads delete for the book's author or the comment's owner and report
        // otherwise; the same rule picks the action in onSingleTabClick.
        popView.setTabText(v.getResources().getString(mIsAuthor | tag.isOwn == 1 ? R.string.delete : R.string.jubao))//是作者或者本人显示删除
                .setTabTag(tag);
        mPopWindow = new QDPopupWindow( popView, popWidth, popHeight);
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // With a background set and outside touches enabled, a tap outside the popup closes it.
        mPopWindow.setOutsideTouchable(true);

        int xPos, yPos;
        boolean isOver = false;
        Rect location = new Rect();
        v.getGlobalVisibleRect(location);
        // Rows whose top is more than 36dp down the screen get the popup above them with a
        // downward arrow; others get it below. For example, at 3 px per dp a row with top 300px is
        // past 108px, so yPos is 300 - 120 = 180.
        if (location.top > DpUtil.dp2px(36) ) {
            isOver = true;
        }
        popView.setArrow(isOver ? PopView.ARROW_DOWN : PopView.ARROW_UP);
        yPos = location.bottom;
        if (isOver) {
            yPos = location.top - popHeight;
        }

        // With CENTER_HORIZONTAL gravity the x value is an offset from the horizontal center; it
        // is the view's left edge minus half the popup width, 38dp.
        xPos = location.left - popWidth / 2;
        mPopWindow.showAtLocation(v,  Gravity.TOP | Gravity.CENTER_HORIZONTAL, xPos, yPos);

    }


    @Override
    public void onSingleTabClick(View v) {
        if (mPopWindow != null && !mActivity.isFinishing()) {
            mPopWindow.dismiss();
        }
        ParagraphCommentBean.CommentItem tag = (ParagraphCommentBean.CommentItem) v.getTag();
        // Delete is tried first: checkDeleteItem returns false unless the reader may delete, and
        // checkReport then opens the report page.
        if (checkDeleteItem(tag)) {

        } else if (checkReport(tag)) {

        }
    }

    private void deleteData(ParagraphCommentBean.CommentItem commentItem) {
        // When the removed reply was flagged as last in its thread, the row before it takes the
        // flag; with [comment, R1, R2(last)], deleting R2 marks R1.
        if (commentItem.mType == 1 && commentItem.isLastItem) {
            //删除的是最后一条回复时，把它的前一条标记为lastItem
            for (int i = 0; i<listSource.size(); i++) {
                if (commentItem.replyId.equals(listSource.get(i).replyId)) {
                    listSource.get(i-1).isLastItem = true;
                    break;
                }
            }

        }
        int index = listSource.indexOf(commentItem);
        listSource.remove(commentItem);

        if (commentItem.mType == 0) {
            //评论item，删除评论的同时，处理回复数据
            Iterator<ParagraphCommentBean.CommentItem> iterator = listSource.iterator();
            while (iterator.hasNext()) {
                ParagraphCommentBean.CommentItem newItem = iterator.next();
                if (newItem.mType == 1) {
                    // Replies point to their top-level comment through mFirstLevelId, which is
                    // matched against the deleted comment's commentId.
                    if (newItem.mFirstLevelId.equals(commentItem.commentId)) {
                        iterator.remove();
                    }
                }
            }
            // The comment's "more replies" row follows its replies, so it now sits at the comment's old index.
            if (index >= 0 && index < listSource.size() && listSource.get(index).mType == 2) {
                // For [C0, C1, R1a, R1b, M1, C2], deleting C1 at index 1 leaves [C0, M1, C2], and
                // M1 at index 1 is then removed.
                listSource.remove(index);
            }
        }

    }
    private boolean checkDeleteItem(final ParagraphCommentBean.CommentItem item) {
        if (mIsAuthor || item.isOwn == 1) {
            // The row disappears before the server answers; the request runs afterwards on a pool
            // thread.
            deleteData(item);
            notifyDataSetChanged();
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    // Replies are deleted by replyId and comments by commentId, each parsed as a
                    // long.
                    long id = item.mType == 1 ? Long.parseLong(item.replyId) : Long.parseLong(item.commentId);
                    DeleteCommentResult result = ParagraphCommentApi.deleteComment(id);
                    if (result != null && result.getCode() == 0) {
                        QDToast.showAtCenter(mActivity.getApplicationContext(), R.string.delete_paragraph_comment_succ, Toast.LENGTH_SHORT);
                        // Called on the pool thread, so CommentListCallBack.onCommentDelete runs
                        // off the main thread.
                        notifyDelete();
                    } else {
                        String message = result == null ? ErrorCode.getResultMessage(-10001) : result.getMsg();
                        QDToast.showAtCenter(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    }
                }
            });

            return true;
        }
        return false;
    }

    private boolean checkReport(ParagraphCommentBean.CommentItem item) {
        // Sends report type 7 when the item's userInfo.userId is empty and 8 otherwise; for
        // replies the id sent is the replyId.
        int type = TextUtils.isEmpty(item.userInfo.userId) ? 7 : 8;
        String idStr = item.commentId;
        if (item.mType == 1) {//回复举报时候需要使用回复id
            idStr = item.replyId;
        }
        Report.reDirectToH5Report(mActivity, 0, 400, idStr, " 评论", String.valueOf(mBookId), type, "");
        // Always returns true, so a tab click that doesn't delete always ends here.
        return true;
    }

    @Override
    public int getItemCount() {
        if (mIsSetDataed) {
            if (listSource.size() == 0) {
                // Reserves one slot for the placeholder row when setData ran with no items.
                return 1;
            }
        }
        return listSource.size();
    }
    private void notifyDelete() {
        if (mCommentListCallBack != null) {
            mCommentListCallBack.onCommentDelete();
        }
    }


    /**
     * loadReplyList fires when a more-replies row is tapped; onCommentDelete fires only after the
     * server confirms a delete.
     */
    public interface CommentListCallBack {
        void loadReplyList(ParagraphCommentBean.CommentItem item);
        void onCommentDelete();

    }

    public void refreshMyEmotion(long id) {
        // Updates only the reader's own top-level comments and notifies nothing, so rows already
        // bound show the new emotion only after a later refresh.
        for (ParagraphCommentBean.CommentItem item : listSource) {
            if (item.mType == 0) {
                if (item.isOwn == 1) {
                    item.emotionId = String.valueOf(id);
                }
            }
        }
    }


    private class LoadMoreListener implements View.OnClickListener {
        private ParagraphCommentBean.CommentItem mCommentItem;
        private int mPosition;
        public LoadMoreListener(int position, ParagraphCommentBean.CommentItem commentItem) {
            mCommentItem = commentItem;
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            TogetherStatistic.statisticParagraphcommentlistMorereply(String.valueOf(mBookId), String.valueOf(mChapterId), String.valueOf(mParagraphId));
            if (mCommentListCallBack != null) {
                // Hands over the more-replies row's own item, and the owner loads the replies for
                // it.
                mCommentListCallBack.loadReplyList(mCommentItem);
            }

        }
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Skips the placeholder row, whose position 0 has no list item when the list is empty.
        if (position >= listSource.size()) {
            return;
        }
        if (getItemViewType(position) == 0) {
            TogetherStatistic.statisticParagraphCommentlistComments(
                    String.valueOf(mBookId), String.valueOf(mChapterId),
                    listSource.get(position).commentId, String.valueOf(mParagraphId));
        } else if (getItemViewType(position) == 1) {
            // Reply exposure uses the replyId, falling back to the commentId when the reply has
            // none.
            TogetherStatistic.statisticParagraphcommentlistReply(
                    String.valueOf(mBookId), String.valueOf(mChapterId),
                    TextUtils.isEmpty(listSource.get(position).replyId) ?
                            listSource.get(position).commentId : listSource.get(position).replyId,
                    String.valueOf(mParagraphId));
        }

    }
}
