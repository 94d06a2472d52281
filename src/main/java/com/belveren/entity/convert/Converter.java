/*
 * Maps network models (Comic, ChapterList, PageList, chapter content and AcPicture image lists) to
 * the db entities ComicEntity, ChapterEntity and PageEntity, to ComicPicDownloadBean download
 * records, and from ChapterEntity back to ComicChapter. Each list method presizes an ArrayList and
 * hands each element to the matching single-item method. It also passes along the book and chapter
 * ids that are given once for the whole list. Several mappings stamp System.currentTimeMillis()
 * into a record or update time, so converting the same input twice gives different timestamps. The
 * two fill methods instead change existing PageEntity objects in place, matching them by page id
 * through findPageEntityById.
 */
package com.belveren.entity.convert;

import androidx.annotation.NonNull;

import com.qq.ac.sdk.bean.AcPicture;
import com.belveren.download.ComicPicDownloadBean;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.entity.net.ChapterContent;
import com.belveren.entity.net.ChapterList;
import com.belveren.entity.net.Comic;
import com.belveren.entity.net.ComicChapter;
import com.belveren.entity.net.Page;
import com.belveren.entity.net.PageList;
import com.belveren.util.ThirdPartyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method works only on its arguments, and all but the two fill methods
 * return newly created objects.
 */
public class Converter {
    /**
     * Copies the catalog fields one to one. id, limitFreeBook and limitExpiredTime are not set
     * here and keep ComicEntity's defaults of 0, and recordUpdateTime records when this conversion
     * ran rather than any server time.
     */
    public static ComicEntity Comic2ComicEntity(Comic comic) {
        ComicEntity comicEntity = new ComicEntity();
        comicEntity.setBookId(comic.getBookId());
        comicEntity.setBookName(comic.getBookName());
        comicEntity.setAuthorId(comic.getAuthorId());
        comicEntity.setAuthorName(comic.getAuthorName());
        comicEntity.setSubCategoryName(comic.getSubCategoryName());
        comicEntity.setDescription(comic.getDescription());
        comicEntity.setBookStatus(comic.getBookStatus());
        comicEntity.setVipStatus(comic.getVipStatus());
        comicEntity.setIsOffline(comic.getIsOffline());
        comicEntity.setChargeType(comic.getChargeType());
        comicEntity.setType(comic.getType());
        comicEntity.setSource(comic.getSource());
        comicEntity.setCpid(comic.getCpid());
        comicEntity.setCpbid(comic.getCpbid());
        comicEntity.setRecordUpdateTime(System.currentTimeMillis());
        return comicEntity;
    }

    /**
     * Every resulting entity gets the ChapterList's bookId, because ComicChapter2ChapterEntity
     * takes the book id as an argument. Output keeps the order of getChapters(), and an empty
     * chapter list gives an empty result.
     */
    public static List<ChapterEntity> ChapterList2ChapterEntityList(@NonNull ChapterList chapterList) {
        long bookId = chapterList.getBookId();
        List<ChapterEntity> list = new ArrayList<ChapterEntity>(chapterList.getChapters().size());
        for (ComicChapter comicChapter : chapterList.getChapters()) {
            ChapterEntity chapterEntity = ComicChapter2ChapterEntity(bookId, comicChapter);
            list.add(chapterEntity);
        }

        return list;
    }

    /**
     * The result keeps input order but carries no book id, row id or recordUpdateTime, since
     * ChapterEntity2ComicChapter drops them.
     */
    public static List<ComicChapter> ChapterEntityList2ChapterList(@NonNull List<ChapterEntity> chapterEntityList) {
        List<ComicChapter> list = new ArrayList<ComicChapter>(chapterEntityList.size());
        for (ChapterEntity chapterEntity : chapterEntityList) {
            ComicChapter comicChapter = ChapterEntity2ComicChapter(chapterEntity);
            list.add(comicChapter);
        }
        return list;
    }

    /**
     * Builds one download record per picture, in input order; the book, chapter, vip and
     * third-party ids are the same for every element.
     */
    public static List<ComicPicDownloadBean> AcPictureList2ComicPicDownloadBeanList(@NonNull List<AcPicture> actPictureList,
                                                                                    long bookId, long chapterId,
                                                                                    boolean isVip, long qqcpid,
                                                                                    long qqcbid, long qqchid) {
        List<ComicPicDownloadBean> list = new ArrayList<ComicPicDownloadBean>(actPictureList.size());
        for (AcPicture item : actPictureList) {
            ComicPicDownloadBean downloadBean = AcPicture2ComicPicDownloadBean(item, bookId, chapterId, isVip, qqcpid, qqcbid, qqchid);
            list.add(downloadBean);
        }
        return list;
    }

    /**
     * Same as the AcPicture variant, but these records get fewer picture fields (see
     * ContentListBean2ComicPicDownloadBean).
     */
    public static List<ComicPicDownloadBean> ContentBeanList2ComicPicDownloadBeanList(@NonNull List<ChapterContent.ContentListBean> actPictureList,
                                                                                      long bookId, long chapterId,
                                                                                      boolean isVip, long qqcpid,
                                                                                      long qqcbid, long qqchid) {
        List<ComicPicDownloadBean> list = new ArrayList<ComicPicDownloadBean>(actPictureList.size());
        for (ChapterContent.ContentListBean item: actPictureList) {
            ComicPicDownloadBean downloadBean = ContentListBean2ComicPicDownloadBean(item, bookId, chapterId, isVip, qqcpid, qqcbid, qqchid);
            list.add(downloadBean);
        }
        return list;
    }

    public static ComicChapter ChapterEntity2ComicChapter(ChapterEntity chapterEntity) {
        ComicChapter comicChapter = new ComicChapter();
        comicChapter.setChapterId(chapterEntity.getChapterId());
        comicChapter.setChapterOrder(chapterEntity.getChapterOrder());
        comicChapter.setCphid(chapterEntity.getCphid());
        comicChapter.setUpdateTime(chapterEntity.getUpdateTime());
        comicChapter.setVipStatus(chapterEntity.getVipStatus());
        comicChapter.setChapterName(chapterEntity.getChapterName());
        comicChapter.setChapterPages(chapterEntity.getChapterPages());
        return comicChapter;
    }

    /**
     * id stays null, because the no-argument constructor leaves it unset, and recordUpdateTime is
     * the local time of conversion.
     */
    public static ChapterEntity ComicChapter2ChapterEntity(long bookId, ComicChapter comicChapter) {
        ChapterEntity chapterEntity = new ChapterEntity();
        chapterEntity.setChapterId(comicChapter.getChapterId());
        chapterEntity.setChapterOrder(comicChapter.getChapterOrder());
        chapterEntity.setCphid(comicChapter.getCphid());
        chapterEntity.setUpdateTime(comicChapter.getUpdateTime());
        chapterEntity.setVipStatus(comicChapter.getVipStatus());
        chapterEntity.setChapterName(comicChapter.getChapterName());
        chapterEntity.setChapterPages(comicChapter.getChapterPages());
        chapterEntity.setBookId(bookId);
        chapterEntity.setRecordUpdateTime(System.currentTimeMillis());
        return chapterEntity;
    }

    /**
     * pageOrder comes from each Page's position in getPages(), not from the Page itself: pages [A,
     * B, C] get orders 0, 1, 2. All entities share the bookId argument and the PageList's
     * chapterId.
     */
    public static List<PageEntity> PageList2PageEntityList(long bookId, @NonNull PageList pageList) {
        long chapterId = pageList.getChapterId();
        List<PageEntity> list = new ArrayList<PageEntity>(pageList.getPages().size());
        List<Page> pages = pageList.getPages();
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            PageEntity pageEntity = Page2PageEntity(bookId, chapterId, page, i);
            list.add(pageEntity);
        }
        return list;
    }

    /**
     * updateTime is the local time of conversion, not a value from the Page. This method does not
     * set imageUrl; the fill methods can supply it by page id.
     */
    public static PageEntity Page2PageEntity(long bookId, long chapterId, Page page, int i) {
        PageEntity pageEntity = new PageEntity();
        pageEntity.setBookId(bookId);
        pageEntity.setChapterId(chapterId);
        pageEntity.setPageId(page.getPageId());
        pageEntity.setPageOrder(i);
        pageEntity.setHeight(page.getHeight());
        pageEntity.setWidth(page.getWidth());
        pageEntity.setPageName(page.getPageName());
        pageEntity.setPageType(page.getPageType());
        pageEntity.setUpdateTime(System.currentTimeMillis());
        return pageEntity;
    }

    public static ComicPicDownloadBean AcPicture2ComicPicDownloadBean(AcPicture item, long bookId, long chapterId,
                                                                      boolean isVip, long qqcpid, long qqcbid, long qqchid) {
        ComicPicDownloadBean bean = new ComicPicDownloadBean();

        bean.setTencentComic(ThirdPartyUtil.isTencentComic(qqcpid));
        bean.setQqCpid(qqcpid);

        bean.setBookId(bookId);
        bean.setChapterId(chapterId);
        bean.setIsVip(isVip);

        // The arguments come in the order qqcbid then qqchid, while the setters run cphid first:
        // qqchid goes to QqCphid and qqcbid to QqCpbid.
        bean.setQqCphid(qqchid);
        bean.setQqCpbid(qqcbid);

        // imgId becomes the pageId, the same key that fillPageEntityTencent and
        // AcPicture2PageEntity use. Of the picture's size, only width is copied.
        bean.setPageId(item.getImgId());
        bean.setImgUrl(item.getImgUrl());
        bean.setSeqNo(item.getSeqNo());
        bean.setWidth(item.getWidth());
        return bean;
    }

    public static ComicPicDownloadBean ContentListBean2ComicPicDownloadBean(ChapterContent.ContentListBean item,
                                                                            long bookId, long chapterId,
                                                                            boolean isVip, long qqcpid,
                                                                            long qqcbid, long qqchid) {
        ComicPicDownloadBean bean = new ComicPicDownloadBean();

        bean.setTencentComic(ThirdPartyUtil.isTencentComic(qqcpid));
        bean.setQqCpid(qqcpid);

        bean.setBookId(bookId);
        bean.setChapterId(chapterId);
        bean.setIsVip(isVip);

        bean.setQqCphid(qqchid);
        bean.setQqCpbid(qqcbid);

        // The item supplies only pageId and imgUrl, so seqNo and width stay unset on these
        // records.
        bean.setPageId(item.getPageId());
        bean.setImgUrl(item.getImgUrl());
        return bean;
    }

    /**
     * 按 pageId 将内容信息中的图片地址填入页信息
     * @param pageEntityList      原始页信息
     * @param contentListBeans    新增内容信息
     * @return 填充后的 pageEntityList
     */
    public static List<PageEntity> fillPageEntity(List<PageEntity> pageEntityList, List<ChapterContent.ContentListBean> contentListBeans) {
        // entityIndex holds the last match, so the next search starts just after it. Example:
        // pages [10, 20, 30] and contents [20, 30]; 20 is found at index 1, then the search for 30
        // starts at 2 and hits at once. A miss sets entityIndex to -1, which restarts the next
        // search at 0.
        int entityIndex = -1;
        for (int i = 0; i < contentListBeans.size(); i++) {
            ChapterContent.ContentListBean contentListBean = contentListBeans.get(i);
            int searchStartIndex = entityIndex + 1;
            entityIndex = findPageEntityById(contentListBean.getPageId(), searchStartIndex, pageEntityList);
            if (entityIndex != -1) {
                // Entities are changed in place, and contents with no matching page are skipped.
                // If a page id appears twice, consecutive contents with that id fill successive
                // occurrences, because each search resumes after the previous hit.
                pageEntityList.get(entityIndex).setImageUrl(contentListBean.getImgUrl());
            }
        }
        return pageEntityList;
    }

    /**
     * Uses the same cursor search as fillPageEntity, keyed by imgId, but also overwrites width and
     * height with the picture's values.
     */
    public static List<PageEntity> fillPageEntityTencent(List<PageEntity> pageEntityList, List<AcPicture> acPictureList) {
        int entityIndex = -1;
        for (int i = 0; i < acPictureList.size(); i++) {
            AcPicture acPicture = acPictureList.get(i);
            int searchStartIndex = entityIndex + 1;
            entityIndex = findPageEntityById(acPicture.getImgId(), searchStartIndex, pageEntityList);
            if (entityIndex != -1) {
                PageEntity pageEntity = pageEntityList.get(entityIndex);
                pageEntity.setImageUrl(acPicture.getImgUrl());
                pageEntity.setWidth(acPicture.getWidth());
                pageEntity.setHeight(acPicture.getHeight());
            }
        }
        return pageEntityList;
    }

    // 先从 searchStartIndex 向后查找，找不到再从列表开头查找
    private static int findPageEntityById(long id, int searchStartIndex, List<PageEntity> pageEntityList) {
        // searchStartIndex ranges from 0 to size. At size (after a match on the last entity) this
        // loop is empty and the second loop scans the whole list. Together the loops check each
        // index once, so -1 means the id is absent.
        for (int i = searchStartIndex; i < pageEntityList.size(); i++) {
            PageEntity pageEntity = pageEntityList.get(i);
            if (id == pageEntity.getPageId()) {
                return i;
            }
        }
        for (int i = 0; i < searchStartIndex; i++) {
            PageEntity pageEntity = pageEntityList.get(i);
            if (id == pageEntity.getPageId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each entity gets its list index as pageOrder and already carries its image url, so no fill
     * step is needed.
     */
    public static List<PageEntity> AcPictureList2PageEntityList(long bookId, long chapterId, @NonNull List<AcPicture> acPictureList) {
        List<PageEntity> entityList = new ArrayList<>(acPictureList.size());
        for (int i = 0; i < acPictureList.size(); i++) {
            AcPicture acPicture = acPictureList.get(i);
            entityList.add(AcPicture2PageEntity(bookId, chapterId, acPicture, i));
        }
        return entityList;
    }

    public static PageEntity AcPicture2PageEntity(long bookId, long chapterId, AcPicture acPicture, int i) {
        PageEntity pageEntity = new PageEntity();
        pageEntity.setBookId(bookId);
        pageEntity.setChapterId(chapterId);
        pageEntity.setPageId(acPicture.getImgId());
        pageEntity.setPageOrder(i);
        pageEntity.setHeight(acPicture.getHeight());
        pageEntity.setWidth(acPicture.getWidth());
        // seqNo in string form, e.g. seqNo 5 gives "5"; pageType is 1 for every page built here.
        pageEntity.setPageName(acPicture.getSeqNo() + "");
        pageEntity.setPageType(1);
        pageEntity.setImageUrl(acPicture.getImgUrl());
        pageEntity.setUpdateTime(System.currentTimeMillis());
        return pageEntity;
    }
}
