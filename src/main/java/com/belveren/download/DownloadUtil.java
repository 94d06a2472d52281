/*
 * Helpers for a book's chapter download and batch-purchase screen, all working on one list of
 * ChapterItem objects that they change in place. resolveUnBuyChapter sets each chapter's needBuy,
 * price and publish countdown from the server's VIP chapter data, and getDownloadChapters marks
 * which chapters already have a file in the user's book folder. getSelectInfo then builds the
 * batch options (10, 30, 50, 100, all remaining, free-only) counted from the selected chapter.
 * filterData turns the chosen option's type back into the chapters to fetch, and getTotalPrice and
 * getBuyList give the price and the ids to pay for.
 */
package com.belveren.download;

import androidx.collection.LongSparseArray;
import android.util.Log;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.http.model.subscribtion.ChapterInfoItem;
import com.daltetix.http.model.subscribtion.VipChapters;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 下载工具类
 */
class DownloadUtil {

    private static final String TAG = "du";

    /**
     * Nothing changes when the server data or the chapter list is null or empty. Otherwise every
     * chapter in chapterItemList has its needBuy set again, so earlier flags are overwritten, not
     * merged.
     */
    public static void resolveUnBuyChapter(long bid, VipChapters vipChapterList, List<ChapterItem> chapterItemList) {

        if (vipChapterList.getData() == null
                || vipChapterList.getData().getChapterInfo() == null
                || vipChapterList.getData().getChapterInfo().getItems() == null
                || chapterItemList == null || chapterItemList.size() < 1) {
            return;
        }
        long begin = System.currentTimeMillis();
        List<ChapterInfoItem> newItemList = vipChapterList.getData().getChapterInfo().getItems();

        // Server items are indexed by chapter id so that each local chapter is found without a
        // nested scan; if an id comes twice, the later item wins.
        LongSparseArray<ChapterInfoItem> unBuyCapters = new LongSparseArray<>();
        LongSparseArray<ChapterInfoItem> isBuyCapters = new LongSparseArray<>();
        for (ChapterInfoItem newItem : newItemList) {
            if (newItem.getIsAuthorize() == 0) { // 付费
                unBuyCapters.put(newItem.getChapterId(), newItem);

            } else {
                isBuyCapters.put(newItem.getChapterId(), newItem);
            }
        }

        // The logged time covers only building the maps, not the pass below.
        Log.d(TAG, "resolveUnBuyChapter: " + (System.currentTimeMillis() - begin));
        if (chapterItemList.size() > 0) {
            for (int i = 0; i < chapterItemList.size(); i++) {
                ChapterItem chapterItem = chapterItemList.get(i);
                ChapterInfoItem infoItem = unBuyCapters.get(chapterItem.ChapterId);
                if (infoItem != null) {
                    chapterItem.needBuy = true;
                    chapterItem.Price = infoItem.getPrice();
                    // The original price falls back to the current price when the server sends no
                    // price info, so the sum in getSelectInfo always has a value for chapters that
                    // need buying.
                    chapterItem.mOriginPrice = null != infoItem.getPriceInfo()?
                            infoItem.getPriceInfo().getOriginalPrice():infoItem.getPrice();
                    // Countdown and publish time are copied only when the countdown is positive,
                    // so chapters without one keep the values they already had.
                    if (infoItem.publishCountdown > 0L) {
                        chapterItem.publishCountdown = infoItem.publishCountdown;
                        chapterItem.publishTime = infoItem.publishTime;
                    }
                } else {
                    // A chapter the server did not list as unauthorized is treated as bought or
                    // free.
                    chapterItem.needBuy = false;
                }
            }
        }

    }


    /**
     * 获取可以下载的章节列表
     */
    public static List<ChapterItem> getDownloadChapters(long bid, List<ChapterItem> chapterItems) {

        final String versionName = ".cc";
        final String versionName2 = ".qd";
        List<String> cacheFile = new ArrayList<>();

        List<ChapterItem> chapterItemList = new ArrayList<>();

        int size = chapterItems.size();
        ChapterItem item;

        // The folder is per book and per logged-in user, so downloads of another account are not
        // counted.
        File f = new File(QDPath.getBookUserPath(bid, QDUserManager.getInstance().getQDUserId()));

        if (f.exists()) {
            String[] fileNames = f.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    // Both extensions are removed wherever they appear in the name, so "123.qd"
                    // and "123.cc" both become "123", which is then compared with the chapter id
                    // as text.
                    String realName = fileName.replace(versionName, "").replace(versionName2, "");
                    cacheFile.add(realName);
                }
            }
        }

        for (int i = 0; i < size; i++) {
            item = chapterItems.get(i);
            item.isDownLoad = cacheFile.contains( String.valueOf(item.ChapterId) );

            // This only ever sets needBuy; a VIP chapter that was already marked as bought keeps
            // false until resolveUnBuyChapter runs again.
            if (item.IsVip == 1) {
                item.needBuy = true;
            }
            //排除掉卷名这种特殊章节 -10000
            if (item.ChapterId != -10000) {
                chapterItemList.add(item);
            }
        }

        return chapterItemList;

    }

    /**
     * 根据选择的章节分析是否需要订阅实际选择数量 价格等
     */
    public static int getSelectInfo(long selChapterId, List<BatchInfoBean> list, List<ChapterItem> chapters) {
        int[] itemCounts = {10, 30, 50, 100};
        int[] itemTotalCounts = new int[5];
        int[] itemPrices = new int[5];
        int[] itemPriceMembers = new int[5];

        int totalCounts = 0;
        int totalPrice = 0;
        int totalPriceMember = 0;
        int selIndex = -1;

        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem ci = chapters.get(i);
            if (ci.ChapterId == selChapterId) {
                selIndex = i;
            }
            if (selIndex != -1) {
                totalCounts++;
                totalPrice += (ci.needBuy ? ci.Price : 0);
                // This sums original prices, while totalPrice above sums current prices.
                totalPriceMember += (ci.needBuy ? ci.mOriginPrice : 0);

                if (totalCounts == itemCounts[0]
                        || totalCounts == itemCounts[1]
                        || totalCounts == itemCounts[2]
                        || totalCounts == itemCounts[3]) {

                    for (int i1 = 0; i1 < itemCounts.length; i1++) {
                        if (totalCounts == itemCounts[i1]) {
                            itemTotalCounts[i1] = totalCounts;
                            itemPrices[i1] = totalPrice;
                            itemPriceMembers[i1] = totalPriceMember;
                        }
                    }

                }
            }

        }

        //剩余的多选项数字
        for (int i1 = 0; i1 < itemCounts.length; i1++) {
            if (totalCounts < itemCounts[i1]) {
                itemTotalCounts[i1] = totalCounts;
                itemPrices[i1] = totalPrice;
                itemPriceMembers[i1] = totalPriceMember;
            }
        }

        int[] itemCountName = {10, 30, 50, 100};

        // The caller's list is emptied first and refilled with six beans in a fixed order: the
        // four tiers, then 9999 and 10000.
        list.clear();

        BatchInfoBean item;
        for (int i = 0; i < itemCountName.length; i++) {
            item = new BatchInfoBean(itemCountName[i])
                    .setTotalCounts(itemTotalCounts[i])
                    .setTotalPrice(itemPrices[i])
                    .setTotalOriginPrice(itemPriceMembers[i])
                    .setEnable(totalCounts >= itemCounts[i]);

            list.add(item);
        }

        // Type 9999 means all chapters from the selection on; filterData maps it to the whole list
        // size through type2Size.
        item = new BatchInfoBean(9999)
                .setTotalCounts(totalCounts)
                .setTotalPrice(totalPrice)
                .setTotalOriginPrice(totalPriceMember)
                .setEnable(true);
        list.add(item);
        // Type 10000 has no count or price; type2Size returns -1 for it, so filterData takes the
        // free-chapter branch.
        item = new BatchInfoBean(10000).setEnable(true);
        list.add(item);

        return totalCounts;
    }


    /**
     * 根据选择的类型号分析出章节
     */
    public static void filterData(int type, long selectedC, List<ChapterItem> list, List<ChapterItem> chapter) {

        int currentSize = type2Size(type, list.size());
        if (currentSize <= 0) {
            boolean se;
            boolean login = QDUserManager.getInstance().isLogin();
            for (int i = 0; i < list.size(); i++) {
                ChapterItem temp = list.get(i);

                // needBuy only reflects the user's purchases once logged in, so guests fall back
                // to the VIP flag.
                if (login) {
                    se = !temp.needBuy;
                } else {
                    se = temp.IsVip != 1;
                }

                if (se) {
                    chapter.add(temp);
                }
            }
            return;
        }


        int addedCount = 0;
        boolean inSel = false;

        for (int i = 0; i < list.size(); i++) {
            ChapterItem temp = list.get(i);

            if (addedCount < currentSize) {
                if (temp.ChapterId == selectedC) {
                    inSel = true;
                }
                if (inSel) {
                    chapter.add(temp);
                    addedCount++;
                }
            }
        }

    }

    /**
     * @param chapters
     * @return 需要收费的总价格
     */
    public static int getTotalPrice(List<ChapterItem> chapters) {
        int total = 0;

        for (ChapterItem ci : chapters) {
            if (ci.needBuy) {
                total += ci.Price;
            }
        }
        return total;
    }

    /**
     * 将多个类型号转换为章节数
     */
    private static int[] getSizeList(final int[] sizes, int chaptersSize) {
        int[] all = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            all[i] = type2Size(sizes[i], chaptersSize);

        }
        return all;
    }

    /**
     * @param itemsList
     * @return 获取需要批量购买的id
     */
    public static List<String> getBuyList(List<ChapterItem> itemsList) {
        List<String> buyChapters = new ArrayList<>();
        for (ChapterItem item : itemsList) {
            if (item.needBuy) {
                buyChapters.add(item.ChapterId + "");
            }
        }
        return buyChapters;
    }

    /**
     * 根据弹窗序号转换章节数
     */
    private static int type2Size(int type, int chaptersSize) {
        switch (type) {
            case 10:
                return 10;
            case 30:
                return 30;
            case 50:
                return 50;
            case 100:
                return 100;
            case 9999:
                return chaptersSize;
            default:
                return -1;
        }
    }

}
