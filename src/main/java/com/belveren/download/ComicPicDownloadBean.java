/*
 * Mutable data holder describing one comic page image to download. It carries the book, chapter
 * and page ids, the Tencent-side ids, the image URL and width, the page sequence number, and VIP
 * and Tencent flags. Every field has a plain getter and setter with no validation, so a new
 * instance holds zeros, false and null until it is filled.
 */
package com.belveren.download;

public class ComicPicDownloadBean {

    /**
     * Unlike the other ids, this one is boxed, so getBookId returns null until it is set, and
     * unboxing that value throws.
     */
    private Long bookId;
    private long chapterId;
    private long qqCpbid;
    private long qqCphid;
    /**
     * Stays null until setImgUrl is called.
     */
    private String imgUrl;
    private int width;
    private long pageId;
    private int seqNo;  //页号
    private long qqCpid;
    private boolean isVip;  //是否VIP
    private boolean isTencentComic;  //是否腾讯漫画


    public boolean isTencentComic() {
        return isTencentComic;
    }

    public void setTencentComic(boolean tencentComic) {
        isTencentComic = tencentComic;
    }


    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getQqCpbid() {
        return qqCpbid;
    }

    public void setQqCpbid(long qqCpbid) {
        this.qqCpbid = qqCpbid;
    }

    public long getQqCphid() {
        return qqCphid;
    }

    public void setQqCphid(long qqCphid) {
        this.qqCphid = qqCphid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public long getQqCpid() {
        return qqCpid;
    }

    public void setQqCpid(long qqCpid) {
        this.qqCpid = qqCpid;
    }


    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

}
