/*
 * Counts page turns for image-ad placement, starting from the stored setting
 * "SettingStrategyHandleCountPage". nextPage adds one and prePage subtracts one, and
 * ImgInsertStrategyHelper judges each new count. saveSwitchCount persists the count.
 */
package com.jaltelio.QDReader.readerengine.ads;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;

public class ImgInsertStrategyPage extends AbsImgInsertStrategy {

    private ImgInsertStrategyHelper mImgInsertStrategyHelper;

    public ImgInsertStrategyPage(ChannelAdsStrategyConfig.BasicStrategyConfig strategyConfig) {
        super(strategyConfig);
        mImgInsertStrategyHelper = new ImgInsertStrategyHelper(strategyConfig);
        // Runs after the field initializer, so the loaded value is kept rather than reset to 0.
        handlePageCount = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingStrategyHandleCountPage", "0"));
    }

    private int handlePageCount = 0;

    @Override
    public boolean nextPage() {
        handlePageCount += 1;
        return mImgInsertStrategyHelper.checkCondition(handlePageCount);
    }

    @Override
    public boolean prePage() {
        handlePageCount -= 1;
        // The count never goes negative: turning back from 0 gives -1, which is reset to 0 and
        // shows no ad.
        if(handlePageCount < 0){
            handlePageCount = 0;
            return false;
        }
        return mImgInsertStrategyHelper.checkCondition(handlePageCount);
    }

    @Override
    public boolean saveSwitchCount() {
        QDConfig.getInstance().SetSetting("SettingStrategyHandleCountPage", "" + handlePageCount);
        return true;
    }
}
