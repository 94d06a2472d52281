/*
 * Keeps a process-wide singleton that unlocks a book chapter through an embedded image ad and
 * tells registered listeners the outcome. unlockImgAd chains two calls through the shared Retrofit
 * service: it fetches image ads, derives an ad id and token from the first ad, and posts the
 * unlock request. Success or failure of either step ends in notifyCallback, which reaches every
 * listener still alive in mCallbackList. Listeners are held weakly, so one that is
 * garbage-collected simply drops out.
 */
package com.daltetix.ads;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.event.ADUnLockEvent;
import com.daltetix.http.model.BiZException;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.ads.ADService;
import com.daltetix.http.model.ads.ADUnlockRequestBody;
import com.daltetix.http.model.ads.ADUnlockResult;
import com.daltetix.http.model.ads.GdtAdInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ADUnlockManager {
  private static final ADUnlockManager ourInstance = new ADUnlockManager();
  /**
   * Weak references let listeners be garbage-collected without a call to removeCallBack. Cleared
   * entries stay in the list until removeCallBack(null) matches them.
   */
  List<WeakReference<Callback>> mCallbackList = new ArrayList<>();

  public static ADUnlockManager getInstance() {
    return ourInstance;
  }

  private ADUnlockManager() {
  }

  /**
   * 正文内嵌广告解锁
   *
   * @param qdBookId
   * @param chapterId
   * @param adUnlockType
   * @see com.daltetix.http.model.ads.ADUnlockRequestBody
   */
  public void unlockImgAd(final long qdBookId, final long chapterId, final int adUnlockType) {
    RetrofitManager.getInstance()
      .getService(ADService.class)
      .fetchImgAds(AdApi.getImgAdsQueryMap(2, 1))
      .flatMap(new Function<HttpResult<GdtAdInfo>, Flowable<HttpResult<ADUnlockResult>>>() {
        @Override
        public Flowable<HttpResult<ADUnlockResult>> apply(HttpResult<GdtAdInfo> gdtAdInfoHttpResult) throws Exception {
          GdtAdInfo gdtAdInfo = gdtAdInfoHttpResult.data;
          // Invalid ad data becomes a BiZException carrying the fetch response's code and message.
          // This skips the post and lands in onError below.
          if (!GdtAdInfo.checkDataValid(gdtAdInfo)) {
            throw new BiZException(gdtAdInfoHttpResult.code, gdtAdInfoHttpResult.msg);
          }

          // Only the first ad of the first position is used, and its image is what the ad id is
          // hashed from.
          GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.GdtAdBasicInfo gdtBasicInfo = gdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo().getBasicInfo();
          if (gdtBasicInfo == null) {
            throw new BiZException(gdtAdInfoHttpResult.code, gdtAdInfoHttpResult.msg);
          }
          ADUnlockRequestBody body = new ADUnlockRequestBody();
          body.adId = Md5Util.md5Hex(gdtBasicInfo.getImg());
          body.bookId = qdBookId;
          body.chapterId = chapterId;
          // The token is the MD5 hex of a fixed pattern; for example, book 12 and chapter 34 hash
          // the string ads12her34.
          body.unLockToken = Md5Util.md5Hex("ads"+qdBookId+"her"+chapterId);
          body.unlockType = adUnlockType;
          return RetrofitManager.getInstance().getService(ADService.class).postADUnlockInfo(body);
        }
      }).subscribe(new SimpleSubscriber<HttpResult<ADUnlockResult>>() {
      @Override
      public void onNext(HttpResult<ADUnlockResult> t) {
        // Code 0 is the only success. It also asks ImgStrategyManager to top up image ads before
        // listeners hear true.
        if (t.code == 0) {
          ImgStrategyManager.getInstance().getImgAdWhenNotEnough();
          ADUnLockEvent event = new ADUnLockEvent(1);
          event.qdChapterId = chapterId;
          event.qdBookId = qdBookId;
          event.msg = t.msg;
          notifyCallback(true, qdBookId, chapterId, adUnlockType);
        } else {
          notifyCallback(false,qdBookId, chapterId, adUnlockType);
          HXToast.showShortToast(t.msg);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // Errors from either request, including the BiZException thrown above, notify false. A
        // BiZException shows its code in parentheses after the message, e.g. msg(5).
        notifyCallback(false,qdBookId, chapterId, adUnlockType);
        if (e instanceof BiZException) {
          HXToast.showShortToast(e.getMessage() + "(" + ((BiZException) e).mCode + ")");
        } else {
          HXToast.showShortToast(e.getMessage());
        }
      }
    });
  }

  public interface Callback{
    /**
     * @param success 广告是否计算成功
     * @param qdBookId 汇越书籍id
     * @param chapterId 章节id
     */
    void onUnlockResult(boolean success, long qdBookId, long chapterId, int adUnlockType);
  }

  /**
   *  解锁广告回调
   * @param callback
   */
  public void registerCallback(Callback callback){
    boolean isExist = false;
    for(WeakReference<Callback> callbackWeakReference: mCallbackList){
      // Duplicates are found by identity, so the same listener object is registered only once
      // however often it is passed.
      if(callbackWeakReference != null && callbackWeakReference.get() == callback){
        isExist = true;
        break;
      }
    }
    if(!isExist){
      mCallbackList.add(new WeakReference<Callback>(callback));
    }
  }
  public void removeCallBack(Callback callback){
    ListIterator<WeakReference<Callback>> iterator = mCallbackList.listIterator();
    while(iterator.hasNext()) {
      WeakReference<Callback> item = iterator.next();
      // Removes every entry holding this listener. Passing null removes the entries whose referent
      // was already collected.
      if(item != null && item.get() == callback) {
        iterator.remove();
      }
    }
  }
  private void notifyCallback(boolean success, long qdBookId, long chapterId, int adUnlockType){
    // Entries whose listener has been collected are skipped, not removed.
    for(WeakReference<Callback> item: mCallbackList){
      if(item!=null){
        Callback callback = item.get();
        if(callback!=null){
          callback.onUnlockResult(success, qdBookId, chapterId, adUnlockType);
        }
      }
    }
  }
}
