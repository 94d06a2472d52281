/*
 * Decides whether a switch count falls on an ad slot, using the floor limit, frequency and
 * position from the strategy config.
 */
package com.jaltelio.QDReader.readerengine.ads;

import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;

public class ImgInsertStrategyHelper {
    private final ChannelAdsStrategyConfig.BasicStrategyConfig mStrategyConfig;

    public ImgInsertStrategyHelper(ChannelAdsStrategyConfig.BasicStrategyConfig strategyConfig) {
        this.mStrategyConfig = strategyConfig;
    }

    public boolean checkCondition(int i) {
        // Counts at or below adsFloorLimit never show an ad; above it, a frequency of 0 makes
        // every count an ad slot.
        if (i > mStrategyConfig.adsFloorLimit) {
            if (mStrategyConfig.adsFrequency == 0) {
                return true;
            } else if(mStrategyConfig.adsPosition == 2){
                // Position 2 uses a period of frequency + 1; for example, with a floor of 3 and a
                // frequency of 4 it matches 5 and 10, while other positions match 4 and 8.
                return (i%(mStrategyConfig.adsFrequency + 1)) == 0;
            } else {
                return (i%mStrategyConfig.adsFrequency) == 0;
            }
        }
        return false;
    }
}
