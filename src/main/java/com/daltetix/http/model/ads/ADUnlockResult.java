/*
 * Payload that ADService's postADUnlockInfo returns inside HttpResult after an unlock.
 */
package com.daltetix.http.model.ads;

import java.util.List;

public class ADUnlockResult {

    public int limitFreeChapter;

    public long limitFreeChapterExpiredTime;

    public int chapterShowPicAds;

    public List<Long> limitChapterIdList;

}
