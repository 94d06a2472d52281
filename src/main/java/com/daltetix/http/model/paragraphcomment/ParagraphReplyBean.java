/*
 * One page of replies: paging numbers plus items that reuse ParagraphCommentBean.CommentItem, so
 * reply rows share its fields.
 */
package com.daltetix.http.model.paragraphcomment;

import java.util.List;

public class ParagraphReplyBean {

    /**
     * total : 11
     * pageIndex : 1
     * pageSize : 10
     * items : []
     */

    public int total;
    public int pageIndex;
    public int pageSize;
    public List<ParagraphCommentBean.CommentItem> items;
}
