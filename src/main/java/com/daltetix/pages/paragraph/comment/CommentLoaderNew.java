/*
 * Loads a paragraph's comments page by page, and the replies under one comment. Every page is kept
 * in a single accumulated ParagraphCommentBean. After each successful load the listener gets a
 * flat row list rebuilt from that bean. loadComment appends each new page's items to the held
 * bean, loadReplyList appends a reply page to one comment in either the normal or the hot list,
 * and reloadComment clears the bean and starts again from page 1. mergeResultData and
 * parseResultData turn the nested bean into comment, reply and "more replies" rows, setting flags
 * on the held items themselves.
 */
package com.daltetix.pages.paragraph.comment;

import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentBean;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentService;
import com.daltetix.http.model.paragraphcomment.ParagraphReplyBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentLoaderNew {

    /**
     * Comments requested per page. Replies use REPLY_PAGESIZE, which also sets the reply page
     * number computed in loadReplyList.
     */
    private final int PAGESIZE = 20;
    private final int REPLY_PAGESIZE = 10;
    private long mBookId;
    private long mChapterId;
    private long mParagraphId;
    /**
     * Next comment page to request, starting at 1. After each success it becomes the server's
     * returned pageIndex plus one.
     */
    private int mPageIndex = 1;
    private boolean isLoadAtEnd = false;
    private boolean isLoading = false;
    private boolean isLoadingReply = false;
    /**
     * Accumulated result. The first successful page is kept whole; while it has an items list,
     * later pages only add to that list. So hotCommentList and other fields come from the first
     * page until reloadComment clears it.
     */
    private ParagraphCommentBean mBaseBean;
    private LoadListener mListener;
    private boolean isAuthor;
    private boolean isAuthorize;
    private int mTotalCount;
    /**
     * Set by reloadComment and never cleared in this class. Callers read and reset it through
     * isReload and setReload.
     */
    private boolean isReload;
    private boolean ifHotComment;

    public CommentLoaderNew(long mBookId, long mChapterId, long mParagraphId) {
        this.mBookId = mBookId;
        this.mChapterId = mChapterId;
        this.mParagraphId = mParagraphId;
    }

    public void loadComment() {
        isLoading = true;
        RetrofitManager.getInstance().getService(ParagraphCommentService.class)
                .getParagraphCommentList(mBookId, mChapterId, mParagraphId, PAGESIZE, mPageIndex)
                .subscribe(new ReadxSubscriber<ParagraphCommentBean>() {
                    @Override
                    protected void onSuccess(ParagraphCommentBean result) {
                        // A null result changes no state, but the listener is still called with
                        // rows from whatever is already held, or an empty list if nothing is.
                        if (result != null) {
                            if (mBaseBean != null && mBaseBean.items != null) {
                                mBaseBean.items.addAll(result.items);
                            } else {
                                mBaseBean = result;
                            }
                            // Flags and total come from the newest page, overwriting those of
                            // earlier pages.
                            isAuthor = result.isAuthor == 1;
                            isAuthorize = result.isAuthorize == 1;
                            ifHotComment = result.ifHotComment == 1;
                            mTotalCount = result.total;
                            isLoadAtEnd = result.isLast == 1;
                            // The next page comes from the server's page number, not a local
                            // count: a reply with pageIndex 3 makes the next request ask for page
                            // 4.
                            mPageIndex = result.pageIndex;
                            mPageIndex++;
                        }
                        if (null != mListener) {
                            mListener.onLoadSuccess(mergeResultData(mBaseBean), mTotalCount, isLoadAtEnd, isAuthor);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onBizError(HttpResult<ParagraphCommentBean> res) {
                        super.onBizError(res);
                        // A missing response is reported with code -10001 and the message
                        // ErrorCode gives for that code.
                        int code = res == null ? -10001 : res.code;
                        String msg = res == null ? ErrorCode.getResultMessage(-10001) : res.msg;
                        if (null != mListener) {
                            mListener.onLoadError(code, msg);
                        }
                    }
                });
    }

    /**
     * Fetches the next page of replies under top-level comment mFirstId, found in hotCommentList
     * when isHot is true and in items otherwise. Only one reply request runs at a time: a call
     * made while isLoadingReply is set returns at once. A comment page must already be loaded,
     * since mBaseBean is read right away.
     */
    public void loadReplyList(final boolean isHot, final String mFirstId) {
        if (isLoadingReply) {
            return;
        }
        List<ParagraphCommentBean.CommentItem> list = mBaseBean.items;
        if (isHot) {
            list = mBaseBean.hotCommentList;
        }
        int pageIndex = 0;
        for (ParagraphCommentBean.CommentItem comment : list) {
            if (mFirstId.equals(comment.commentId)) {
                // The page number comes from the replies already held: 3 held give 3/10+1 = page
                // 1, and 10 held give page 2. If no comment matches, pageIndex stays 0 and is sent
                // as is.
                pageIndex = comment.replyList.size() / REPLY_PAGESIZE + 1;
                break;
            }
        }

        isLoadingReply = true;
        RetrofitManager.getInstance().getService(ParagraphCommentService.class)
                .getParagraphReplyList(mBookId, mChapterId, mFirstId, REPLY_PAGESIZE, pageIndex)
                .subscribe(new ReadxSubscriber<ParagraphReplyBean>() {
                    @Override
                    protected void onSuccess(ParagraphReplyBean result) {
                        // The flag is cleared on every outcome, in both error handlers too, so a
                        // later request can start.
                        isLoadingReply = false;
                        if (mBaseBean != null) {
                            List<ParagraphCommentBean.CommentItem> list = mBaseBean.items;
                            if (isHot) {
                                list = mBaseBean.hotCommentList;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).commentId.equals(String.valueOf(mFirstId))) {
                                    // New replies are appended only to a comment that already
                                    // holds at least one reply. Any copy of a reply already held is
                                    // first dropped from the new page.
                                    if (null != list.get(i).replyList && list.get(i).replyList.size() > 0) {
                                        for (ParagraphCommentBean.CommentItem held : list.get(i).replyList) {
                                            removeDuplication(held, result.items);
                                        }
                                        list.get(i).replyList.addAll(result.items);
                                    }
                                }
                            }
                            // The listener gets the whole rebuilt row list, with the total and end
                            // flag from the last comment page rather than reply counts.
                            if (null != mListener) {
                                mListener.onLoadSuccess(mergeResultData(mBaseBean), mTotalCount, isLoadAtEnd, isAuthor);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isLoadingReply = false;
                    }

                    @Override
                    protected void onBizError(HttpResult<ParagraphReplyBean> res) {
                        super.onBizError(res);
                        isLoadingReply = false;
                    }
                });
    }

    /**
     * Removes in place from beans every entry whose replyId equals preItem's and returns that same
     * list. The caller depends on the in-place change.
     */
    private List<ParagraphCommentBean.CommentItem> removeDuplication(ParagraphCommentBean.CommentItem preItem, List<ParagraphCommentBean.CommentItem> beans) {
        Iterator iterator = beans.iterator();
        while (iterator.hasNext()) {
            ParagraphCommentBean.CommentItem item = (ParagraphCommentBean.CommentItem) iterator.next();
            if (preItem.replyId.equals(item.replyId)) {
                iterator.remove();
            }
        }
        return beans;
    }

    /**
     * Starts over from page 1. Clearing mBaseBean makes the next success replace the held bean
     * instead of appending to it.
     */
    public void reloadComment() {
        mBaseBean = null;
        isLoading = false;
        isLoadAtEnd = false;
        mPageIndex = 1;
        isReload = true;
        loadComment();
    }

    /**
     * Each success delivers the whole flattened list so far, not just the new page, plus the
     * total, end-of-list and author flags.
     */
    public interface LoadListener {
        void onLoadSuccess(List<ParagraphCommentBean.CommentItem> list, int total, boolean isLoadAtEnd, boolean isAuthor);

        void onLoadError(int code, String msg);
    }

    /**
     * Hot comments come first, then normal ones, each followed by its reply rows. A null bean
     * gives an empty list.
     */
    private List<ParagraphCommentBean.CommentItem> mergeResultData(ParagraphCommentBean base) {
        List<ParagraphCommentBean.CommentItem> listData = new ArrayList<>();
        if (base == null) {
            return listData;
        }
        listData.addAll(parseResultData(base.hotCommentList, true));
        listData.addAll(parseResultData(base.items, false));
        return listData;
    }

    /**
     * Flattens comments into rows. Each comment becomes an mType 0 row, followed by its replies as
     * mType 1 rows with mFirstLevelId set to the parent's commentId. An mType 2 row follows when
     * more replies exist than are held. Items are changed in place, so flags set here stay on the
     * objects in mBaseBean across later merges.
     */
    private List<ParagraphCommentBean.CommentItem> parseResultData(List<ParagraphCommentBean.CommentItem> items, boolean isHot) {
        List<ParagraphCommentBean.CommentItem> items2 = new ArrayList<>();
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ParagraphCommentBean.CommentItem item = items.get(i);
                int totalCount;
                List<ParagraphCommentBean.CommentItem> replyItems;
                item.mType = 0;
                item.isHot = isHot;
                items2.add(item);
                replyItems = item.replyList;
                totalCount = item.replyCount;
                if (replyItems != null && replyItems.size() > 0) {
                    for (int j = 0; j < replyItems.size(); j++) {
                        replyItems.get(j).mType = 1;
                        replyItems.get(j).mFirstLevelId = item.commentId;
                        // With replyCount 0 or 1, every held reply is marked as last.
                        if (totalCount <= 1) {
                            replyItems.get(j).isLastItem = true;
                        }
                        items2.add(replyItems.get(j));
                    }
                    // Example: replyCount 5 with 2 held replies adds a more row with mMoreStyle 1,
                    // and with 3 held it uses mMoreStyle 2. With replyCount 3 and 3 held, no more
                    // row is added and the last reply is marked last instead.
                    if (totalCount > 1 && totalCount > replyItems.size()) {
                        // type 2: "show more replies" row
                        ParagraphCommentBean.CommentItem itemMore = new ParagraphCommentBean.CommentItem(2);
                        itemMore.replyCount = totalCount;
                        itemMore.replyCountStr = item.replyCountStr;
                        itemMore.commentId = item.commentId;
                        itemMore.isHot = isHot;
                        if (replyItems.size() > 2) {
                            itemMore.mMoreStyle = 2;
                        } else {
                            itemMore.mMoreStyle = 1;
                        }
                        items2.add(itemMore);
                    } else {
                        items2.get(items2.size() - 1).isLastItem = true;
                    }
                } else {
                    // A comment with no held replies is itself the last row of its group.
                    item.isLastItem = true;
                }
            }
        }
        return items2;
    }

    /**
     * Without a listener, loads still update state but report nothing.
     */
    public void setListener(LoadListener mListener) {
        this.mListener = mListener;
    }

    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }
}
