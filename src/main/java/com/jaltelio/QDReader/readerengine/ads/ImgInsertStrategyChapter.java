/*
 * Counts chapter switches for image-ad placement. The count starts from the stored setting
 * "SettingStrategyHandleCountChapter", and ImgInsertStrategyHelper judges each new count. Both
 * nextPage and prePage increase the count, so moving back a chapter also advances it.
 * saveSwitchCount writes the count back to the setting.
 */
package com.jaltelio.QDReader.readerengine.ads;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;

public class ImgInsertStrategyChapter extends AbsImgInsertStrategy {
    private ImgInsertStrategyHelper mImgInsertStrategyHelper;

    public ImgInsertStrategyChapter(ChannelAdsStrategyConfig.BasicStrategyConfig strategyConfig) {
        super(strategyConfig);
        mImgInsertStrategyHelper = new ImgInsertStrategyHelper(strategyConfig);
        // Field initializers run before this constructor body, so the "= 0" on the field does not
        // overwrite the loaded value; a non-numeric stored value makes parseInt throw.
        readChapterCount = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingStrategyHandleCountChapter", "0"));
    }

    private int readChapterCount = 0;

    @Override
    public boolean nextPage() {
        readChapterCount += 1;
        return mImgInsertStrategyHelper.checkCondition(readChapterCount);
    }

    @Override
    public boolean prePage() {
        readChapterCount += 1;
        return mImgInsertStrategyHelper.checkCondition(readChapterCount);
    }

    @Override
    public boolean saveSwitchCount() {
        QDConfig.getInstance().SetSetting("SettingStrategyHandleCountChapter", "" + readChapterCount);
        return true;
    }
}
