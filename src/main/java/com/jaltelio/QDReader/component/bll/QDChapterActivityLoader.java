/*
 * Records the book id and chapter id passed at construction for loading that chapter's activity.
 */
package com.jaltelio.QDReader.component.bll;

public class QDChapterActivityLoader {
    private long mQDBookId = 0;
    private long mChapterId = 0;

    public QDChapterActivityLoader(long qdBookId, long chapterId){
        mQDBookId = qdBookId;
        mChapterId = chapterId;
    }

    public void loadChapterActivity() {
    }

}
