/*
 * Draws a volume cover page by handing body drawing to a volume draw helper that shares this
 * view's draw state manager.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Canvas;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.QDVolumeDrawHelper;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;

/**
 * 分卷封面的内容View(绘制分卷封面)
 */

public class QDVolumeContentView  extends QDBaseContentView {

    private QDVolumeDrawHelper mVolumeDrawHelper;

    public QDVolumeContentView(Context context, int width, int height, QDDrawStateManager drawStateManager) {
        super(context, width, height, drawStateManager);
        // The helper draws with the same state manager the base view holds.
        mVolumeDrawHelper = new QDVolumeDrawHelper(getContext(),mDrawStateManager);
    }

    @Override
    public void setPagerItem(QDRichPageItem item) {
        super.setPagerItem(item);
        // A null item leaves the helper holding its previous item.
        if (item != null && mVolumeDrawHelper != null) {
            mVolumeDrawHelper.setPageItem(item);
        }
    }

    @Override
    protected void drawBody(Canvas canvas){
        // isLand is true only when the orientation setting equals 1. drawVolume always receives
        // false as its last argument here.
        boolean isLand = QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
        if (mVolumeDrawHelper != null) {
            mVolumeDrawHelper.drawVolume(canvas, isLand, false);
        }
    }
}
