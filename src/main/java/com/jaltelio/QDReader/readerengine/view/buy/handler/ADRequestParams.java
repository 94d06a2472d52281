/*
 * Mutable holder for the book, chapter, ad status and unlock settings that travel with an ad click
 * to an ADClickInterceptor or a bus event.
 */
package com.jaltelio.QDReader.readerengine.view.buy.handler;

public class ADRequestParams {

    public ADRequestParams() {
    }

    /**
     * Defaults minPlayDuration to 10. adUnlockMaxNum stays 0 until it is assigned directly, as
     * ReaderADAdapter.onClick does.
     */
    public ADRequestParams(long qdBookId, long chapterId, int adStatus, int adUnlockType) {
        this(qdBookId, chapterId, adStatus, adUnlockType, 10);
    }

    public ADRequestParams(long qdBookId, long chapterId, int adStatus, int adUnlockType, int playMinTime) {
        this.qdBookId = qdBookId;
        this.chapterId = chapterId;
        this.adStatus = adStatus;
        this.adUnlockType = adUnlockType;
        this.minPlayDuration = playMinTime;
    }

    public long qdBookId;
    public long chapterId;
    public int adStatus;
    public int adUnlockType;
    public int adUnlockMaxNum;
    public int minPlayDuration;
}
