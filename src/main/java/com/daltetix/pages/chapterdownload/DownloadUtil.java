/*
 * Static helpers for the batch download screen: they mark chapters as downloaded or needing
 * purchase, sum counts and prices for the 10/30/50/100 batch options from a selected chapter, cut
 * the chapter list for a chosen option, and list what must be bought. getDownloadChapters and
 * resolveUnBuyChapter change ChapterItem objects in place, and getSelectInfo, filterData,
 * getTotalPrice and getBuyList read the needBuy, Price and mOriginPrice they set.
 */
package com.daltetix.pages.chapterdownload;

import android.util.Log;

import androidx.collection.LongSparseArray;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.http.model.subscribtion.ChapterInfoItem;
import com.daltetix.http.model.subscribtion.VipChapters;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DownloadUtil {
    /**
     * Returns without changes when any level of the server data is null or the chapter list is
     * null or empty.
     */
    public static void resolveUnBuyChapter(long bookId, VipChapters vipChapters, List<ChapterItem> chapterItems) {
        if (vipChapters.getData() == null || vipChapters.getData().getChapterInfo() == null || vipChapters.getData().getChapterInfo().getItems() == null) {
            return;
        }
        if (chapterItems == null || chapterItems.size() < 1) {
            return;
        }
        long current = System.currentTimeMillis();
        List<ChapterInfoItem> data = vipChapters.getData().getChapterInfo().getItems();
        LongSparseArray<ChapterInfoItem> unAuthorizationList = new LongSparseArray<>(); // 没有权限列表
        LongSparseArray<ChapterInfoItem> authorizationList = new LongSparseArray<>(); // 有权限列表

        // Splits items by getIsAuthorize: 0 goes to the unauthorised map, anything else to the
        // other; a repeated chapter id keeps the last item.
        for (ChapterInfoItem one : data) {
            if (one.getIsAuthorize() == 0) {
                unAuthorizationList.put(one.getChapterId(), one);
            } else {
                authorizationList.put(one.getChapterId(), one);
            }
        }

        Log.d("du", "resolveUnBuyChapter: " + (System.currentTimeMillis() - current));

        if (chapterItems.size() > 0) {
            for (int j = 0; j < chapterItems.size(); j++) {
                ChapterItem cItem = chapterItems.get(j);
                ChapterInfoItem unBuyItem = unAuthorizationList.get(cItem.ChapterId); //取得unbuy数据

                // A chapter is marked for purchase only when it is in the unauthorised map; any
                // other chapter, even one with IsVip 1, gets needBuy false.
                if (unBuyItem != null) {
                    cItem.needBuy = true;
                    cItem.Price = unBuyItem.getPrice();
                    // Original price falls back to the current price when there is no price info,
                    // so a chapter priced 20 with no price info shows 20 for both.
                    cItem.mOriginPrice = unBuyItem.getPriceInfo() != null ? unBuyItem.getPriceInfo().getOriginalPrice() : unBuyItem.getPrice();
                    // Countdown and publish time are copied only for a positive countdown;
                    // otherwise the item keeps its previous values.
                    if (unBuyItem.publishCountdown > 0) {
                        cItem.publishCountdown = unBuyItem.publishCountdown; //出版购买倒计时
                        cItem.publishTime = unBuyItem.publishTime;
                    }

                } else {
                    cItem.needBuy = false;
                }

            }
        }
    }

    /**
     * Sets isDownLoad and needBuy on the given items and returns a new list of the same objects
     * without id -10000; needBuy becomes true for IsVip 1 and is never cleared here.
     */
    public static List<ChapterItem> getDownloadChapters(long bookId, List<ChapterItem> object) {
        ArrayList<String> downLoadChapters = new ArrayList<>();
        List<ChapterItem> tempList = new ArrayList<>();
        int size = object.size();
        File bookDir = new File(QDPath.getBookUserPath(bookId, QDUserManager.getInstance().getQDUserId()));
        if (bookDir.exists()) {
            String[] files = bookDir.list();
            if (files != null) {
                for (String fileName : files) {
                    // Stripping .cc and .qd turns a file such as 1024.cc into 1024, which matches
                    // chapter id 1024 below.
                    fileName = fileName.replace(".cc", "")
                            .replace(".qd", "");

                    downLoadChapters.add(fileName);
                }
            }
        }

        for (int i = 0; i < size; i++) {
            ChapterItem info = object.get(i);
            info.isDownLoad = downLoadChapters.contains(String.valueOf(info.ChapterId));
            if (info.IsVip == 1) {
                info.needBuy = true;
            }
            if (info.ChapterId != -10000) {
                tempList.add(info);
            }
        }
        return tempList;
    }

    /**
     * Walks chapterItems from the first item whose id is curSelectId to the end, counting chapters
     * and summing Price and mOriginPrice of those with needBuy. At counts 10, 30, 50 and 100 it
     * snapshots the running totals. Example: the selected chapter is at index 5 of 40, so
     * totalCount is 35; options 10 and 30 keep their snapshots and are enabled, while 50 and 100
     * get 35 with the full sums and are disabled. Returns the count, 0 when the id is not found.
     */
    public static int getSelectInfo(long curSelectId, List<BatchInfoBean> outTagList, List<ChapterItem> chapterItems) {
        int totalChapterPrice = 0;
        int totalCount = 0;
        int totalOriginPrice = 0;
        int[] mSelectNum = new int[]{10, 30, 50, 100};

        int[] mCount = new int[]{0, 0, 0, 0};
        int[] mPrice = new int[]{0, 0, 0, 0};
        int[] mOriginPrice = new int[]{0, 0, 0, 0};
        int[] tags = new int[]{10, 30, 50, 100};

        int findIndex = -1; //查找选中的chapterId

        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterItem item = chapterItems.get(i);
            if (item.ChapterId == curSelectId) {
                findIndex = i;
            }
            if (findIndex != -1) {
                totalCount++;
                totalChapterPrice += item.needBuy ? item.Price : 0;
                totalOriginPrice += item.needBuy ? item.mOriginPrice : 0;

                if (totalCount == mSelectNum[0] || totalCount == mSelectNum[1]
                        || totalCount == mSelectNum[2]
                        || totalCount == mSelectNum[3]) {

                    for (int j = 0; j < mSelectNum.length; j++) {
                        if (totalCount == mSelectNum[j]) {
                            mCount[j] = totalCount;
                            mPrice[j] = totalChapterPrice;
                            mOriginPrice[j] = totalOriginPrice;
                        }
                    }
                }
            }
        }
        // Only options with more chapters than remain get the final totals; an option reached
        // exactly already holds the same values from its snapshot.
        for (int i = 0; i < mSelectNum.length; i++) {
            if (totalCount < mSelectNum[i]) {
                mCount[i] = totalCount;
                mPrice[i] = totalChapterPrice;
                mOriginPrice[i] = totalOriginPrice;
            }
        }

        // outTagList is cleared and refilled with the four batch options, then an always-enabled
        // 9999 bean with the full totals and an always-enabled 10000 bean without totals.
        outTagList.clear();
        for (int i = 0; i < tags.length; i++) {
            outTagList.add(new BatchInfoBean(tags[i])
                    .setTotalCounts(mCount[i])
                    .setTotalPrice(mPrice[i])
                    .setTotalOriginPrice(mOriginPrice[i])
                    .setEnable(totalCount >= mSelectNum[i]));

        }

        BatchInfoBean mTagAllBean = new BatchInfoBean(9999).setTotalCounts(totalCount).setTotalPrice(totalChapterPrice).setTotalOriginPrice(totalOriginPrice).setEnable(true);
        BatchInfoBean mTagVipBean = new BatchInfoBean(10000).setEnable(true);

        outTagList.add(mTagAllBean);
        outTagList.add(mTagVipBean);

        return totalCount;
    }

    /**
     * 根据要求过滤数据
     */
    public static void filterData(int bean, long curSelectId, List<ChapterItem> chapterAllList, List<ChapterItem> chapterFilterList) {
        // 9999 keeps the list size, so it takes every chapter from the selected one to the end;
        // 10, 30, 50 and 100 take that many from the selected one; any other value gives -1 and
        // the first branch. chapterFilterList is appended to, not cleared.
        int size = getSizeForType(bean, chapterAllList.size());
        // Also reached for 9999 when the list is empty. Logged-in users get the chapters whose
        // needBuy is false; others get the chapters whose IsVip is not 1.
        if (size <= 0) {
            boolean isLogin = QDUserManager.getInstance().isLogin();
            for (int i = 0; i < chapterAllList.size(); i++) {
                ChapterItem item = chapterAllList.get(i);

                boolean isIllegalData = isLogin ? !item.needBuy : (item.IsVip != 1);//没要此数据  登录时候的 needBuy  表示，是否该章节可以购买  未登录分两种  vip和免费
                if (isIllegalData) {
                    chapterFilterList.add(item);
                }
            }
        } else {
            // Adds chapters from the first one whose id is curSelectId, stopping after size items;
            // for size 10 with the selected chapter at index 35 of 40 only 5 are added, and an
            // absent id adds none.
            int findIndex = 0;
            boolean startAdd = false;
            for (int i = 0; i < chapterAllList.size(); i++) {
                ChapterItem item = chapterAllList.get(i);
                if (findIndex < size) {
                    if (item.ChapterId == curSelectId) {
                        startAdd = true;
                    }
                    if (startAdd) {
                        chapterFilterList.add(item);
                        findIndex++;
                    }
                }
            }
        }
    }

    private static int getSizeForType(int bean, int size) {
        switch (bean) {
            case 10:
                size = 10;
                break;
            case 30:
                size = 30;
                break;
            case 50:
                size = 50;
                break;
            case 100:
                size = 100;
                break;
            case 9999:
                break;
            default:
                size = -1;
        }

        return size;
    }

    /**
     * Sums Price of needBuy items only; chapters that need no purchase add 0.
     */
    public static int getTotalPrice(List<ChapterItem> buyList) {
        int total = 0;
        for (ChapterItem item : buyList) {
            total += item.needBuy ? item.Price : 0;
        }
        return total;
    }

    /**
     * Collects the ids of needBuy items as strings, in list order.
     */
    public static List<String> getBuyList(List<ChapterItem> buyList) {
        List<String> buyListId = new ArrayList<>();
        for (ChapterItem item : buyList) {
            if (item.needBuy) {
                buyListId.add("" + item.ChapterId);
            }
        }
        return buyListId;
    }
}
