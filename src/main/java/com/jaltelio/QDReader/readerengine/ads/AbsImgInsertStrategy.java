/*
 * Base for ad-insertion strategies that hold one channel strategy config and build ad pages.
 * Subclasses answer prePage, nextPage and saveSwitchCount with booleans, while getAdPage supplies
 * the page item to show.
 */
package com.jaltelio.QDReader.readerengine.ads;

import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;

public abstract class AbsImgInsertStrategy {

    /**
     * Package-private keys, visible to strategies in this package; this class never reads them.
     */
    static final String SETTING_STRATEGY_PAGE_HANDLE_COUNT = "SettingStrategyHandleCountPage";
    static final String SETTING_STRATEGY_CHAPTER_HANDLE_COUNT = "SettingStrategyHandleCountChapter";

    /**
     * 广告插入策略的配置
     */
    protected final ChannelAdsStrategyConfig.BasicStrategyConfig mStrategyConfig;

    public ChannelAdsStrategyConfig.BasicStrategyConfig getStrategyConfig() {
        return mStrategyConfig;
    }

    /**
     * Stored as given, null included, and the final field cannot be replaced after construction.
     */
    public AbsImgInsertStrategy(ChannelAdsStrategyConfig.BasicStrategyConfig mStrategyConfig) {
        this.mStrategyConfig = mStrategyConfig;
    }

    public abstract boolean prePage();

    public abstract boolean nextPage();

    public abstract boolean saveSwitchCount();

    /**
     * Builds a new item on every call, so each inserted ad page is a separate object; fields other
     * than book id and page type keep QDRichPageItem's defaults.
     */
    public QDRichPageItem getAdPage(long bookId) {
        // 广告页：设置 book id 与 pageType=PAGE_TYPE_AD
        QDRichPageItem pageItem = new QDRichPageItem();
        pageItem.setBookId(bookId);
        pageItem.setPageType(QDRichPageType.PAGE_TYPE_AD);
        return pageItem;
    }
}
