/*
 * Base type for the reader purchase views. The constructor looks the book up by id through
 * QDBookManager and keeps the user settings and the screen-refresh callback. The drawing, touch,
 * typeface, colour, destroy and algorithm hooks do nothing at this level. The protected helpers
 * read two cloud settings and decide whether a chapter was updated within a configured number of
 * hours. BuyViewListener lists the purchase, charge, login and URL actions that a buy view can
 * report.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.callback.IRefreshScreenCallBack;

import org.json.JSONObject;

public class QDReaderBuyBaseView {
    protected BookItem mBook;
    protected IRefreshScreenCallBack mRefreshScreenCallBack;
    protected QDReaderUserSetting mUserSetting;

    public QDReaderBuyBaseView(long qdBookId, QDReaderUserSetting qDReaderUserSetting, IRefreshScreenCallBack iRefreshScreenCallBack)
    {
        // The lookup can return null when the manager has no such book, so every use of mBook must
        // guard against null, as getIsPublication does.
        this.mBook = QDBookManager.getInstance().getBookByQDBookId(qdBookId);
        this.mRefreshScreenCallBack = iRefreshScreenCallBack;
        this.mUserSetting = qDReaderUserSetting;
    }

    /**
     * Reads the "FreeBalanceBuyHours" cloud value as whole hours and converts it to milliseconds.
     * For example, "2" gives 60 * 2 * 60 * 1000 = 7,200,000 ms. A missing (null) or non-numeric
     * value makes parseLong throw; the exception is logged and the result is 0.
     */
    protected long getChargeLimitedTimeCloudSetting() {
        String cloudSetting = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
        long hours;
        try {
            hours = Long.parseLong(cloudSetting);
        } catch (Exception e) {
            Logger.exception(e);
            hours = 0L;
        }
        return 60 * hours * 60 * 1000;
    }

    /**
     * Returns the "DisableFreeBalanceNewChapter" cloud value as an int. It returns 0 when the
     * value is missing or not numeric.
     */
    protected int getChargeLimitedSwitchCloudSetting() {
        String cloudSetting = CloudConfig.getInstance().getCloudSetting("DisableFreeBalanceNewChapter");
        int i = 0;
        try {
            i = Integer.parseInt(cloudSetting);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return i;
    }

    /**
     * True when the chapter's UpdateTime lies within the configured window. For example, with 24
     * hours configured, a chapter updated 10 hours ago gives 36,000,000 < 86,400,000, which is
     * true. When the window is 0, only an UpdateTime later than now counts.
     */
    protected boolean isChargeLimitedChapters(ChapterItem chapterItem) {
        return System.currentTimeMillis() - chapterItem.UpdateTime < getChargeLimitedTimeCloudSetting();
    }

    /**
     * Returns false, so the touch is reported as not consumed.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public void drawBuy(Canvas canvas, ChapterItem chapterItem, JSONObject jSONObject) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void onDestroy() {
    }

    public void setTextColor(int color) {
    }

    public boolean getIsPublication() {
        if (this.mBook == null) {
            return false;
        }
        return this.mBook.isPublication();
    }

    public void setAlgInfo(String algInfo) {
    }

    public interface BuyViewListener {
        void buyError();

        void buyLoading();

        void buySuccess(long chapterId);

        void buyUnitSuccess();

        void cancelNewUserNoBalanceAlarmCommon();

        void goToBuy(long chapterId, int type, String source);

        void goToCharge(String source);

        void goToLogin(boolean force);

        void initNewUserNoBalanceAlarm();

        void openUrl(String url);

        void showMZT(String message);
    }
}
