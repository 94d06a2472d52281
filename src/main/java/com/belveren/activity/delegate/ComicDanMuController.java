/*
 * Loads, caches and shows the barrage comments for comic pages through one ComicDanmuView. Each
 * page is keyed by book, chapter and page id. loadDanmu either serves a cached list or fetches
 * one, and the mCurrent ids mark which page's comments may appear, so late replies for other pages
 * are only cached. addDanmaku sends the reader's own comment and shows it at once. onDestroy drops
 * the view, after which the display methods do nothing.
 */
package com.belveren.activity.delegate;

import android.content.Context;

import com.jaltelio.QDReader.comic.R;
import com.belveren.activity.view.AdapterSource;
import com.belveren.activity.view.ComicDanmuView;
import com.belveren.entity.net.BarrageList;
import com.belveren.manager.ComicManager;
import com.belveren.manager.PluginManager;
import com.belveren.source.ApiResponse;
import com.belveren.source.NetSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComicDanMuController {
    private ComicDanmuView mComicDanmuView;
    /**
     * Most pages held in the cache at once; past this count the oldest key is evicted.
     */
    public static final int MAX_CATCH = 5;
    private Context mContext;
    private long mCurrentBookId;
    private long mCurrentChapterId;
    private long mCurrentPageId;

    /**
     * Count of comments last put on screen. A nonzero value means the screen is cleared before the
     * next page's comments are added, and the value is also passed to addOthersDanmaku.
     */
    private int mCurrentBarrageSize;

    /**
     * Cache keys in insertion order, oldest first; this list drives eviction for mDanmuMap, which
     * holds the comment lists, so the two must change together.
     */
    private ArrayList<String> mIdList = new ArrayList<String>();
    private HashMap<String, List<BarrageList.ComicBarrageListBean>> mDanmuMap = new HashMap<String, List<BarrageList.ComicBarrageListBean>>();

    public interface DanmakuViewPreparedCallBack {
        void prepared();
    }

    public ComicDanMuController(Context context, DanmakuViewPreparedCallBack danmakuViewPreparedCallBack) {
        mComicDanmuView = new ComicDanmuView(context, danmakuViewPreparedCallBack);
        mContext = context;
    }

    public ComicDanmuView getComicDanmuView() {
        return mComicDanmuView;
    }

    /**
     * With forShow false the call only fills the cache and leaves the current page unchanged.
     */
    public void loadDanmu(long bookid, long chapterid, long pageid, boolean forShow) {
        if (forShow) {
            mCurrentBookId = bookid;
            mCurrentChapterId = chapterid;
            mCurrentPageId = pageid;
        }

        // Key example: book 12, chapter 3, page 7 gives "12-3-7".
        String strId = Long.toString(bookid) + "-" + Long.toString(chapterid) + "-" + Long.toString(pageid);
        if (mDanmuMap.get(strId) != null) {
            if (!forShow || mComicDanmuView == null) {
                return;
            }

            // The previous page's comments are cleared only when some were shown.
            if(mCurrentBarrageSize > 0) {
                mComicDanmuView.clearDanmakusOnScreen();
            }

            mCurrentBarrageSize = mDanmuMap.get(strId).size();
            for(BarrageList.ComicBarrageListBean comicBarrageListBean : mDanmuMap.get(strId)) {
                // The reader's own comments go to addDanmaku with the current ids; all others go
                // to addOthersDanmaku with the total count.
                if(comicBarrageListBean.getUserId() ==  AccountDelegate.getLongUserId(mContext)) {
                    mComicDanmuView.addDanmaku(mCurrentBookId, mCurrentChapterId, mCurrentPageId, comicBarrageListBean.getContent());
                } else {
                    mComicDanmuView.addOthersDanmaku(comicBarrageListBean.getContent(), mCurrentBarrageSize);
                }
            }

            return;
        }

        // On a cache miss the list is fetched and handled on the main thread. A reply with a
        // nonzero code is ignored, so nothing is cached and the page is fetched again next time.
        NetSource.getBarrageListObservable(bookid,chapterid,pageid,1,200).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<BarrageList>>() {
            @Override
            public void accept(ApiResponse<BarrageList> resp) throws Exception {
                if (resp.code == 0) {
                    String strId = Long.toString(bookid) + "-" + Long.toString(chapterid) + "-" + Long.toString(pageid);
                    // A key that is already cached is removed first, so it is added again at the
                    // end as the newest entry.
                    if (mIdList.indexOf(strId) != -1) {
                        mIdList.remove(strId);
                        mDanmuMap.remove(strId);
                    }

                    // Evicts the oldest key when the cache is full; for example, with five keys
                    // cached, a sixth page pushes out mIdList[0].
                    if (mIdList.size() >= MAX_CATCH) {
                        mDanmuMap.remove(mIdList.get(0));
                        mIdList.remove(0);
                    }

                    BarrageList barrageList = resp.data;
                    // With null data nothing is added, so a key removed just above stays removed.
                    if(barrageList != null) {
                        mIdList.add(strId);
                        mDanmuMap.put(strId, barrageList.getComicBarrageList());

                        // The page is cached even when it is not shown, when the view was
                        // destroyed, or when another page is now current.
                        if(!forShow || mComicDanmuView == null || mCurrentBookId != bookid
                                || mCurrentChapterId != chapterid || mCurrentPageId != pageid) {
                            return;
                        }

                        if(mCurrentBarrageSize > 0) {
                            mComicDanmuView.clearDanmakusOnScreen();
                        }

                        mCurrentBarrageSize = barrageList.getComicBarrageList().size();
                        for(BarrageList.ComicBarrageListBean comicBarrageListBean : barrageList.getComicBarrageList()) {
                            if(comicBarrageListBean.getUserId() == AccountDelegate.getLongUserId(mContext)) {
                                mComicDanmuView.addDanmaku(mCurrentBookId, mCurrentChapterId, mCurrentPageId, comicBarrageListBean.getContent());
                            } else {
                                mComicDanmuView.addOthersDanmaku(comicBarrageListBean.getContent(), mCurrentBarrageSize);
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Sends with the ids from the adapter source but shows the text with the ids of the page last
     * loaded for display. The text is shown locally whatever the server replies.
     */
    public void addDanmaku(final String content) {
        AdapterSource adapterSource = ComicManager.getInstance().getAdapterSource();
        long comicId = adapterSource.getCurrentBookId();
        long chapterId = adapterSource.getCurrentChapterId();
        long pageOrder = adapterSource.getCurrentPageId();
        NetSource.addComicBarrageObservable(comicId, chapterId, pageOrder, content)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<Object>>() {
            @Override
            public void accept(ApiResponse<Object> resp) throws Exception {
                // A failure only shows the server's message and leaves the cache untouched.
                if (resp.code != 0) {
                    PluginManager.getInstance().getToastImpl().showToast(mContext, resp.message);
                } else {
                    PluginManager.getInstance().getToastImpl().showToast(mContext, R.string.danmu_send_success);
                    // The cache key uses the ids the request was sent with.
                    // The local copy is appended only if that page is already cached.
                    String strId = Long.toString(comicId) + "-" + Long.toString(chapterId) + "-" + Long.toString(pageOrder);
                    if (mDanmuMap.get(strId) != null) {
                        BarrageList.ComicBarrageListBean comicBarrageListBean = new BarrageList.ComicBarrageListBean();
                        comicBarrageListBean.setUserId(AccountDelegate.getLongUserId(mContext));
                        comicBarrageListBean.setContent(content);
                        mDanmuMap.get(strId).add(comicBarrageListBean);
                    }
                }
            }
        });

        // After onDestroy the request is still sent, but nothing is drawn.
        if (mComicDanmuView == null) {
            return;
        }

        mComicDanmuView.addDanmaku(mCurrentBookId, mCurrentChapterId, mCurrentPageId,content);
    }

    public void clearDanmakusOnScreen() {
        if (mComicDanmuView == null) {
            return;
        }

        mComicDanmuView.clearDanmakusOnScreen();
    }

    public void hideDanmu() {
        if (mComicDanmuView == null) {
            return;
        }

        mComicDanmuView.hideDanmu();
    }

    public void showDanmu() {
        if (mComicDanmuView == null) {
            return;
        }

        mComicDanmuView.showDanmu();
    }

    public void pauseDanmu() {
        if (mComicDanmuView == null) {
            return;
        }

        mComicDanmuView.pauseDanmu();
    }

    public void resumeDanmu() {
        if (mComicDanmuView == null) {
            return;
        }

        mComicDanmuView.resumeDanmu();
    }

    /**
     * The ids are reset to -1 so that a fetch still in flight no longer matches the current page.
     */
    public void onDestroy() {
        if (mComicDanmuView != null) {
            mComicDanmuView.onDestroy();
            mComicDanmuView = null;
        }

        mCurrentBookId = -1;
        mCurrentChapterId = -1;
        mCurrentPageId = -1;
    }
}
