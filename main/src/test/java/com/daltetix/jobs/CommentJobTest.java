package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentService;
import com.daltetix.http.model.paragraphcomment.ParagraphReplyBean;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentList;

import org.junit.Test;

/** Job 18: paragraph comments of a chapter, their counts, replies, likes and deleting one's own. */
public class CommentJobTest extends ServerJobTest {

    @Test
    public void paragraphCommentsAreCountedListedRepliedAndLiked() throws Exception {
        login();
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1002, 1, 1002001, 3, "老板娘先烧一大锅骨头汤",
                "汤一定很香", 0, 0, 1)).getCode());
        ParagraphCommentList list = offMain(() -> ParagraphCommentApi.getParagraphCommentList(1002, 1002001, 3, 1));
        ParagraphCommentItem mine = list.getData().getItems().get(0);
        assertEquals("汤一定很香", mine.getContent());
        assertEquals(1, list.getData().getTotal());

        ParagraphCommentCountListEntry counts = new ParagraphCommentCountListEntry();
        counts.parseFromJSON(offMain(() -> ParagraphCommentApi.getParagraphsCommentCounts(1002, 1002001)).getJson().getJSONObject("data"));
        assertEquals(1, counts.getDataList().size());

        login();
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1002, 1, 1002001, 3, "", "同感", mine.getId(), 0, 1)).getCode());
        HttpResult<ParagraphReplyBean> replies = first(RetrofitManager.getInstance().getService(ParagraphCommentService.class)
                .getParagraphReplyList(1002, 1002001, String.valueOf(mine.getId()), 20, 1));
        assertEquals("同感", replies.data.items.get(0).content);
        assertEquals(1, offMain(() -> ParagraphCommentApi.likeChapterComment(1002, mine.getId(), 1)).getData().getIsLike());
        assertEquals(1, offMain(() -> ParagraphCommentApi.getParagraphCommentList(1002, 1002001, 3, 1)).getData().getItems().get(0).getAgreeAmount());
        assertNotEquals(0, offMain(() -> ParagraphCommentApi.deleteComment(mine.getId())).getCode());
    }
}
