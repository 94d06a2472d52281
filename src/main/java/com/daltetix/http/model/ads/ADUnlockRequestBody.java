/*
 * Holds the book, chapter, unlock type, ad id and token posted by postADUnlockInfo.
 */
package com.daltetix.http.model.ads;

public class ADUnlockRequestBody {
    public long bookId;
    public int unlockType;
    public long chapterId;
    public String adId;
    public String unLockToken;
}
