package com.daltetix.pages.main;

import com.orhanobut.hawk.Hawk;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.CommunityRedInfoBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.user.QDUserManager;
import com.sina.weibo.sdk.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CommunityPoller {
    private static CommunityPoller instance;
    /**
     * 延时多少秒后再首次查询
     */
    private static final int DELAY = 4;
    /**
     * 每隔多少秒查询一次
     */
    private static final int PERIOD = 2 * 60;

    private static Disposable mDisposable;
    public CommunityRefreshCallback callback;

    private static final String KEY_COMMUNITY_MESSAGE = "com.welvitec.app.Community_Poller";

    private CommunityRedInfoBean mCommunityMessageBean;

    public static CommunityPoller getInstance() {
        if (instance == null) {
            instance = new CommunityPoller();
        }
        return instance;
    }

    private CommunityPoller() {
    }


    public void startWork() {
        mDisposable = Observable.interval(DELAY, PERIOD, TimeUnit.SECONDS)
                .map(aLong -> aLong + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> task());
    }

    /**
     * 可以手动触发查询
     */
    public void reStart() {
        stopWork();
        startWork();
    }

    private void task() {
        LogUtil.d("CommunityPoller :", "CommunityPoller--");
        RetrofitManager.getInstance().getService(HomeService.class).getCommunityRedInfo()
                .subscribe(new ReadxSubscriber<CommunityRedInfoBean>() {
                    @Override
                    protected void onSuccess(CommunityRedInfoBean data) {
                        LogUtil.d("CommunityPoller :", String.valueOf(data));

                        if (data == null) {
                            return;
                        }

                        mCommunityMessageBean = data;

                        //如果新消息总数为0，就无需比较本地数据，直接返回
                        if (data.fansCount <= 0 && data.replyCount <= 0 && data.likeCount <= 0 && data.firstPostNum <= 0) {
                            if (callback != null) {
                                callback.onRefresh(data);
                            }
                            return;
                        }

                        //此时服务器有最新消息的数据
                        CommunityRedInfoBean redInfoBean = getLocalCommunityRedInfo();
                        if (redInfoBean != null) {
                            if (redInfoBean.fansCount > data.fansCount) {
                                redInfoBean.fansCount = data.fansCount;
                            }
                            if (redInfoBean.replyCount > data.replyCount) {
                                redInfoBean.replyCount = data.replyCount;
                            }
                            if (redInfoBean.likeCount > data.likeCount) {
                                redInfoBean.likeCount = data.likeCount;
                            }
                            saveLocalCommunityRedInfo(redInfoBean);
                        }

                        //数据合并
                        CommunityRedInfoBean newData = mergeServerAndLocalData(data);
                        if (callback != null) {
                            callback.onRefresh(newData);
                        }
                    }
                });
    }

    private CommunityRedInfoBean mergeServerAndLocalData(CommunityRedInfoBean data) {
        CommunityRedInfoBean redInfoBean = getLocalCommunityRedInfo();
        if (redInfoBean == null) {
            redInfoBean = new CommunityRedInfoBean();
        }

        CommunityRedInfoBean newData = new CommunityRedInfoBean();
        newData.fansCount = data.fansCount - redInfoBean.fansCount;
        newData.likeCount = data.likeCount - redInfoBean.likeCount;
        newData.replyCount = data.replyCount - redInfoBean.replyCount;
        newData.firstPostNum = data.firstPostNum - redInfoBean.firstPostNum;
        return newData;
    }

    public void sendAlreadyRead(boolean likeClear, boolean repliesClear, boolean fansClear, int firstPostUnreadCount) {
        //数据合并
        if (mCommunityMessageBean == null) {
            return;
        }

        CommunityRedInfoBean redInfoBean = getLocalCommunityRedInfo();
        if (redInfoBean == null) {
            redInfoBean = new CommunityRedInfoBean();
        }
        if (likeClear) {
            redInfoBean.likeCount = mCommunityMessageBean.likeCount;
        }
        if (repliesClear) {
            redInfoBean.replyCount = mCommunityMessageBean.replyCount;
        }
        if (fansClear) {
            redInfoBean.fansCount = mCommunityMessageBean.fansCount;
        }
        redInfoBean.firstPostNum = firstPostUnreadCount <= 0 ? mCommunityMessageBean.firstPostNum : firstPostUnreadCount;
        saveLocalCommunityRedInfo(redInfoBean);
        CommunityRedInfoBean newData = mergeServerAndLocalData(mCommunityMessageBean);
        if (callback != null) {
            callback.onRefresh(newData);
        }
    }

    public interface CommunityRefreshCallback {
        void onRefresh(CommunityRedInfoBean redInfoBean);
    }

    private CommunityRedInfoBean getLocalCommunityRedInfo() {
        return Hawk.get(KEY_COMMUNITY_MESSAGE + QDUserManager.getInstance().getQDUserId());
    }

    private void saveLocalCommunityRedInfo(CommunityRedInfoBean redInfoBean) {
        Hawk.put(KEY_COMMUNITY_MESSAGE + QDUserManager.getInstance().getQDUserId(), redInfoBean);
    }

    public void stopWork() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public CommunityRefreshCallback getCallback() {
        return callback;
    }

    public void setCallback(CommunityRefreshCallback callback) {
        this.callback = callback;
    }
}
