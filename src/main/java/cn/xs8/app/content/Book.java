/*
 * Holds one book's identity, descriptive text, local file paths and reading progress, plus the
 * inherited error fields. Apart from getCoverImage, which reads the cover file from disk, every
 * method just stores or returns a field. Values that look numeric, such as the chapter count and
 * chapter index, are kept as strings. The pairs getPath/getmPath and getCoverPath/getmCoverPath
 * each return the same field.
 */
package cn.xs8.app.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Book extends BeanParent {


    public Book() {
        super();
    }


    /**
     * Assigns all nineteen fields in one call, while the inherited error code stays 0. Several
     * neighbouring parameters share a type, such as the three booleans after title, so swapped
     * arguments still compile.
     */
    public Book(String bid, String title, boolean mIsDownloading,
                boolean mIsUpdate, boolean isDownLoadVip, String pubtime,
                String mPath, String mCoverPath, String author, String intro,
                String mUrl, String mLastRead, String mReadText,
                String mLastReadTime, String vipbook, boolean punchBook,
                String tid, String mReadChapterIndex, String mMaxChapterCount) {
        super();
        this.bid = bid;
        this.title = title;
        this.mIsDownloading = mIsDownloading;
        this.mIsUpdate = mIsUpdate;
        this.isDownLoadVip = isDownLoadVip;
        this.pubtime = pubtime;
        this.mPath = mPath;
        this.mCoverPath = mCoverPath;
        this.author = author;
        this.intro = intro;
        this.mUrl = mUrl;
        this.mLastRead = mLastRead;
        this.mReadText = mReadText;
        this.mLastReadTime = mLastReadTime;
        this.vipbook = vipbook;
        this.punchBook = punchBook;
        this.tid = tid;
        this.mReadChapterIndex = mReadChapterIndex;
        this.mMaxChapterCount = mMaxChapterCount;
    }

    /**
     * 查看是否打卡
     */
    private boolean punchBook;

    /**
     * The text fields here default to "", so a Book from the no-argument constructor returns empty
     * strings rather than null. mMaxChapterCount, vipbook, tid and mReadChapterIndex have no
     * initializer and stay null until set.
     */
    private String bid = "";// 书的id

    private String title = "";// 书名

    /**
     * All three flags start false, so a new Book reports that it is not downloading, has no update
     * and has no downloaded VIP chapters.
     */
    private boolean mIsDownloading = false;// 是否下载中

    private boolean mIsUpdate = false;// 是否有更新内容

    private boolean isDownLoadVip = false; // vip 章节是否已下载

    public boolean isPunchBook() {
        return punchBook;
    }

    public void setPunchBook(boolean punchBook) {
        this.punchBook = punchBook;
    }

    public boolean isDownLoadVip()
    {
        return isDownLoadVip;
    }

    public void setDownLoadVip(boolean isDownLoadVip)
    {
        this.isDownLoadVip = isDownLoadVip;
    }

    private String pubtime = "";// 出版时间

    /**
     * 保存书的路径
     */
    private String mPath = "";

    /**
     * 保存封页图片路径
     */
    private String mCoverPath = "";

    /**
     * 作者
     */
    private String author = "";

    /**
     * 简介
     */
    private String intro = "";

    /**
     * 章节数量
     */
    private String mMaxChapterCount;
    /**
     * vip章节
     */
    private String vipbook;

    /**
     * 章节数量
     *
     * @return the mMaxChapterCount
     */
    public String getmMaxChapterCount() {
        // Returns null for a Book from the no-argument constructor until the setter runs. Any
        // numeric use must parse the text and handle null.
        return mMaxChapterCount;
    }


    public String getBid() {
        return bid;
    }


    /**
     * None of the setters check their input, including null, so a getter that would otherwise
     * return "" can later return null.
     */
    public void setBid(String bid) {
        this.bid = bid;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getPubtime() {
        return pubtime;
    }


    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }


    public String getAuthor() {
        return author;
    }


    public void setAuthor(String author) {
        this.author = author;
    }


    public String getIntro() {
        return intro;
    }


    public void setIntro(String intro) {
        this.intro = intro;
    }


    public String getVipbook() {
        return vipbook;
    }


    public void setVipbook(String vipbook) {
        this.vipbook = vipbook;
    }


    /**
     * Returns mCoverPath, the same value as getmCoverPath.
     */
    public String getCoverPath() {
        return mCoverPath;
    }


    /**
     * Returns mPath, as getmPath does; there is no setPath, so writes go through setmPath.
     */
    public String getPath() {
        return mPath;
    }

    /**
     * 修改章节数量
     *
     * @param mMaxChapterCount the mMaxChapterCount to set
     */
    public void setmMaxChapterCount(String mMaxChapterCount) {
        this.mMaxChapterCount = mMaxChapterCount;
    }

    /**
     * @return the mPath
     */
    public String getmPath() {
        return mPath;
    }

    /**
     * @param mPath the mPath to set
     */
    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * @return the mCoverPath
     */
    public String getmCoverPath() {
        return mCoverPath;
    }

    /**
     * @param mCoverPath the mCoverPath to set
     */
    public void setmCoverPath(String mCoverPath) {
        this.mCoverPath = mCoverPath;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * 下载的url
     */
    private String mUrl = "";

    /**
     * 获得封页图片
     */
    public Bitmap getCoverImage() {

        // Decodes the image from the stored path on every call, with no caching.
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers must handle a null result, including for a Book whose cover path was never set.
        return BitmapFactory.decodeFile(mCoverPath);
    }

    /**
     * 最后一章id
     */
    private String mLastRead = "";

    /**
     * 最后一章内容
     */
    private String mReadText = "";

    /**
     * 阅读时间
     */
    private String mLastReadTime = "";

    /**
     * 最后一章id
     *
     * @return the mLastRead
     */
    public String getmLastRead() {
        return mLastRead;
    }

    /**
     * 最后一章id
     *
     * @param mLastRead the mLastRead to set
     */
    public void setmLastRead(String mLastRead) {
        this.mLastRead = mLastRead;
    }

    /**
     * 最后一章内容
     *
     * @return the mReadText
     */
    public String getmReadText() {
        return mReadText;
    }

    /**
     * 最后一章内容
     *
     * @param mReadText the mReadText to set
     */
    public void setmReadText(String mReadText) {
        this.mReadText = mReadText;
    }

    /**
     * 最后一章阅读时间
     *
     * @return the mLastReadTime
     */
    public String getmLastReadTime() {
        return mLastReadTime;
    }

    /**
     * 最后一章阅读时间
     *
     * @param mLastReadTime the mLastReadTime to set
     */
    public void setmLastReadTime(String mLastReadTime) {
        this.mLastReadTime = mLastReadTime;
    }

    /**
     * 是否下载中
     *
     * @return the mIsDownloading
     */
    public boolean ismIsDownloading() {
        return mIsDownloading;
    }

    /**
     * 是否下载中
     *
     * @param mIsDownloading the mIsDownloading to set
     */
    public void setmIsDownloading(boolean mIsDownloading) {
        this.mIsDownloading = mIsDownloading;
    }

    /**
     * 是否有更新
     *
     * @return the mIsUpdate
     */
    public boolean ismIsUpdate() {
        return mIsUpdate;
    }

    /**
     * 是否有更新
     *
     * @param mIsUpdate the mIsUpdate to set
     */
    public void setmIsUpdate(boolean mIsUpdate) {
        this.mIsUpdate = mIsUpdate;
    }

    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * 阅读到的章节序号
     */
    private String mReadChapterIndex;

    /**
     * 阅读到的章节序号
     */
    public String getmReadChapterIndex() {
        // Returns text or null. Like mMaxChapterCount it has no initializer, and nothing here
        // checks it against the chapter count.
        return mReadChapterIndex;
    }

    /**
     * 阅读到的章节序号
     *
     * @param mReadChapterIndex
     */
    public void setmReadChapterIndex(String mReadChapterIndex) {
        this.mReadChapterIndex = mReadChapterIndex;
    }


}
