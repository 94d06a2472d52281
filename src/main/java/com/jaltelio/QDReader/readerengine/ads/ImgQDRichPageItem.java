/*
 * Page item for an image-ad page; its public fields carry ad data, the placing strategy, the
 * preceding page item, the switch direction and whether the ad was exposed.
 */
package com.jaltelio.QDReader.readerengine.ads;

import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.daltetix.http.model.ads.ImgStaticData;

public class ImgQDRichPageItem extends QDRichPageItem {
    public ImgStaticData mImgStaticData;
    public GdtAdInfo mGdtAdInfo;
    /**
     * Stays null until a caller records the direction.
     */
    public SwitchType mSwitchType = null;
    public QDRichPageItem mLastAcutalPageItem;
    public AbsImgInsertStrategy mPicStrategy;
    public boolean mHasExposure;

    public ImgQDRichPageItem() {
    }

    public enum SwitchType {pre, next}
}
