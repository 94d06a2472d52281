/*
 * Turns the integer codes stored on comic and chapter entities into boolean checks for the reader:
 * book layout, flip direction, VIP chapters, charge type, limited-free state and offline copies.
 * isAuthorize combines them for one chapter. A whole-book comic uses the book-level authorize flag
 * of the SubscriptionInfo, and any other comic looks the chapter up in its price list.
 * needAuthorize asks for a purchase check only on VIP chapters of books that are not currently
 * free, and formatDuring renders a millisecond countdown.
 */
package com.belveren.util;

import androidx.annotation.NonNull;

import com.jaltelio.QDReader.core.R;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.net.SubscriptionInfo;

import java.util.List;

/**
 * Acg模块通用类
 */
public class ComicUtil {

    /**
     * 是否是Page漫画
     */
    public static boolean isPageComic(int bookType) {
        return bookType == 2;
    }

    /**
     * 是否是条漫
     */
    public static boolean isStripComic(int bookType) {
        return bookType == 1;
    }

    /**
     * 是否竖向翻页
     */
    public static boolean isVerticalFlipMode(int flipMode) {
        return flipMode == 2;
    }

    public static boolean isVip(ChapterEntity chapterEntity) {
        // A null chapter counts as not VIP.
        return chapterEntity == null ? false : isVip(chapterEntity.getVipStatus());
    }

    public static boolean isVip(int vipStatus) {
        return vipStatus == 1;
    }

    /**
     * 是否包月/章节购买
     *
     * @param comicEntity
     * @param chapterEntity
     * @param subscriptionInfo
     * @return
     */
    public static boolean isAuthorize(ComicEntity comicEntity, ChapterEntity chapterEntity, SubscriptionInfo subscriptionInfo) {
        boolean result = false;
        // A null comic or chapter gives false; subscriptionInfo is dereferenced without a check,
        // so it must be non-null once both entities are present.
        if (comicEntity == null || chapterEntity == null) {
            return result;
        }

        boolean isWholeBook = isWholeBookBuy(comicEntity);

        if (isWholeBook) {
            result = isAuthorize(subscriptionInfo.getIsAuthorize());
        } else {
            result = isChapterAuthorize(chapterEntity.getChapterId(), subscriptionInfo);
        }
        return result;
    }


    public static boolean isChapterAuthorize(long chapterId, SubscriptionInfo subscriptionInfo) {
        List<SubscriptionInfo.ChapterPriceListBean> list = subscriptionInfo.getChapterPriceList();
        // The first entry whose chapterId matches decides the result; a chapter missing from the
        // list is not authorized.
        for (SubscriptionInfo.ChapterPriceListBean subPrice : list) {
            if (subPrice.getChapterId() == chapterId) {
                return isAuthorize(subPrice.getIsAuthorize());
            }
        }
        return false;
    }

    public static boolean isAuthorize(int authorize) {
        return authorize == 1;
    }

    public static boolean isWholeBookBuy(ComicEntity comicEntity) {
        return comicEntity != null && comicEntity.getChargeType() == 2;
    }

    public static boolean isChapterBuy(@NonNull ComicEntity comicEntity) {
        return comicEntity.getChargeType() == 1;
    }


    /**
     * （前提是为付费作品）是否为免费作品
     *
     * @param comicEntity
     */
    public static boolean isFreeBook(ComicEntity comicEntity) {
        // The book is free only while the stored expiry time lies after System.currentTimeMillis,
        // so the expiry must be in epoch milliseconds.
        return comicEntity != null ? comicEntity.getLimitFreeBook() == 1 && comicEntity.getLimitExpiredTime() > System.currentTimeMillis() : false;
    }

    /**
     * （前提是为付费作品）是否包含FREE标志，包含免费作品、过期作品
     *
     * @param comicEntity
     */
    public static boolean hasFreeFlag(ComicEntity comicEntity) {
        return comicEntity != null ? comicEntity.getLimitFreeBook() == 1 : false;
    }


    /**
     * （前提是为付费作品）是否为过期免费作品
     *
     * @param comicEntity
     */
    public static boolean isFreeBookExpire(ComicEntity comicEntity) {
        // Also uses a strict comparison, so at the exact expiry millisecond the book is neither
        // free nor expired, while hasFreeFlag is still true.
        return comicEntity != null ? comicEntity.getLimitFreeBook() == 1 && System.currentTimeMillis() > comicEntity.getLimitExpiredTime() : false;
    }

    /**
     * 是否有离线本地缓存书籍
     *
     * @param comicEntity
     * @return
     */
    public static boolean isOffline(@NonNull ComicEntity comicEntity) {
        return isOffline(comicEntity.getIsOffline());
    }

    public static boolean isOffline(int isOffline) {
        return isOffline == 1;
    }

    /**
     * 是否需要验证购买或VIP
     *
     * @return
     */
    public static boolean needAuthorize(ComicEntity comicEntity, ChapterEntity chapterEntity) {
        // VIP chapters need a check unless the book is currently free; a null chapter never needs
        // one.
        return ComicUtil.isVip(chapterEntity) && !ComicUtil.isFreeBook(comicEntity);
    }


    /**
     * 格式化时间为 天数+单位:时:分:秒 形式
     */
    public static String formatDuring(long mss) {
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Non-positive durations print as zero. Example: 90061000 ms is 1 day, 1 hour, 1 minute
        // and 1 second, giving 1, the day string, then :01:01:01.
        if (mss > 0) {
            days = mss / 86400000L;
            hours = (mss % 86400000L) / 3600000L;
            minutes = (mss % 3600000L) / 60000L;
            seconds = (mss % 60000L) / 1000L;
        }
        return days + ApplicationContext.getInstance().getString(R.string.tian) + ":" + time2String(hours) + ":" + time2String(minutes) + ":" + time2String(seconds);
    }

    private static String time2String(long time) {
        // Pads to two digits by splitting tens and units, e.g. 7 gives 07 and 45 gives 45; the
        // values passed here stay below 60.
        long h = time / 10;
        long l = time % 10;
        return (h + "") + (l + "");
    }

}
