/*
 * Keeps one chapter list per book in memory, loaded from the local chapter table and sorted by
 * volume code, show order and update time, with lookup maps from chapter id to item and to
 * position. updateChapterList fetches the list through BookApi, either incrementally (last chapter
 * id plus an MD5 of id and update-time pairs) or as the first ten chapters. It then deletes cached
 * content of changed chapters, writes new and existing chapters and volumes to the database, and
 * reloads everything through init. Book-level flags from the response's data object are stored in
 * fields read by the getters. Managers live in a static LRU cache holding three books and are
 * obtained through getInstance. Content reads and downloads are delegated to
 * QDChapterContentLoader.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

import com.jaltelio.QDReader.component.R;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.QDChapterContentLoader;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.cosxml.CosXmlManager;
import com.jaltelio.QDReader.component.db.TBChapter;
import com.jaltelio.QDReader.component.db.TBVolume;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterFloatText;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderChapterList;
import com.jaltelio.QDReader.component.json.QDJsonReaderFactory;
import com.jaltelio.QDReader.component.report.MtaStatistic;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.util.ParseVipContentUtil;
import com.jaltelio.QDReader.component.util.UpdateCoverUtil;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.encrypt.MD5;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDChapterManager {
    private static final String TAG = "QDChapterManager";
    /**
     * Shared across all books and built lazily by createCache. Every entry counts as 1, so the
     * capacity of 3 means at most three managers are kept; adding a fourth drops the least
     * recently used one.
     */
    private static LruCache<Long, QDChapterManager> CACHE;
    /**
     * Sorted chapter list, replaced wholesale by readChapterListFromDb. Positions in it are the
     * values stored in mChapterIndexMap, so the two must be rebuilt together.
     */
    private ArrayList<ChapterItem> mChapterItems;
    /**
     * Chapter id to item, rebuilt as a new map by readChapterMap after each load; addChapterList
     * uses it to tell new chapters from known ones.
     */
    private ConcurrentHashMap<Long, ChapterItem> mChapterMap = new ConcurrentHashMap();
    private VolumeItem volumeItem;
    private ChapterUpdateListener mListener;
    /**
     * Set by addChapterList only when at least one chapter id absent from mChapterMap arrived;
     * reset to false at the start of each update.
     */
    private boolean mIsAddNewChapter;
    /**
     * Taken from the reader's isReload value; when it is 1, processChapterList empties the local
     * chapter and volume tables before writing the new list.
     */
    private boolean mIsReLoadChapter;
    /**
     * Defaults to true and is overwritten from enableDownloadAll, which itself defaults to 1 when
     * absent.
     */
    private boolean mCanDownload = true;
    private boolean mIsOffline;
    private boolean mDisableReadForYouth;
    private boolean mIsLimitedFree;
    private String mIsLimitedFreeMsg;
    private boolean mIsWholeSale;
    private boolean mDisableRead;
    private boolean mChannelType;
    private long mLimitFreeExpiredTime;
    private boolean mIsJingPai;
    /**
     * Recreated empty by every readChapterMap, so ids recorded through addRequestChapterList are
     * dropped whenever the list is reloaded.
     */
    private ArrayList<Long> mChapterRequestList;
    public static boolean SUPPORT_COPYRIGHT_PAGE = true;
    public static final int COPYRIGHT_CHAPTER_ID = -10000;
    private long mQDBookId;
    /**
     * Chapter id to position in mChapterItems, filled in the same loop as mChapterMap.
     */
    private ConcurrentHashMap<Long, Integer> mChapterIndexMap =new ConcurrentHashMap();
    /**
     * Unlike the chapter maps, this map and memberExpireRemindInfo survive list reloads and are
     * emptied only by their clear methods or by clear().
     */
    private ConcurrentHashMap<Long, ChapterFloatText> mChapterFloatText =new ConcurrentHashMap();
    private ConcurrentHashMap<Long, String> memberExpireRemindInfo =new ConcurrentHashMap();
    /**
     * Guard against overlapping updates: while true, a second updateChapterList call returns
     * -20020 at once. It is reset on each return path after it is set.
     */
    private boolean mIsUpdateChapterListing = false;
    /**
     * Start time of the current update, stamped on entry to updateChapterList and used for the
     * elapsed time passed to report.
     */
    private long reportStartTime = 0L;



    /**
     * Synchronized so that two first callers cannot both build the cache; every caller is itself a
     * synchronized static method.
     */
    private static synchronized void createCache() {
        if( CACHE  !=  null) {
            return ;
        }
        CACHE = new LruCache<Long, QDChapterManager>( 3) {
            @Override
            protected int sizeOf( Long key, QDChapterManager value) {
                return 1;
            }

            @Override
            protected void entryRemoved( boolean evicted, Long key, QDChapterManager oldValue, QDChapterManager newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    /**
     * True when the cache has not been built or holds no manager for the id. LruCache.get also
     * counts as an access, so the check moves an existing entry to most recently used.
     */
    public static boolean isNoCache( long qdBookId) {
        if( CACHE  ==  null) {
            return true;
        }
        if( CACHE.get(Long.valueOf(qdBookId))  ==  null) {
            return true;
        }
        return false;
    }

    /**
     * Private: instances come only from getInstance. Fields are still empty here, so clearChapters
     * touches only the two freshly created maps; init then loads the list from the database.
     */
    private QDChapterManager( long qdBookId) {
        this.mQDBookId = qdBookId;
        clearChapters();
        QDLog.e("QDChapterManager", "QDChapterManager init");
        init();
    }

    private void init() {
        readChapterListFromDb();
    }

    /**
     * The listener is notified right after the database read, before the list is sorted and before
     * the maps are rebuilt. Sorting then happens before readChapterMap, so map positions match the
     * sorted order.
     */
    private synchronized void readChapterListFromDb() {
        this.mChapterItems = new TBChapter(this.mQDBookId, QDUserManager.getInstance().getQDUserId()).getChapters();
        if( this.mListener  !=  null) {
            this.mListener.onChapterUpdate();
        }
        sortChapterList();
        readChapterMap();
        if( (this.mChapterItems  !=  null) && ( this.mChapterItems.size() > 0)) {
            QDLog.dSaveLog("QDChapterManager", "readChapterListFromDb:" + this.mQDBookId + "   " + this.mChapterItems.get(this.mChapterItems.size() - 1).ChapterId);
        }
    }

    /**
     * Assigns new maps instead of clearing the old ones. Marks the first chapter of each run of
     * consecutive chapters published within seven days. Example: flags F,T,T,F,T mark positions 1
     * and 4 as the first of a run.
     */
    private void readChapterMap() {
        QDLog.e("QDChapterManager", "readChapterMap mChapterItems = " + (this.mChapterItems == null ? "" : Integer.valueOf(this.mChapterItems.size())));
        this.mChapterMap =  new ConcurrentHashMap();
        this.mChapterIndexMap =  new ConcurrentHashMap();
        this.mChapterRequestList =  new ArrayList();
        for( int i = 0; i < this.mChapterItems.size(); i++) {
            ChapterItem item = this.mChapterItems.get(i);
            if( i  ==  0) {
                if( item.isChapterPublishIn7Days)
                    item.isFirstChapterPublishIn7Days = true;
            } else if( (!this.mChapterItems.get(i - 1).isChapterPublishIn7Days)  &&  item.isChapterPublishIn7Days) {
                item.isFirstChapterPublishIn7Days = true;
            }
            this.mChapterMap.put(Long.valueOf(item.ChapterId), item);
            this.mChapterIndexMap.put(Long.valueOf(item.ChapterId), Integer.valueOf(i));
        }
    }
    /**
     * Synchronized on the class, so concurrent callers for the same book get one instance. The
     * first call for a book reads the database while holding that lock.
     */
    public static synchronized QDChapterManager getInstance( long qdBookId) {
        createCache();
        QDChapterManager manager = CACHE.get(Long.valueOf(qdBookId));
        if( manager  ==  null) {
            manager = new QDChapterManager(qdBookId);
            CACHE.put(Long.valueOf(qdBookId), manager);
        }
        return manager;
    }
    /**
     * Does the same lookup and creation as the one-argument form.
     */
    public static synchronized QDChapterManager getInstance( long qdBookId, boolean needCache) {
        createCache();
        QDChapterManager manager = CACHE.get(Long.valueOf(qdBookId));
        if( manager  ==  null) {
            manager = new QDChapterManager(qdBookId);
            CACHE.put(Long.valueOf(qdBookId), manager);
        }
        return manager;
    }

    /**
     * Drops the cached manager for this book, so the next getInstance rebuilds it from the
     * database.
     */
    public static synchronized void removeInstance( long qdBookId) {
        if( CACHE != null) {
            CACHE.remove(Long.valueOf(qdBookId));
        }
    }

    /**
     * A VIP chapter counts as downloaded only if the file exists at the current content path. A
     * non-VIP chapter also counts when the file is at the old content path. Unknown ids return
     * false.
     */
    public boolean isChapterDownload( long chapterId) {
        if( mChapterMap != null) {
            ChapterItem item = mChapterMap.get(Long.valueOf(chapterId));
            if (item != null) {
                File file = new File(QDChapterContentLoader.getChapterContentPath(mQDBookId, item));
                if( item.IsVip ==  1) {
                    return file.exists();
                }
                if( !file.exists()) {
                    file = new File(QDChapterContentLoader.getOldChapterContentPath(mQDBookId, item));
                    return file.exists();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the following item, not an id. The index must be below the map size minus one.
     * Example: with 5 chapters, index 3 returns the item at 4, while index 4 (the last) returns
     * null.
     */
    public ChapterItem getNextChapterId( long currentId) {
        if( this.mChapterIndexMap != null) {
            Integer index = this.mChapterIndexMap.get(Long.valueOf(currentId));
            int size = this.mChapterIndexMap.size() - 1;
            if( (index != null) && ( index.intValue() >= 0) && ( index.intValue() < size)) {
                return this.mChapterItems.get(index.intValue() + 1);
            }
        }
        return null;
    }

    /**
     * Shallow copy: callers may reorder or extend the returned list freely, but the ChapterItem
     * objects are shared with this manager.
     */
    public synchronized ArrayList<ChapterItem> getChapterList() {
        if( this.mChapterItems != null) {
            return (ArrayList)this.mChapterItems.clone();
        }
        return null;
    }

    private void sortChapterList() {
        // System.setProperty changes a process-wide setting, not one tied to this list or to this
        // sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Comparator cmp = new Comparator<ChapterItem>() {
            @Override
            public int compare( ChapterItem item1, ChapterItem item2) {
                int nRet = 0;
                long VolumeCodeItem1 = -1L;long VolumeCodeItem2 = -1L;
                // Null items sort before non-null ones.
                if( (item1  ==  null) && (item2  ==  null)) {
                    nRet = 0;
                } else if( item1  ==  null) {
                    nRet = -1;
                } else if( item2  ==  null) {
                    nRet = 1;
                } else {
                    try {
                        // Volume codes are compared as numbers, with empty codes treated as -1.
                        // Example: "2" sorts before "10". If parsing throws, any code not yet
                        // parsed stays -1.
                        VolumeCodeItem1 = TextUtils.isEmpty(item1.VolumeCode) ? -1L : Long.parseLong(item1.VolumeCode);
                        if (!TextUtils.isEmpty(item2.VolumeCode)) {
                            VolumeCodeItem2 = Long.parseLong(item2.VolumeCode);
                        }
                    } catch (Exception e) {
                        CosXLog.e("QDChapterManager", "sortChapterList Exception:" + Log.getStackTraceString(e));
                    }
                    if( VolumeCodeItem1 > VolumeCodeItem2) {
                        nRet = 1;
                    } else if( VolumeCodeItem1 < VolumeCodeItem2) {
                        nRet = -1;
                    } else if( item1.ShowOrder > item2.ShowOrder) {
                        nRet = 1;
                    } else if( item1.ShowOrder < item2.ShowOrder) {
                        nRet = -1;
                    } else if( item1.UpdateTime > item2.UpdateTime) {
                        nRet = 1;
                    } else if( item1.UpdateTime < item2.UpdateTime) {
                        nRet = -1;
                    } else {
                        nRet = 0;
                    }
                }
                return nRet;
            }
        };
        Collections.sort(this.mChapterItems, cmp);
    }

    /**
     * Returns null both for an unknown id and whenever the map is empty, logging which of the two
     * map states was seen.
     */
    public ChapterItem getChapterByChapterId( long chapterId) {
        if( (this.mChapterMap != null) && ( this.mChapterMap.size() > 0)) {
            return this.mChapterMap.get(Long.valueOf(chapterId));
        }
        if (this.mChapterMap == null) {
            QDLog.e( "map is null");
        } else {
            QDLog.e( "map size 0");
        }
        return null;
    }

    public ChapterFloatText getChapterFloatText( long chapterId) {
        if((this.mChapterFloatText != null ) && (this.mChapterFloatText.size() > 0 )) {
            return (ChapterFloatText)this.mChapterFloatText.get(Long.valueOf(chapterId));
        }
        if( this.mChapterFloatText ==  null) {
            QDLog.e( "mChapterFloatText map is null");
        } else {
            QDLog.e( "mChapterFloatText map size 0");
        }
        return null;
    }
    public void putChapterFloatText( long chapterId ,ChapterFloatText chapterFloatText){
        this.mChapterFloatText.put(Long.valueOf(chapterId), chapterFloatText);
    }
    public void clearChapterFloatText(){
        this.mChapterFloatText.clear();
    }

    /**
     * An empty map yields "", but a non-empty map without this id yields null from
     * ConcurrentHashMap.get.
     */
    public String getMemberExpireRemindInfo(long chapterId) {
        if( ( this.memberExpireRemindInfo != null) && (this.memberExpireRemindInfo.size() > 0)) {
            return this.memberExpireRemindInfo.get(Long.valueOf(chapterId));
        }
        return "";
    }
    public void putMemberExpireRemindInfo( long chapterId ,String memberExpireRemindInfo){
        this.memberExpireRemindInfo.put(Long.valueOf(chapterId), memberExpireRemindInfo);
    }
    public void clearMemberExpireRemindInfo(){
        this.memberExpireRemindInfo.clear();
    }

    /**
     * Clears only the per-chapter side data; the chapter list and its maps are left untouched.
     */
    public void clear() {
        clearChapterFloatText();
        clearPreMemberInfo();
        clearMemberExpireRemindInfo();
    }
    public ChapterItem getChapterByChapterIndex( int pos) {
        // pos must be below the list size; an empty list or a pos at or beyond the size gives
        // null.
        if( (this.mChapterItems != null) && ( this.mChapterItems.size() > 0) && ( pos < this.mChapterItems.size())) {
            return this.mChapterItems.get(pos );
        }
        return null;
    }

    /**
     * Ids not found in mChapterMap are skipped, and the result keeps the order of the input array.
     * A null or empty array gives null rather than an empty list.
     */
    public ArrayList<ChapterItem> getChapterListByChapterIds( long[] chapterIds) {
        if( ( chapterIds == null) || ( chapterIds.length == 0)) {
            return null;
        }
        ArrayList<ChapterItem> list = new ArrayList();
        ChapterItem item;
        for( long id : chapterIds) {
            item = this.mChapterMap.get(Long.valueOf(id));
            if( item  !=  null) {
                list.add(item);
            }
        }
        return list;
    }
    public int getChapterIndexByChapterId( long chapterId) {
        if( chapterId  ==  -10001)
            return this.mChapterItems.size();
        int chapterIndex = 0;
        if( (this.mChapterIndexMap != null) && ( chapterId > 0L)) {
            if( this.mChapterIndexMap.get(Long.valueOf(chapterId))  !=  null) {
                Integer temp = this.mChapterIndexMap.get(Long.valueOf(chapterId));
                if( temp  !=  null) {
                    chapterIndex = temp.intValue();
                }
                if( !SUPPORT_COPYRIGHT_PAGE) {
                    return chapterIndex;
                }
                if((chapterIndex == 0 ) && (this.mChapterItems.size() > 0) && (this.mChapterItems.get(chapterIndex).ChapterId != COPYRIGHT_CHAPTER_ID)){
                    return chapterIndex;
                }
                return chapterIndex;
            }
        }

        return chapterIndex;
    }
    /**
     * Valid indices run from 0 to the list size inclusive. Example: with 10 chapters, index 10
     * returns -10001, index 11 or -1 returns 0.
     */
    public long getChapterIdByIndex( int index) {
        if( ((this.mChapterItems == null ) || ( this.mChapterItems.size() == 0 )) || ( index < 0) || ( index > this.mChapterItems.size())) {
            return 0L;
        }
        if( index  ==  this.mChapterItems.size()) {
            return -10001L;
        }
        return this.mChapterItems.get(index).ChapterId;
    }
    /**
     * Gives "" for an unknown id; getChapterNameByChapterId below returns the same results.
     */
    public String getChapterNameById( long chapterId) {
        ChapterItem item = this.mChapterMap.get(Long.valueOf(chapterId));
        return item  ==  null ? "" : item.ChapterName;
    }
    public String getChapterNameByChapterId( long chapterId) {
        ChapterItem item = this.mChapterMap.get(Long.valueOf(chapterId));
        if( item != null) {
            return item.ChapterName;
        }
        return "";
    }
    public int getChaptersCount() {
        return this.mChapterItems == null ? 0 : this.mChapterItems.size();
    }

    /**
     * Returns the first attempt's result even when the fallback below runs. If the list is still
     * empty afterwards, the full list is requested with last id 0 and an empty signature. The
     * parsed result replaces mChapterItems in memory only, with no database write.
     */
    public int updateChapterList( boolean isNeedAllChapterContent, boolean needDelConvertChapter, boolean deleChapterCache) {
        int result = updateChapterList(false, isNeedAllChapterContent, needDelConvertChapter, deleChapterCache);
        if( (this.mChapterItems ==  null) || ( this.mChapterItems.size()  ==  0)) {

            QDHttpResp chapterData = BookApi.getChapterList(this.mQDBookId, 0L, "");
            QDJsonReaderChapterList reader = QDJsonReaderFactory.getChapterListReader();
            String strChapterList = chapterData == null ? null : chapterData.getData();
            QDLog.d("QDChapterManager", "updateChapterList");
            if((chapterData != null) && reader.parse(strChapterList)) {
                this.mChapterItems = reader.getChapterList();
                if( (this.mChapterItems != null) && ( this.mChapterItems.size() > 0)) {
                    QDLog.dSaveLog("QDChapterManager", "updateChapterList:" + this.mQDBookId + "   " + this.mChapterItems.get(this.mChapterItems.size() - 1).ChapterId);
                }
                if( this.mListener != null) {
                    this.mListener.onChapterUpdate();
                }
                if ((this.mChapterItems != null) && (this.mChapterItems.size() > 0)) {
                    sortChapterList();
                    readChapterMap();
                } else {
                    if (TextUtils.isEmpty(strChapterList)) {
                        strChapterList = "";
                    }
                    // When the fallback parses but yields no chapters, the raw response text (or
                    // "" if it was empty) is handed to CosXmlManager.putObjectByData.
                    CosXmlManager.getInstance().putObjectByData(strChapterList);
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 or an error code: -20020 when an update is already running, -10000 for no
     * response, the response code on HTTP failure, otherwise the result of processChapterList.
     */
    protected int updateChapterList( boolean bOnlyCached, boolean needAllChapterContent, boolean needDelConvertChapter, boolean deleChapterCache) {
        this.reportStartTime = System.currentTimeMillis();
        QDLog.dSaveLog("bookNotice", "updateChapterList:begin");
        if( this.mIsUpdateChapterListing) {
            QDLog.dSaveLog("bookNotice", "updateChapterList:return:mIsUpdateChapterListing");
            report(false, System.currentTimeMillis() - this.reportStartTime, -1L, String.valueOf(-20020));
            return -20020;
        }
        this.mIsUpdateChapterListing = true;
        this.mIsAddNewChapter = false;
        int result = 0;
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(this.mQDBookId);

        // Both values come from the list currently in memory, so the request describes what is
        // already stored locally.
        long lastChapterId = getLastChapterId();
        String md5 = getMd5Signature();

        QDHttpResp chapterData = null;
        long start = System.currentTimeMillis();
        // With deleChapterCache the first-ten-chapters endpoint is used instead of the incremental
        // one, and the last id and signature are not sent.
        if( deleChapterCache) {
            chapterData = BookApi.getFirst10ChapterList(this.mQDBookId);
        } else {
            chapterData = BookApi.getChapterList(this.mQDBookId, lastChapterId, md5);
        }
        if( chapterData == null) {
            this.mIsUpdateChapterListing = false;
            return -10000;
        }

        // Success and failure are reported here only for load type 2; the other failure paths
        // report separately.
        if( (chapterData != null) && ( chapterData.getLoadType()  ==  2)) {
            report(chapterData.isSuccess(), System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), chapterData.isSuccess() ? null : String.valueOf(chapterData.getCode()));
        }
        if (!chapterData.isSuccess()) {
            this.mIsUpdateChapterListing = false;
            return chapterData.getCode();
        }

        QDLog.e("http.get:" + (System.currentTimeMillis() - start));
        // Must run before processChapterList: that call reloads mChapterItems from the database
        // with the new update times. After the reload, the comparison with the old times in
        // deleteOldChapter would find no change.
        deleteOldChapter(chapterData);
        result = processChapterList(chapterData);
        try {
            JSONObject json = chapterData.getJson();
            if( json != null) {
                JSONObject data = json.optJSONObject("data");
                if( data != null) {
                    // Every flag below is overwritten on each successful response that has a data
                    // object, using the default when a key is absent.
                    this.mDisableReadForYouth = (data.optInt("disableReadForYouth", 0)  ==  1);
                    this.mCanDownload = (data.optInt("enableDownloadAll", 1)  ==  1);
                    this.mIsOffline = (data.optInt("isOffline", 0)  ==  1);
                    // The offline state is also stored on the book as the extra value IsOffline,
                    // "1" or "0", when the book is known locally.
                    if( this.mIsOffline) {
                        if (item != null) {
                            QDBookManager.getInstance().setBookExtraValue(item.BookId, "IsOffline", "1");
                        }
                    } else if (item != null) {
                        QDBookManager.getInstance().setBookExtraValue(item.BookId, "IsOffline", "0");
                    }

                    // When cacheDelStrategyList is absent, array is null and no tags are
                    // collected.
                    JSONArray array = data.optJSONArray("cacheDelStrategyList");
                    // The collected tags go to ParseVipContentUtil.parseVipContent even when the
                    // list is empty.
                    ArrayList<String> tags = new ArrayList();
                    for( int i = 0; (array != null) && (i < array.length()); i++) {
                        tags.add(array.getString(i));
                    }
                    ParseVipContentUtil.parseVipContent(this.mQDBookId, tags);
                    // True only when channelType is exactly 2; a missing key reads as 0.
                    this.mChannelType = (data.optInt("channelType")  ==  2);
                    // isLimitBook is compared as the string "1", so a missing key falls back to
                    // "0" and gives false.
                    this.mIsLimitedFree = "1".equals(data.optString("isLimitBook", "0"));
                    this.mIsLimitedFreeMsg = data.optString("isFreeLimitMsg", "");
                    this.mLimitFreeExpiredTime = data.optLong("limitExpiredTime", 0L);
                    this.mIsWholeSale = (data.optInt("wholeSale", 0)  ==  1);
                    this.mDisableRead = (data.optInt("disableRead", 0)  ==  1);
                    this.mIsJingPai = (data.optInt("isPubFineLayout", 0)  ==  1);
                    String hashId = data.optString("BookCoverImgHashCode");
                    removeBookCoverCache(hashId, this.mQDBookId);
                    UpdateCoverUtil.getInstance().parseUpdateCoverInfo(data, this.mQDBookId);
                } else if ((result == -101) && json.optString("msg").equals(ApplicationContext.getInstance().getString(R.string.shujibucunzai))) {
                    if (item != null) {
                        QDBookManager.getInstance().setBookExtraValue(item.BookId, "IsOffline", "1");
                    }
                } else {
                    if (item != null) {
                        QDBookManager.getInstance().setBookExtraValue(item.BookId, "IsOffline", "0");
                    }
                }
            }
        } catch( Exception e) {
            report(false, System.currentTimeMillis() - this.reportStartTime, -1L, String.valueOf(-10006));
            Logger.exception(e);
        } catch( OutOfMemoryError e) {
            Logger.exception(e);
        }
        this.mIsUpdateChapterListing = false;
        return result;
    }
    /**
     * 删除旧章节  如果章节ID存在，且章节更新时间变了

     * @param chapterData

     */
    private void deleteOldChapter( QDHttpResp chapterData)
    {
        // Nothing to compare against when the local list is empty. Example: local chapter 7 with
        // update time 100, response chapter 7 with 120, deletes chapter 7's cached content. Any
        // difference in time triggers the deletion, not only a newer time.
        if( (mChapterItems == null) || ( mChapterItems.size()  ==  0)) {
            return ;
        }
        try
        {
            JSONObject json = chapterData.getJson();
            if (json == null)
                return;
            JSONObject data = json.optJSONObject("data");
            if ((data == null) || (!data.has("volumes"))) {
                return;
            }
            // Each volume must carry a chapters array and each chapter the chapterId and
            // updateTime keys. Any missing key or unparsable number throws, and the catch below
            // stops the rest of the scan.
            int length = data.optJSONArray("volumes").length();
            for (int i = 0; i < length; i++) {
                JSONArray jsonChapters = data.optJSONArray("volumes").getJSONObject(i).getJSONArray("chapters");
                for (int k = 0; k < jsonChapters.length(); k++) {
                    JSONObject chapterInJson = jsonChapters.getJSONObject(k);
                    long chapterId = Long.parseLong(chapterInJson.getString("chapterId"));
                    long updateTime = Long.parseLong(chapterInJson.getString("updateTime"));
                    // Scans the whole local list for each response chapter, so the cost grows with
                    // response size times local size.
                    for (ChapterItem item : mChapterItems) {
                        if ((chapterId != item.ChapterId) || (updateTime == item.UpdateTime))
                            continue;
                        Log.d("------->", "delete " + item.ChapterId);
                        QDChapterContentLoader.deleteChapterContent(this.mQDBookId, item);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content is deleted first so the loader fetches a fresh copy of this single chapter instead
     * of finding the cached file.
     */
    public void reDownloadChapter(ChapterItem chapter,
                                  GetChapterContentCallBack callBack) {
        if (chapter == null) {
            return;
        }
        QDChapterContentLoader.deleteChapterContent(this.mQDBookId, chapter);
        downloadChapterContent(1, chapter.ChapterId, false,
                callBack);
    }

    /**
     * Joins "id|updateTime" pairs with "|" and drops the leading separator. Example: chapters
     * (5,100) and (6,200) give "5|100|6|200", which is then hashed. An empty list, or a failing
     * hash, sends "".
     */
    private String getMd5Signature() {
        String result = "";
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < this.mChapterItems.size(); i++) {
            ChapterItem item = this.mChapterItems.get(i);
            if( item.ChapterId  !=  COPYRIGHT_CHAPTER_ID) {
                sb.append("|");
                sb.append(item.ChapterId + "|" + item.UpdateTime);
            }
        }
        result = sb.toString();
        if( result.length() > 0) {
            try {
                result = MD5.md5(result.substring(1));
            } catch( Exception e) {
                QDLog.exception(e);
                result = "";
            }
        }
        return result;
    }

    /**
     * True only for a non-null chapter whose volume name BookCheckUtil.isWorkPlusChapter accepts.
     */
    public boolean isSkipWorkPlusChapter( ChapterItem chapter) {
        if( (chapter != null) && ( BookCheckUtil.isWorkPlusChapter(chapter.VolumeName))) {
            return true;
        }
        return false;
    }

    /**
     * Picks the chapter in the highest numeric volume, then the highest ShowOrder within that
     * volume. Example: (vol 1, order 3, id 30), (vol 2, order 1, id 40), (vol 2, order 5, id 45)
     * give 45. Volume codes are parsed as int, and unparsable ones count as 0.
     */
    public long getLastChapterId() {
        long lastChapterId = 0L;
        long lastVolumeCode = 0L;
        int lastVolumeIndex = 0;
        for( int i = 0; i < this.mChapterItems.size(); i++) {
            ChapterItem item = this.mChapterItems.get(i);
            int itemVolumeCode;
            try {
                itemVolumeCode = Integer.parseInt(item.VolumeCode);
            } catch( Exception e) {
                Log.e("QDChapterManager", "item.VolumeCode is not number!!!!");
                itemVolumeCode = 0;
            }
            // Since the running volume starts at 0, chapters in volume 0 are picked only with a
            // ShowOrder above 0; if none qualifies, the result stays 0.
            if (lastVolumeIndex < itemVolumeCode) {
                lastVolumeIndex = itemVolumeCode;
                lastVolumeCode = item.ShowOrder;
                lastChapterId = item.ChapterId;
            }
            if( (lastVolumeIndex  ==  itemVolumeCode)  &&  (lastVolumeCode < item.ShowOrder)) {
                lastVolumeCode = item.ShowOrder;
                lastChapterId = item.ChapterId;
            }
        }
        return lastChapterId;
    }

    /**
     * Returns the reader's error code on a parse failure, -20005 when a locally known book's info
     * cannot be updated, -20002 when either list is missing, and otherwise addChapterList's code.
     * Each failure is reported and counted.
     */
    private int processChapterList( QDHttpResp chapterData) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(this.mQDBookId);

        QDJsonReaderChapterList reader = QDJsonReaderFactory.getChapterListReader();
        if(!reader.parse(chapterData.getData())) {
            int errCode = reader.getResultCode();
            report(false, System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), String.valueOf(errCode));
            MtaStatistic.statisticChapterProcessResult(this.mQDBookId, errCode);
            return errCode;
        }
        Logger.d("IsReload = " + reader.getIsReload());
        this.mIsReLoadChapter = (reader.getIsReload()  ==  1);

        // On a reload the database tables, the list and the id map are emptied.
        // getChapterByChapterId then finds nothing in the empty map, so handleChapterUpdate
        // deletes nothing and addChapterList inserts every chapter as new.
        if( this.mIsReLoadChapter) {
            QDLog.d("getChapterList Log", "reader.getIsReload()==1, 本地章节列表被清空");
            TBChapter tbChapter = new TBChapter(this.mQDBookId, QDUserManager.getInstance().getQDUserId());

            tbChapter.removeAll();
            TBVolume tbVolume = new TBVolume(this.mQDBookId, QDUserManager.getInstance().getQDUserId());
            tbVolume.removeAll();
            this.mChapterItems.clear();
            this.mChapterMap.clear();
        }

        // Book info is written only for books already known locally; a missing book skips this
        // step instead of failing.
        if( (item != null) && ( !QDBookManager.getInstance().UpdateQDBookInfo(reader.getBookItem()))) {
            report(false, System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), String.valueOf(-20005));
            MtaStatistic.statisticChapterProcessResult(this.mQDBookId, -20005);
            return -20005;
        }
        ArrayList<ChapterItem> list = reader.getChapterList();
        if( list == null) {
            report(false, System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), String.valueOf(-20002));
            MtaStatistic.statisticChapterProcessResult(this.mQDBookId, -20002);
            return -20002;
        }
        ArrayList<VolumeItem> volumeItems = reader.getVolumeList();
        if( volumeItems == null) {
            report(false, System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), String.valueOf(-20002));
            MtaStatistic.statisticChapterProcessResult(this.mQDBookId, -20002);
            return -20002;
        }
        // A failure while deleting stale content is reported with -10001 but does not stop the
        // chapters from being stored.
        try {
            handleChapterUpdate(list);
        } catch( Exception e) {
            report(false, System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), String.valueOf(-10001));
            MtaStatistic.statisticChapterProcessResult(this.mQDBookId, -10001);
            Logger.exception(e);
        }
        int errCode = addChapterList(list, volumeItems);
        if( errCode != 0) {
            report(false, System.currentTimeMillis() - this.reportStartTime, chapterData.getSize(), String.valueOf(errCode));
        }

        // Unread count is the list size minus the read position minus one. Example: 50 chapters
        // with the book's Position at index 9 gives 40. An unknown Position maps to index 0,
        // giving 49.
        if( list.size() > 0) {
            long lastPostion = item == null ? 0L : item.Position;
            int unReadChapter = getInstance(this.mQDBookId, true).getUnReadChapter(getChapterIndexByChapterId(lastPostion));
            QDBookManager.getInstance().UpdateBookUnreadChapterByQDBookId(this.mQDBookId, unReadChapter);
        }

        return errCode;
    }
    /**
     * Deletes cached content only when the new update time is strictly greater than the stored
     * one. Example: stored 100, new 120, deletes; new 90, keeps.
     */
    private void handleChapterUpdate(List<ChapterItem> newList) {

        if((newList == null ) || (newList.size() < 1))
            return ;
        for( ChapterItem item: newList) {
            ChapterItem oldItem = getChapterByChapterId(item.ChapterId);
            if( (oldItem != null) && ( item.UpdateTime > oldItem.UpdateTime))
                QDChapterContentLoader.deleteChapterContent(this.mQDBookId, oldItem);
        }
    }

    /**
     * Returns 0 on success and for an empty list, in which case nothing is written. Otherwise
     * -20065 when inserting new chapters fails and -20066 when updating existing ones fails; both
     * return before the volumes are written and the list reloaded.
     */
    public int addChapterList( ArrayList<ChapterItem> list, ArrayList<VolumeItem> volumeItems) {
        long start = System.currentTimeMillis();
        QDLog.d("addChapterList size = " + list.size());
        if( list.size() > 0) {

            ArrayList<ChapterItem> newList = new ArrayList();
            ArrayList<ChapterItem> existList = new ArrayList();

            String strLast = null;
            long lastChapterId = 0L;
            long lastChapterTime = 0L;
            for( int i = 0; i < list.size(); i++) {
                ChapterItem item = list.get(i);
                // A chapter counts as new only if its id is missing from the current map, which is
                // empty after a reload request.
                boolean isExist = this.mChapterMap.containsKey(Long.valueOf(item.ChapterId));
                QDLog.d("QDChapterManager: isExist=" + isExist + "  chapterId=" + item.ChapterId);
                if( isExist) {
                    existList.add(item);
                } else {
                    newList.add(item);
                }
                // The chapter with the greatest UpdateTime becomes the book's last chapter; on
                // equal times the first one seen wins.
                if( item.UpdateTime > lastChapterTime) {
                    lastChapterId = item.ChapterId;
                    lastChapterTime = item.UpdateTime;
                    strLast = item.ChapterName;
                }
            }
            TBChapter tbChapter = new TBChapter(this.mQDBookId, QDUserManager.getInstance().getQDUserId());

            if( !tbChapter.addChapters(newList)) {
                MtaStatistic.statisticChapterProcessResult(this.mQDBookId, -20065);
                return -20065;
            }

            if( !tbChapter.updateChapters(existList)) {
                MtaStatistic.statisticChapterProcessResult(this.mQDBookId, -20066);
                return -20066;
            }

            if( (newList.size() > 0) || (existList.size() > 0)) {
                TBVolume tbVolume = new TBVolume(this.mQDBookId, QDUserManager.getInstance().getQDUserId());
                tbVolume.AddVolumes(volumeItems);
            }

            // The book's last chapter is updated only when that chapter has a non-empty name.
            if( (lastChapterId != 0L) && (strLast != null) && (strLast.length() > 0)) {
                QDBookManager.getInstance().UpdateBookLastChapter(this.mQDBookId, lastChapterId, strLast, lastChapterTime);
            }

            long timeRefreshChapter = System.currentTimeMillis();
            // Rereads the whole list from the database, rebuilding the sort order, both maps and
            // the request list, so memory reflects what was just written.
            init();

            if( newList.size() > 0) {
                this.mIsAddNewChapter = true;
            } else {
                this.mIsAddNewChapter = false;
            }
            QDLog.d("重新初始化一下章节列表:" + (System.currentTimeMillis() - timeRefreshChapter));
        }
        return 0;
    }




    /**
     * onLoading fires only when isEbookNeedDownload is false; the loader is built with its fourth
     * argument true, whereas the download methods below pass false.
     */
    public void getChapterContent( long chapterId, boolean isShouldLoadInfo, boolean isEbookNeedDownload, GetChapterContentCallBack callBack) {
        if( (callBack != null) && ( !isEbookNeedDownload)) {
            callBack.onLoading();
        }
        QDChapterContentLoader loader = new QDChapterContentLoader(this.mQDBookId, chapterId, true, isShouldLoadInfo, callBack);
        loader.getContent();
    }
    /**
     * Downloads just this one chapter through the count-taking overload.
     */
    public void downloadChapterContent( long chapterId, boolean isShouldLoadInfo, GetChapterContentCallBack callBack) {
        downloadChapterContent(1, chapterId, isShouldLoadInfo, callBack);
    }
    public void downloadChapterContent( int chapterCount, long chapterId, boolean isShouldLoadInfo, GetChapterContentCallBack callBack) {
        QDChapterContentLoader loader = new QDChapterContentLoader(chapterCount, this.mQDBookId, chapterId, false, isShouldLoadInfo, callBack);
        loader.downloadContent();
    }

    /**
     * Same loader arguments as downloadChapterContent but calls downloadContentNoPaging.
     */
    public void downloadChapterContentByBookShelf(
            int chapterCount, long chapterId, boolean isShouldLoadInfo, GetChapterContentCallBack callBack)
    {
        QDChapterContentLoader loader = new QDChapterContentLoader(chapterCount, this.mQDBookId, chapterId, false, isShouldLoadInfo, callBack);
        loader.downloadContentNoPaging();
    }

    /**
     * Always one chapter; isSkipDownload is passed to the loader before the download starts.
     */
    public void downloadChapterContentByBatchOrder( long chapterId, boolean isShouldLoadInfo, boolean isSkipDownload,
                                                    GetChapterContentCallBack callBack)
    {
        QDChapterContentLoader loader = new QDChapterContentLoader(1, this.mQDBookId, chapterId, false, isShouldLoadInfo, callBack);
        loader.setIsSkipDownload(isSkipDownload);
        loader.downloadContentNoPaging();
    }
    /**
     * Empty list gives 0. Example: 20 chapters at position 4 give 15; a position past the end
     * gives a negative count.
     */
    public int getUnReadChapter( int position) {
        int unReadCount = 0;
        if( (this.mChapterItems != null) && ( this.mChapterItems.size() > 0)) {
            unReadCount = this.mChapterItems.size() - position - 1;
        }
        return unReadCount;
    }

    /**
     * Latest UpdateTime across all chapters, 0 for an empty list.
     */
    public long getMaxChapterTime() {
        long maxTime = 0L;
        for( int i = 0; i < this.mChapterItems.size(); i++) {
            ChapterItem item = this.mChapterItems.get(i);
            if( maxTime < item.UpdateTime) {
                maxTime = item.UpdateTime;
            }
        }
        return maxTime;
    }
    /**
     * Clears whichever of the list and maps exist; the per-chapter side maps are not touched.
     */
    private void clearChapters() {
        if( this.mChapterItems != null) {
            this.mChapterItems.clear();
        }
        if( this.mChapterMap != null) {
            this.mChapterMap.clear();
        }
        if( this.mChapterIndexMap != null) {
            QDLog.e("QDChapterManager", "mChapterIndexMap clear");
            this.mChapterIndexMap.clear();
        }
    }

    /**
     * True as soon as one chapter has IsVip equal to 1; a null list gives false.
     */
    public synchronized boolean hasVipChapter() {
        if( this.mChapterItems  ==  null) {
            return false;
        }
        for( int i = 0; i < this.mChapterItems.size(); i++) {
            ChapterItem item = this.mChapterItems.get(i);
            if( item.IsVip == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only the success flag and error code are forwarded, under the event name DEV_GETCHAPTERLIST.
     */
    private void report( boolean isSuccess, long timeInterval, long size, String errorCode) {
        QDBeaconReport.report(isSuccess, errorCode, "DEV_GETCHAPTERLIST");
    }

    /**
     * True when the id has not yet been recorded by addRequestChapterList since the last list
     * reload.
     */
    public boolean checkRequestChapterList( long chapterId) {
        for( int i = 0; i < this.mChapterRequestList.size(); i++) {
            if( this.mChapterRequestList.get(i).longValue()  ==  chapterId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the new hash as the book extra value BookCoverImgHashCode when it differs from the
     * stored one. An empty hash, book id 0 or an unchanged hash leaves it as is.
     */
    private void removeBookCoverCache( String newHashId, long qdBookId) {
        if( (TextUtils.isEmpty(newHashId)) || ( qdBookId  ==  0L)) {
            return ;
        }
        QDLog.d("removeBookCoverCache newHashId:" + newHashId + " bookid:" + qdBookId);
        String oldHashId = QDBookManager.getInstance().getBookExtraValue(qdBookId, "BookCoverImgHashCode", "");
        if( oldHashId.equals(newHashId)) {
            QDLog.d("book cover no change");
            return ;
        }
        QDLog.d("removeBookCoverCache oldHashId:" + oldHashId);
        boolean result = QDBookManager.getInstance().setBookExtraValue(qdBookId, "BookCoverImgHashCode", newHashId);
        QDLog.d("insert cover db result :" + result + " ----" + newHashId);
    }

    /**
     * The list is recreated by every reload, so recorded ids last only until the next
     * readChapterMap.
     */
    public void addRequestChapterList( long chapterId) {
        this.mChapterRequestList.add(Long.valueOf(chapterId));
    }

    public void clearRequestChapterList() {
        this.mChapterRequestList.clear();
    }

    public boolean isAddNewChapter() {
        return this.mIsAddNewChapter;
    }

    public boolean isReLoadChapter() {
        return this.mIsReLoadChapter;
    }

    public void setIsReLoadChapter(boolean isreloadchapter) {
        this.mIsReLoadChapter = isreloadchapter;
    }

    public boolean canDownload() {
        return this.mCanDownload;
    }

    public boolean isOffline() {
        return this.mIsOffline;
    }

    public boolean isDisableReadForYouth() {
        return this.mDisableReadForYouth;
    }

    public void setChapterUpdateListener( ChapterUpdateListener listener) {
        this.mListener = listener;
    }

    public boolean isLimitedFree() {
        return this.mIsLimitedFree;
    }

    public void setLimitedFree( boolean isLimitedfree) {
        this.mIsLimitedFree = isLimitedfree;
    }
    public String getLimitedFreeMsg() {
        return this.mIsLimitedFreeMsg;
    }
    public boolean isWholeSale() {
        return this.mIsWholeSale;
    }

    public boolean isDisableRead() {
        return this.mDisableRead;
    }

    public boolean isChannelGirl() {
        return this.mChannelType;
    }
    public long getLimitFreeExpiredTime() {
        return this.mLimitFreeExpiredTime;
    }

    public void setLimitFreeExpiredTime(long limitfreetime) {
        this.mLimitFreeExpiredTime = limitfreetime;
    }
    public VolumeItem getVolumeItem() {
        return this.volumeItem;
    }
    public void setVolumeItem(VolumeItem volumeItem) {
        this.volumeItem = volumeItem;
    }
    /**
     * True when the chapter at an index of 1 or more has a different VolumeCode from the one
     * before it. Index 0, which also covers unknown ids, gives false.
     */
    public boolean changeVolume(long chapterId ) {
        int chapterIndex = getChapterIndexByChapterId(chapterId);
        if( (this.mChapterItems != null) && ( chapterIndex >= 1) && ( chapterIndex <= this.mChapterItems.size() - 1)) {
            ChapterItem itemchapterId = this.mChapterItems.get(chapterIndex);
            ChapterItem itemlastChapterId = this.mChapterItems.get(chapterIndex - 1);
            if( ( itemchapterId != null) && ( itemlastChapterId != null) &&
                (!itemchapterId.VolumeCode.equals(itemlastChapterId.VolumeCode))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every manager, so each book's next getInstance reloads its list from the database.
     */
    public static synchronized void clearCache()
    {
        if( CACHE == null) {
            return ;
        }
        CACHE.evictAll();
    }
    public int getPreMemberInfo( long chapterId){
        return -1;
    }
    public void putPreMemberInfo( long chapterId ,int isleader){

    }
    public void clearPreMemberInfo(){

    }

    /**
     * onChapterUpdate is called after a database read and after the fallback fetch in
     * updateChapterList, in both cases before the list is sorted.
     */
    public static abstract interface ChapterUpdateListener {
        public abstract void onChapterUpdate();
    }
}
