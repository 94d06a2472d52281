/*
 * Drives read-aloud of reader pages by wrapping a TTSXunFeiManager built in init() and asking the
 * ITTSCallBack for the text to speak. Whitespace in that text is normalised before it goes to the
 * engine. When the engine reports a finished page, the controller either ends playback if the
 * timer has run out, or fetches and speaks the next page's text. The isStart flag is true while a
 * session runs, and isPause, set by stopTTS, is passed to each getReadText call. init() must run
 * before startTTS(), which uses the manager without a null check.
 */
package com.jaltelio.QDReader.readerengine.controller;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.tts.TTSXunFeiManager;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.callback.ITTSCallBack;

public class QDTTSController {

    private ITTSCallBack mTTSCallBack;
    private TTSXunFeiManager mTTSXunFeiManager;
    private boolean isStart;
    private boolean isPause;
    /**
     * When false, ttsNextPage turns the page before reading even if the callback still returned
     * text.
     */
    private boolean isQDReader;

    public QDTTSController(ITTSCallBack ttsCallBack) {
        mTTSCallBack = ttsCallBack;
    }

    public void init() {
        mTTSXunFeiManager = new TTSXunFeiManager(new TTSXunFeiManager.TTSNewCallBack() {

            @Override
            public void ShowToast(int resId) {
                showToast(resId);
            }

            @Override
            public void ShowNotInstalled() {
                mTTSCallBack.showNotInstalled();
            }

            @Override
            public void InitOk() {
                initFinish();
            }

            @Override
            public void NextPage() {
                // The engine finished speaking a page: the timer decides between ending the
                // session with a screen refresh and continuing.
                if (mTTSXunFeiManager.isTTSTimeOver()) {
                    endTTS();
                } else {
                    ttsNextPage();
                }
            }
        }, QDReaderUserSetting.getInstance());

    }


    public void onResume() {
        if (mTTSXunFeiManager != null && mTTSXunFeiManager.isOpenEngineSettings()) {
            mTTSXunFeiManager.update();
            mTTSXunFeiManager.setOpenEngineSettings(false);
        }
    }

    public void onDestroy() {
        if (mTTSXunFeiManager != null) {
            if (isStart) {
                endTTS();
            }
            mTTSXunFeiManager.onDestroy();
        }
    }

    public void startTTS() {
        // On first use the engine initialises asynchronously and its InitOk callback reaches
        // initFinish; later calls go straight to initFinish.
        if (!mTTSXunFeiManager.isInit()) {
            mTTSXunFeiManager.initTTS();
        } else {
            initFinish();
        }
    }

    /**
     * Returns true only for the two tag strings, after asking the callback to turn the chapter or
     * page; callers then skip speaking, so a tag is never read aloud.
     */
    public boolean processNextChapterAndStartTTS(String content) {
        boolean isAction = true;
        if ("TagNextChapterAndStartTTS".equals(content)) {
            mTTSCallBack.nextChapter();
        } else if ("TagNextPageAndStartTTS".equals(content)) {
            mTTSCallBack.nextPage();
        } else {
            isAction = false;
        }
        return isAction;
    }

    private void initFinish() {
        String readText = mTTSCallBack.getReadText(isPause);
        if (TextUtils.isEmpty(readText)) {
            endTTS();
        } else {
            mTTSCallBack.initFinish();
            // CR and LF are deleted rather than replaced, so "a\r\nb  \tc" becomes "ab c".
            readText = readText.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s+", " ");
            // isStart is set before the tag check, so a session still counts as started while a
            // chapter or page turn is pending.
            isStart = true;
            isPause = false;
            if (!processNextChapterAndStartTTS(readText)) {
                if (mTTSXunFeiManager != null) {
                    mTTSXunFeiManager.startTTS(readText);
                }
                mTTSCallBack.refreshScreen();
            }
        }
    }

    private void endTTS() {
        endTTS(true);
    }

    /**
     * Unlike stopTTS, this clears isPause and the timer string and hands isRefreshScreen to
     * cancelTTS.
     */
    public void endTTS(boolean isRefreshScreen) {
        isStart = false;
        isPause = false;
        if (mTTSXunFeiManager != null) {
            mTTSXunFeiManager.endTTS();
            mTTSXunFeiManager.setTTSTimeStr(null);
        }
        mTTSCallBack.cancelTTS(isRefreshScreen);
    }

    public void stopTTS() {
        isStart = false;
        // isPause stays true until the next initFinish, so the following getReadText call receives
        // true.
        isPause = true;
        if (mTTSXunFeiManager != null) {
            mTTSXunFeiManager.endTTS();
        }
        mTTSCallBack.refreshScreen();
    }

    public void pauseTTS() {
        if (mTTSXunFeiManager != null) {
            mTTSXunFeiManager.pauseTTS();
        }
    }

    private void ttsNextPage() {
        String readText = mTTSCallBack.getReadText(isPause);
        if (TextUtils.isEmpty(readText)) {
            // No text left on this page: nextPage returning false ends the session; otherwise the
            // new page's text is fetched.
            boolean isNextChapter = mTTSCallBack.nextPage();
            if (!isNextChapter) {
                endTTS();
                return;
            }
            readText = mTTSCallBack.getReadText(isPause);
        } else if (!isQDReader) {
            boolean isNextChapter = mTTSCallBack.nextPage();
            if (isNextChapter) {
                readText = mTTSCallBack.getReadText(isPause);
            } else {
                // An empty string here makes the check below end the session.
                readText = "";
            }
        }
        if (TextUtils.isEmpty(readText)) {
            endTTS();
        } else {
            readText = readText.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s+", " ");
            if (!processNextChapterAndStartTTS(readText)) {
                if (mTTSXunFeiManager != null) {
                    mTTSXunFeiManager.startTTS(readText);
                }
                mTTSCallBack.refreshScreen();
            }
        }
    }

    public void setTTSVoicer() {
        if (mTTSXunFeiManager != null) {
            mTTSXunFeiManager.setTTSVoicer(QDReaderUserSetting.getInstance().getSettingTTSVoicer());
        }
    }

    public boolean isSpeaking() {
        return mTTSXunFeiManager != null && mTTSXunFeiManager.isSpeaking();
    }

    public boolean isOpenEngineSettings() {
        return mTTSXunFeiManager != null && mTTSXunFeiManager.isOpenEngineSettings();
    }

    public boolean isStart() {
        return isStart;
    }

    public void setIsQDReader(boolean isQDReader) {
        this.isQDReader = isQDReader;
    }

    public TTSXunFeiManager getTTSXunFeiManager() {
        return mTTSXunFeiManager;
    }

    private void showToast(int resId) {

        switch (resId) {
            // Codes 1 and 3 end the session after the toast; code 1 passes the code itself with
            // false, while 2 and 3 map to string resources.
            case 1:
                mTTSCallBack.showToast(resId, false);
                endTTS();
                break;
            case 2:
                mTTSCallBack.showToast(R.string.langdu_kaishi);
                break;
            case 3:
                mTTSCallBack.showToast(R.string.langdu_jiesu);
                endTTS();
                break;
            default:
                break;
        }
    }
}
