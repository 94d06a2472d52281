/*
 * Reads a book chapter aloud one sentence at a time and moves playback across chapters. A single
 * shared instance is registered on the event bus and receives numbered TTSEvent messages on the
 * main thread, which it turns into calls on a ReadxTTSManager engine; init() must create that
 * engine first. Sentences come from the TTSChapterCache entry for mBookId and mChapterId:
 * getSynthesizeText picks the next readable one, initFinish hands it to the engine and adds its
 * index to mWordsToVoice, and event 34 moves mTTSSpeakPageIndex through that list. When the last
 * queued sentence ends, processNextChapterAndStartTTS picks the next or previous chapter, buying
 * or checking paid chapters on a thread pool before changeChapter posts the switch. The playing
 * state is kept in the static mIsSpeak, which other classes read.
 */
package com.daltetix.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDVipPriceItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.utils.TextUtil;
import com.daltetix.audio.ReadXMediaPlayer;
import com.daltetix.main.AppUseTimeStatController;
import com.daltetix.tts.control.TTSChapterContentLoader;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.tts.listener.TTSBaiduCallBack;
import com.daltetix.tts.notification.NotificationUtils;
import com.daltetix.tts.object.TTSChapterCache;
import com.daltetix.tts.object.TTSChapterCacheItem;
import com.daltetix.tts.object.TTSEntity;
import com.daltetix.tts.service.TTSService;
import com.daltetix.tts.util.TTSFileUtil;
import com.daltetix.tts.util.TTSStateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TTSController implements GetChapterContentCallBack {

    /**
     * Created only by init(), and most methods use it without a null check, so init() must run
     * before any playback event arrives.
     */
    private ReadxTTSManager mReadxTTSManager;
    private TTSChapterContentLoader mTTSChapterContentLoader;
    public static final String TAG_NEXT_CHAPTER_AND_START_TTS = "TagNextChapterAndStartTTS";
    private long mBookId, mChapterId;
    private static TTSController mInstance;
    private TTSChapterCacheItem mTTSChapterCacheItem;
    /**
     * Sentence list of the current chapter's cache item, set by getSynthesizeText; events 34, 15
     * and 8 index into it, so they assume a sentence has already been requested.
     */
    private ArrayList<String> sentencesItems;
    public Context mContext;
    private final AudioFocusManager mAudioFocusManager;
    private TTSEntity mTTSEntity;
    public static int mIsSpeak;/* 0 停止 1 播放 2 暂停 */
    /**
     * Sentence indices in the order they were handed to the engine; mTTSSpeakPageIndex is a
     * position in this list, not a sentence index, and clearWordsToVoice resets both together.
     */
    private ArrayList<Integer> mWordsToVoice = new ArrayList();


    /**
     * Text and number left by event 5 for a seek: the next getSynthesizeText skips ahead to the
     * first sentence containing this text, searching from mTTSNumber - 10, then clears both.
     */
    private String mTTSSynthesizeText = null;
    private int mTTSNumber = -1;
    public static final String CHAPTER_CONTENT_LOAD_ERROR = "章节加载失败，请确认网络情况";
    /**
     * Index of the last sentence taken for synthesis; it is written back to the cache item so the
     * next call continues after it.
     */
    private int ttsSynthesizePageIndex = -1;
    /**
     * -1 before anything is spoken; event 34 adds one each time, so it equals mWordsToVoice.size()
     * - 1 while the newest queued sentence is being read.
     */
    private int mTTSSpeakPageIndex = -1;
    /**
     * Target chosen by gotoReadNextChapter and used by changeChapter; -1 means none chosen.
     */
    private long nextChapterId = -1;
    /**
     * A sentence is preloaded only while the main buffer plus that sentence stays within this many
     * characters.
     */
    private static final int MAX_CHARS_FOR_TTS = 200;
    /**
     * Kept as strings because they arrive as event messages; the speed is parsed with
     * Integer.valueOf when applied, so it must be numeric.
     */
    private String mSpeedLevel = "5";
    private String mCurrentVoice = "1";
    /**
     * Set to true just before a fixed message is spoken instead of book text, so the next event 10
     * is consumed without starting another sentence, and events 6 and 7 skip chapter changes;
     * startTTS resets it.
     */
    private boolean mIsContinueSpeek = false;
    /**
     * Cap on how many characters of one sentence are passed to the engine at once.
     */
    private static final int MAX_LIMIT_CHARS_FOR_TTS = 500;

    public long getBookId() {
        return mBookId;
    }

    public long getChapterId() {
        return mChapterId;
    }

    public ReadxTTSManager getReadxTTSManager() {
        return mReadxTTSManager;
    }

    /**
     * Creates no engine here; init() does that, so a new instance cannot play until init() has
     * run.
     */
    public TTSController(Context context) {
        mContext = context;
        mTTSEntity = new TTSEntity();
        mAudioFocusManager = new AudioFocusManager(context);
    }

    /**
     * The context of the first call is kept for the life of the instance; later contexts are
     * ignored. Registration on the bus happens only when the instance is created, so
     * handleTTSEvent is never registered twice.
     */
    public synchronized static TTSController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TTSController(context);
            BusProvider.getInstance().register(mInstance);
        }
        return mInstance;
    }

    public void init() {
        if (mReadxTTSManager == null)
            mReadxTTSManager = new ReadxTTSManager(mContext);
    }

    /**
     * Unregisters before ending playback, so the events posted by endTTS are not handled by this
     * instance. The singleton is cleared only if it is still this object, so a newer instance is
     * left in place.
     */
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        synchronized (TTSController.class) {
            if (mInstance == this)
                mInstance = null;
        }
        if (mReadxTTSManager != null) {
            endTTS();
            mReadxTTSManager.onDestroy();
        }
    }

    public void setChapterId(long bookId, long chapterId) {
        mChapterId = chapterId;
        mBookId = bookId;
        mTTSEntity.setChapterID(mChapterId);
        mTTSEntity.setBookId(mBookId);
    }

    public void setTTSChapterContentLoader(TTSChapterContentLoader ttsChapterContentLoader) {
        mTTSChapterContentLoader = ttsChapterContentLoader;
    }

    public TTSChapterContentLoader getTTSChapterContentLoader() {
        return mTTSChapterContentLoader;
    }

    /**
     * Requires setTTSChapterContentLoader to have been called; the loaded content is reported
     * later as an event, and event 11 then starts reading.
     */
    public void getContent(boolean mIsReadCompleted, boolean isOpenCache) {
        mTTSChapterContentLoader.setChapterInfo(mBookId, mChapterId, mIsReadCompleted, isOpenCache);
        mTTSChapterContentLoader.getContent();
    }

    /**
     * When the engine is not ready, initTTS is started and nothing is read yet; event 1 marks the
     * engine ready and calls this again, which then reaches initFinish.
     */
    private void startTTS() {
        mIsContinueSpeek = false;
        if (!mReadxTTSManager.isInit()) {
            mReadxTTSManager.initTTS();
        } else {
            initFinish();
        }
    }

    /**
     * Acts only when tag equals TAG_NEXT_CHAPTER_AND_START_TTS and otherwise returns false, so
     * initFinish can pass ordinary sentence text and go on reading. Returning true tells the
     * caller that this method has taken over playback.
     */
    private synchronized boolean processNextChapterAndStartTTS(String tag, boolean isNext, boolean isDelay, boolean isNotification) {
        if (TAG_NEXT_CHAPTER_AND_START_TTS.equals(tag)) {
            // A timer that has run out ends playback here instead of moving to another chapter.
            if (mReadxTTSManager.isTTSTimeOver(true)) {
                Log.v("Yu1000", "isTTSTimeOver true");
                BusProvider.getInstance().post(new TTSEvent(27, "NO_TIMGING"));
                stopTTS();
                return true;
            } else {
                Log.v("Yu1000", "isTTSTimeOver false");
            }
            long nextChapterId = -1;
            if (isNext) {
                nextChapterId = TTSStateUtils.getNextChapter(mBookId, mChapterId);
            } else {
                nextChapterId = TTSStateUtils.getPreChapter(mBookId, mChapterId);
            }
            // No neighbouring chapter exists. If queued sentences remain after the one being
            // spoken, it waits; the check runs again when the last one finishes.
            if (nextChapterId == -1) {
                if (mTTSSpeakPageIndex < mWordsToVoice.size() - 1)
                    return true;
                BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
                FloatWindowControler.dismissWindowNotShowAgain(mContext);
                BusProvider.getInstance().post(new TTSEvent(24, "" + mChapterId));
                if (isNext) {
                    QDReaderEvent event = new QDReaderEvent(165);
                    event.setChapterId(mChapterId);
                    BusProvider.getInstance().post(event);
                }
                // Runs off the main thread so the optional one-second pause before the
                // end-of-content message does not block event delivery.
                new Thread("TagNextChapterAndStartTTS-processNextChapterAndStartTTS") {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (isDelay)
                                Thread.sleep(1000);
                            TTSController.this.stopTTS();
                            mIsContinueSpeek = true;
                            mReadxTTSManager.startTTS("没有更多内容了");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                return true;
            } else {
                ChapterItem item = QDChapterManager.getInstance(mBookId).getChapterByChapterId(nextChapterId);
                if (item == null)
                    return true;
                // Free chapters and books under a limited free period switch at once, whatever
                // sentence is playing.
                if (item.IsVip == 0) {
                    Log.v("Yu1000", "IsVip=0");
                    gotoReadNextChapter(nextChapterId, isNotification);
                    return true;
                }
                if (TTSStateUtils.isLimitFree(mBookId)) {
                    gotoReadNextChapter(nextChapterId, isNotification);
                    Log.v("Yu1000", "isLimitFree");
                    return true;
                }
                // Paid chapters are handled only once the last queued sentence is playing; before
                // that the call returns true and does nothing.
                if (mTTSSpeakPageIndex == mWordsToVoice.size() - 1) {
                    // Depending on the book state, the chapter is bought right away, or its
                    // authorization is checked and playback shows as paused.
                    if (TTSStateUtils.checkBookState(mBookId)) {
                        Log.v("Yu1000", "autobuy true");
                        bookingChapter(nextChapterId, true, isNotification);
                    } else {
                        Log.v("Yu1000", "autobuy false");
                        bookUnSubscribedChapter(nextChapterId, true, isNotification);
                        NotificationUtils.ShowNotification(mContext, mTTSEntity, false);
                        FloatWindowControler.changePlayStatus(false);
                        BusProvider.getInstance().post(new TTSEvent(24, "" + nextChapterId));
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stops speech first, then asks the server about the chapter on a pool thread. When
     * getIsAuthorize() is 0 it posts event 32 and speaks a fixed message, with the continue flag
     * set so that message does not trigger another sentence. Any other answer moves on to the
     * chapter. Exceptions, including an interrupted sleep, are printed and dropped.
     */
    public void bookUnSubscribedChapter(long mNextChapterId, boolean isDelay,boolean isNotification) {
        stopTTS();
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = BuyApi.getVipChapterInfo(mBookId, mNextChapterId).getJson();
                    if (json != null) {
                        JSONObject mData = json.optJSONObject("data");
                        QDVipPriceItem item = new QDVipPriceItem(mData);
                        if (item.getIsAuthorize() == 0) {
                            BusProvider.getInstance().post(new TTSEvent(32, "" + mNextChapterId));
                            if (isDelay)
                                Thread.sleep(1000);
                            mIsContinueSpeek = true;
                            mReadxTTSManager.startTTS("当前为付费章节，请购买后再收听");
                            if (mTTSSpeakPageIndex == mWordsToVoice.size() - 1)
                                gotoReadNextChapter(mNextChapterId,isNotification);
                        } else
                            gotoReadNextChapter(mNextChapterId,isNotification);
                    } else {
                        if (mTTSSpeakPageIndex == mWordsToVoice.size() - 1)
                            gotoReadNextChapter(mNextChapterId,isNotification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Buys the single chapter on a pool thread. On success, event 28 is posted while the catalog
     * screen is in front; otherwise the chapter is switched directly.
     */
    public void bookingChapter(long mNextChapterId, boolean isDelay,boolean isNotification) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                BuyApi.BuyListener listener = new BuyApi.BuyListener() {
                    @Override
                    public void onSuccess(String msg) {
                        if (TTSCatalogActivity.isInFront) {
                            BusProvider.getInstance().post(new TTSEvent(28, "" + mNextChapterId));
                        } else
                            gotoReadNextChapter(mNextChapterId,isNotification);
                    }

                    @Override
                    public void onError(int code, String Msg) {
                        // These two error codes are treated like a success and move to the
                        // chapter; any other code stops speech and speaks a fixed failure message.
                        if (code == -28021 || code == -28006) {
                            gotoReadNextChapter(mNextChapterId,isNotification);
                        } else {
                            stopTTS();
                            mIsContinueSpeek = true;
                            BusProvider.getInstance().post(new TTSEvent(32, "" + mNextChapterId));
                            try {
                                if (isDelay)
                                    Thread.sleep(1000);
                                mReadxTTSManager.startTTS("订阅章节失败，请购买后再收听");
                                if (mWordsToVoice.size() - 1 == mTTSSpeakPageIndex)
                                    gotoReadNextChapter(mNextChapterId,isNotification);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                };
                ArrayList<String> chapterIds = new ArrayList<String>();
                chapterIds.add(String.valueOf(mNextChapterId));
                BuyApi.buyVipChapter(mContext, mBookId, chapterIds, 3, null, listener);
            }
        });
    }

    /**
     * Only records the target unless isNotification is true. Calls that pass false, such as the
     * one from initFinish, leave the actual switch to a later call.
     */
    private void gotoReadNextChapter(long nextChapterId,boolean isNotification) {
        if (nextChapterId != -1) {
            this.nextChapterId = nextChapterId;
            if(isNotification)
                changeChapter();
        }
    }

    /**
     * Synchronized with processNextChapterAndStartTTS because both read and write the sentence and
     * queue indices. An empty or null sentence ends the call, which is how reading stops at the
     * end of the cached sentences.
     */
    private synchronized void initFinish() {
        String str = getSynthesizeText();
        if (TextUtils.isEmpty(str)) {
            return;
        } else {
            // Line breaks are removed and runs of whitespace become one space before the text is
            // checked and spoken.
            str = str.replaceAll("\\r", "").replaceAll("\\n", "")
                    .replaceAll("\\s+", " ");
        }
        boolean result = processNextChapterAndStartTTS(str, true, true, false);
        if (result)
            return;
        if (mReadxTTSManager == null)
            return;
        setIsSpeaking(1);
        // Stops the shared media player so it does not play over the speech.
        ReadXMediaPlayer.getInstance(mContext).stop();
        Log.v("Yu1000", "readStr:" + str);
        mReadxTTSManager.startTTS(str);
        // The index is added after startTTS is called, so the queue position matches the order in
        // which the engine received sentences.
        mWordsToVoice.add(ttsSynthesizePageIndex);
        // This class receives its own event 21 too and answers it with resumeTTS and a playing
        // notification.
        BusProvider.getInstance().post(new TTSEvent(21, "RESUME"));
        // A timer that has just run out pauses right after the sentence is queued and clears the
        // deadline, so the pause fires only once.
        if (mReadxTTSManager.isTTSTimeOver(false)) {
            mReadxTTSManager.setTTSTimeStr(0);
            pauseTTS();
            BusProvider.getInstance().post(new TTSEvent(31, "TIMING_PAUSE"));
        }
    }

    private void endTTS() {
        endTTS(true);
    }

    /**
     * Unlike stopTTS, this also clears the timer and posts event 24 with "-1" instead of a chapter
     * id.
     */
    private void endTTS(boolean isUserStop) {
        if (mReadxTTSManager != null) {
            setIsSpeaking(0);
            mReadxTTSManager.endTTS();
            mReadxTTSManager.setTTSTimeStr(0);
            BusProvider.getInstance().post(new TTSEvent(24, "-1"));
        }
    }

    /**
     * Posts event 25 after stopping; the queue indices are left as they are, and callers that
     * restart from a new place call clearWordsToVoice themselves.
     */
    public void stopTTS() {
        if (mReadxTTSManager != null) {
            Log.v("Yu1000", "stop");
            setIsSpeaking(0);
            mReadxTTSManager.stopTTS();
            BusProvider.getInstance().post(new TTSEvent(25, "TTS_TEXT_CANCELHIGHLIGHT"));
        }
    }

    public void pauseTTS() {
        if (mReadxTTSManager != null) {
            setIsSpeaking(2);
            mReadxTTSManager.pauseTTS();
        }
    }

    /**
     * Audio focus is requested again on resume because event 5 gives it up.
     */
    public void resumeTTS() {
        if (mReadxTTSManager != null) {
            setIsSpeaking(1);
            mReadxTTSManager.resumeTTS();
            mAudioFocusManager.requestAudioFocus();
        }
    }

    /**
     * Takes exactly one readable sentence after the cached index and records its index back into
     * the cache item. When the cache entry is missing it speaks the load-error message instead and
     * returns null.
     */
    private String getSynthesizeText() {
        StringBuffer buffer = new StringBuffer();
        StringBuffer preloadBuffer = new StringBuffer();
        mTTSChapterCacheItem = TTSChapterCache.getInstance().get(mChapterId, mBookId);
        if (mTTSChapterCacheItem == null) {
            stopTTS();
            mIsContinueSpeek = true;
            mReadxTTSManager.startTTS(CHAPTER_CONTENT_LOAD_ERROR);
            return null;
        }
        ttsSynthesizePageIndex = mTTSChapterCacheItem.getTtsSynthesizePageIndex();
        // Seek from event 5: for example mTTSNumber 25 sets the index to 15, so the search below
        // starts at sentence 16.
        if (mTTSNumber != -1) {
            ttsSynthesizePageIndex = mTTSNumber - 10;
            mTTSNumber = -1;
        }
        if (ttsSynthesizePageIndex >= mTTSChapterCacheItem.getTTSSentenses().size())
            return null;
        sentencesItems = mTTSChapterCacheItem.getTTSSentenses();
        int count = sentencesItems.size();
        // A negative index, such as the -1 from a reset, is raised so the loop starts at sentence
        // 0.
        for (int i = ttsSynthesizePageIndex + 1 < 0 ? 0 : ttsSynthesizePageIndex + 1; i < count; i++) {
            String item = sentencesItems.get(i);
            item = TTSFileUtil.filterWords(item);
            Log.v("Yu1000", "item:" + item + " ttsSynthesizePageIndex" + ttsSynthesizePageIndex);
            // Sentences that are empty after filtering are skipped, and the index moves with them
            // so it stays one behind i.
            if (item.length() == 0) {
                ttsSynthesizePageIndex++;
                continue;
            }
            if (mTTSSynthesizeText != null) {
                if (!item.contains(TTSFileUtil.filterWords(mTTSSynthesizeText))) {
                    ttsSynthesizePageIndex++;
                    continue;
                }
                // On a match the index is set one before i, so the increment below leaves it on
                // the matched sentence. For example, a match at i = 20 records 20.
                i--;
                ttsSynthesizePageIndex = i;
                mTTSSynthesizeText = null;
            }
            mTTSSynthesizeText = null;
            if (buffer.length() == 0) {
                buffer.append(item.substring(0, Math.min(item.length(), (MAX_LIMIT_CHARS_FOR_TTS))));
                ttsSynthesizePageIndex++;
                mTTSChapterCacheItem.setTtsSynthesizePageIndex(ttsSynthesizePageIndex);
            }
            // While nothing has been synthesized yet for this chapter, a short sentence is also
            // preloaded. Because the buffer already holds the sentence, this only happens for
            // sentences of 100 characters or fewer: 80 gives 160, which is within 200, while 120
            // gives 240, which is not.
            if (!TTSBaiduCallBack.isSynthesized) {
                if (preloadBuffer.length() < 20) {
                    if (buffer.length() + item.length() <= MAX_CHARS_FOR_TTS) {
                        preloadBuffer.append(item.substring(0, Math.min(item.length(), (MAX_LIMIT_CHARS_FOR_TTS))));
                    }
                }
            }
            // only the first readable sentence is taken
            break;
        }
        // The preload call and event 22 are still made when preloadBuffer is empty.
        if (!TTSBaiduCallBack.isSynthesized) {
            BusProvider.getInstance().post(new TTSEvent(22, preloadBuffer.toString()));
            mReadxTTSManager.firstSynthesiseTTS(preloadBuffer.toString());
        }
        Log.v("Yu1000", "SynthesizePageIndex" + ttsSynthesizePageIndex + "  " + buffer.toString());
        return buffer.toString();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPaging(ChapterContentItem chapterContentItem, long totalPagesCount) {
    }

    /**
     * Load failures are spoken as a fixed message; the continue flag stops that message from being
     * followed by another sentence.
     */
    @Override
    public void onError(String error, int errorCode) {
        stopTTS();
        mIsContinueSpeek = true;
        mReadxTTSManager.startTTS(CHAPTER_CONTENT_LOAD_ERROR);
    }

    @Override
    public void onSuccess(boolean doNextJob) {

    }

    @Override
    public void onBuy(final String msg, final long nextChapterId) {

    }


    /**
     * All cases run on the main thread. Most cases use mReadxTTSManager without a null check, and
     * cases 4, 16 and 17 also use mTTSChapterCacheItem, so these events assume playback has been
     * set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTTSEvent(TTSEvent event) {
        switch (event.getEventId()) {
            case 1:
                // Runs only once per engine: it marks the engine ready, applies the stored voice
                // and speed, and then startTTS goes straight to initFinish.
                if (!mReadxTTSManager.isInit()) {
                    mReadxTTSManager.setIsInit(true);
                    mReadxTTSManager.setTTSVoicer(mCurrentVoice);
                    mReadxTTSManager.setTTSSpeed(Integer.valueOf(mSpeedLevel));
                    Log.v("Yu1000", "EVENT_TTS_INIT_SUCCESS");
                    startTTS();
                    mAudioFocusManager.requestAudioFocus();
                }
                break;
            case 2:
                QDToast.showAtCenter(mContext, event.getMessage(), QDToast.LENGTH_SHORT);
                break;
            case 3:
                QDToast.showAtCenter(mContext, event.getMessage(), QDToast.LENGTH_SHORT);
                break;
            case 4:
                // Moves the cached index back one so the last sentence taken is read again; for
                // example 7 becomes 6, and reading restarts at sentence 7.
                if (event.getMessage().equals("AGAIN_START")) {
                    mTTSChapterCacheItem.setTtsSynthesizePageIndex(ttsSynthesizePageIndex - 1);
                }
                Log.v("Yu1000", "EVENT_TTS_START");
                startTTS();
                break;
            case 16:
                mCurrentVoice = event.getMessage();
                if (mReadxTTSManager.isInit()) {
                    // The next start reads the sentence queued at mTTSSpeakPageIndex under the new
                    // voice. Nothing spoken yet gives -1, which restarts at sentence 0.
                    mTTSChapterCacheItem.setTtsSynthesizePageIndex(mTTSSpeakPageIndex > -1 && mTTSSpeakPageIndex < mWordsToVoice.size() ? mWordsToVoice.get(mTTSSpeakPageIndex) - 1 : -1);
                    clearWordsToVoice();
                    mReadxTTSManager.setTTSVoicer(mCurrentVoice);
                }
                break;
            case 17:
                mSpeedLevel = event.getMessage();
                if (mReadxTTSManager.isInit()) {
                    // Same rule as the voice change: with queue [4, 5, 6] and speak position 1,
                    // the cache index becomes 4, so sentence 5 is read again at the new speed.
                    mTTSChapterCacheItem.setTtsSynthesizePageIndex(mTTSSpeakPageIndex > -1 && mTTSSpeakPageIndex < mWordsToVoice.size() ? mWordsToVoice.get(mTTSSpeakPageIndex) - 1 : -1);
                    clearWordsToVoice();
                    mReadxTTSManager.setTTSSpeed(Integer.valueOf(mSpeedLevel));
                }
                break;
            case 18:
                String timeSet = event.getMessage();
                // Minutes become an absolute deadline in milliseconds; for example "30" sets now
                // plus 1,800,000. Zero minutes stores 0, which clears the timer.
                long setTime = System.currentTimeMillis() + Integer.valueOf(timeSet) * 60 * 1000;
                setTime = Integer.valueOf(timeSet) == 0 ? 0 : setTime;
                mReadxTTSManager.setTTSTimeStr(setTime);
                break;
            case 19:
                String chapterCount = event.getMessage();
                mReadxTTSManager.setChapterConuntdown(Integer.valueOf(chapterCount));
                break;
            case 20:
                // Pausing is ignored unless speech is playing, so the notification is not switched
                // to paused twice.
                if (getIsSpeaking() != 1)
                    return;
                pauseTTS();
                NotificationUtils.ShowNotification(mContext, mTTSEntity, false);
                BusProvider.getInstance().post(new TTSEvent(24, "" + mChapterId));
                break;
            case 21:
                resumeTTS();
                NotificationUtils.ShowNotification(mContext, mTTSEntity, true);
                BusProvider.getInstance().post(new TTSEvent(24, "" + mChapterId));
                break;
            case 34:
                // Moves to the next queued sentence and posts event 12 with the book id, its
                // sentence index and its text. A position past the end of the queue is ignored.
                mTTSSpeakPageIndex++;
                Log.v("Yu1000", "mTTSSpeakPageIndex:" + mTTSSpeakPageIndex + " mWordsToVoice:" + mWordsToVoice.size());
                if (mWordsToVoice.size() <= mTTSSpeakPageIndex)
                    return;
                int synthesizeIndex = mWordsToVoice.get(mTTSSpeakPageIndex);
                HashMap hashMap = new HashMap();
                hashMap.put("BookId", "" + mBookId);
                hashMap.put("TTSSynthesizeIndex", "" + synthesizeIndex);
                hashMap.put("TTSSynthesizeString", sentencesItems.get(synthesizeIndex));
                BusProvider.getInstance().post(new TTSEvent(12, hashMap));
                break;
            case 35:
                if (mWordsToVoice.size() <= mTTSSpeakPageIndex)
                    return;
                Log.v("Yu1000", "mWordsToVoice.size()" + (mWordsToVoice.size() - 1) + " index:" + mTTSSpeakPageIndex);
                Log.v("Yu1000", "EVENT_TTS_SPEAK_STOP");
                // Only the end of the last queued sentence leads to the next-chapter step.
                if (mTTSSpeakPageIndex == mWordsToVoice.size() - 1) {
                    processNextChapterAndStartTTS(TAG_NEXT_CHAPTER_AND_START_TTS, true, false, true);
                }
                break;
            case 5:
                String content = (String) event.getEventMap().get("TTSSynthesizeText");
                // processNextChapterAndStartTTS posts this event with "STOP"; any other text is a
                // seek target kept for getSynthesizeText. Every case clears the queue, stops and
                // gives up audio focus.
                if (!"STOP".equals(content)) {
                    mTTSSynthesizeText = content;
                    mTTSNumber = (int) event.getEventMap().get("TTSNumber");
                }
                clearWordsToVoice();
                stopTTS();
                mAudioFocusManager.abandonAudioFocus();
                break;
            case 6:
                stopTTS();
                // Manual next and previous chapter are ignored while a fixed message is being
                // spoken.
                if (!mIsContinueSpeek)
                    processNextChapterAndStartTTS(TAG_NEXT_CHAPTER_AND_START_TTS, true, false, true);
                break;
            case 7:
                stopTTS();
                if (!mIsContinueSpeek)
                    processNextChapterAndStartTTS(TAG_NEXT_CHAPTER_AND_START_TTS, false, false, true);
                break;
            case 11:
                mAudioFocusManager.requestAudioFocus();
                // With no page layout cached for the chapter, a position of 0 is posted with event
                // 29 before reading starts.
                if (QDRichPageCache.getInstance().get(mChapterId, mBookId) == null) {
                    HashMap hashMap1 = new HashMap();
                    hashMap1.put("BookId", mBookId);
                    hashMap1.put("ChapterId", mChapterId);
                    hashMap1.put("Progrocess", 0);
                    BusProvider.getInstance().post(new TTSEvent(29, hashMap1));
                }
                Log.v("Yu1000", "EVENT_TTS_GET_CONTENT_FINISHED");
                startTTS();
                break;
            case 10:
                // The first synthesis finish after a fixed message only clears the flag, so
                // reading does not carry on after that message.
                if (mIsContinueSpeek) {
                    mIsContinueSpeek = false;
                    return;
                }
                Log.v("Yu1000", "EVENT_TTS_SYNTHESIZE_FINISHED");
                startTTS();
                break;
            case 33:
                // Resumes only from the paused state; in any other state it just shows the
                // notification as not playing.
                if (getIsSpeaking() == 2) {
                    resumeTTS();
                    NotificationUtils.ShowNotification(mContext, mTTSEntity, true);
                    BusProvider.getInstance().post(new TTSEvent(24, "" + mChapterId));
                } else {
                    NotificationUtils.ShowNotification(mContext, mTTSEntity, false);
                }
                break;
            case 15:
                int position = event.getTTSProcess();
                if (position < 0)
                    return;
                if (mTTSChapterCacheItem == null)
                    return;
                // Scales a position within TTSService.mTotalTime to a sentence index minus one.
                // For example 40 sentences, position 30 and a total of 120 give 9, so reading
                // restarts at sentence 10. Position 0 gives -1, which restarts at sentence 0.
                int mPageIndex = sentencesItems.size() * position / TTSService.mTotalTime - 1;
                // A position at the very end maps to the last sentence and is passed to
                // processNextChapterAndStartTTS instead of seeking.
                if (mPageIndex == sentencesItems.size() - 1) {
                    processNextChapterAndStartTTS(sentencesItems.get(mPageIndex), true, true, false);
                    return;
                }
                mTTSChapterCacheItem.setTtsSynthesizePageIndex(mPageIndex);
                clearWordsToVoice();
                stopTTS();
                Log.v("Yu1000", "EVENT_TTS_PLAY_POSITION");
                startTTS();
                break;
            case 8:
                if (mTTSChapterCacheItem == null)
                    break;
                // Finds where the current sentence sits in the page layout. A negative cache index
                // is treated as sentence 0.
                int sentenceIndex = mTTSChapterCacheItem.getTtsSynthesizePageIndex();
                sentenceIndex = sentenceIndex < 0 ? 0 : sentenceIndex;
                String currentSentence = sentencesItems.get(sentenceIndex);
                if (currentSentence == null)
                    return;
                currentSentence = TextUtil.filterWords(currentSentence);
                int beginIndex = 0;
                QDRichPageCacheItem item = QDRichPageCache.getInstance().get(mChapterId, mBookId);
                if (item != null) {
                    int index = 0;
                    outer:
                    for (QDRichPageItem pageItem : item.getPageItems()) {
                        ArrayList<QDBookSentencesItem> list = pageItem.getSentencesItems();
                        for (QDBookSentencesItem sentencesItem : list) {
                            // The counter starts at 1 and counts every page sentence, including
                            // short ones skipped below. The first sentence of more than two
                            // filtered characters that the current sentence contains, at or after
                            // the cached index, gives its page's start position.
                            index++;
                            String sentence = sentencesItem.getSentenceContent();
                            sentence = TextUtil.filterWords(sentence) ;
                            if (sentence.length() <= 2)
                                continue;
                            if (currentSentence.contains(sentence) && index >= sentenceIndex) {
                                beginIndex = pageItem.getStartPos();
                                break outer;
                            }
                        }
                    }
                }
                // With no cache or no match, position 0 is posted.
                HashMap hashMap2 = new HashMap();
                hashMap2.put("BookId", mBookId);
                hashMap2.put("ChapterId", mChapterId);
                hashMap2.put("Progrocess", beginIndex);
                BusProvider.getInstance().post(new TTSEvent(29, hashMap2));
                break;
            default:
                break;
        }
    }

    private void clearWordsToVoice() {
        mTTSSpeakPageIndex = -1;
        mWordsToVoice.clear();
    }

    /**
     * Saves the reading position for the new chapter and posts reader event 165 with the chapter
     * just finished. Resetting the synthesized state lets the first sentence of the new chapter be
     * preloaded; event 13 then carries the book and new chapter ids.
     */
    private void changeChapter() {
        Log.v("Yu1000", "" + nextChapterId);
        saveCurPosition(nextChapterId);
        QDReaderEvent event = new QDReaderEvent(165);
        event.setChapterId(mChapterId);
        BusProvider.getInstance().post(event);
        clearWordsToVoice();
        HashMap params = new HashMap();
        params.put("BookId", mBookId);
        params.put("ChapterId", nextChapterId);
        TTSBaiduCallBack.setSynthesizedState(false);
        BusProvider.getInstance().post(new TTSEvent(13, params));
        BusProvider.getInstance().post(
                new TTSEvent(24, "" + nextChapterId));
    }

    /**
     * Static because the state is shared with other classes; each change is also reported to
     * AppUseTimeStatController.
     */
    public static void setIsSpeaking(int isSpeaking) {
        mIsSpeak = isSpeaking;
        AppUseTimeStatController.getInstance().ttsStateChange();
    }

    public static int getIsSpeaking() {
        return mIsSpeak;
    }

    /**
     * Progress is the chapter's index divided by the chapter count, for example 5 of 20 gives
     * 0.25; a count of 0 gives 0 instead of dividing by zero. The page index stored is the unread
     * value minus one.
     */
    private void saveCurPosition(long chapterId) {
        String chapterName = QDChapterManager.getInstance(mBookId, true).getChapterNameByChapterId(chapterId);
        int chaptersCount = QDChapterManager.getInstance(mBookId, true).getChaptersCount();
        int chapterIndex = QDChapterManager.getInstance(mBookId, true).getChapterIndexByChapterId(chapterId);
        int chapterInfo = QDChapterManager.getInstance(mBookId, true).getUnReadChapter(chapterIndex);
        int mPageIndex = chapterInfo - 1;
        QDBookManager.getInstance().UpdateBookPosition(
                mBookId, chapterId, 0L, 1L, chaptersCount == 0 ? 0 : (float) chapterIndex / (float) chaptersCount, mPageIndex, chapterName, 0, false);

    }
}
