/*
 * Runs one video upload from start to finish. publishVideo posts the request parameters to the
 * upload API for a signature, records the returned video id, and then passes the signature, the
 * file path and an optional cover path to TXUGCPublish. When there is no cover path, the video
 * info is saved before the file upload starts. When a cover path is set, the save runs only after
 * a successful upload, so the returned cover URL can be stored with it. Progress, the video id,
 * completion and errors all reach the caller through one VODVideoPublishListener. The publishVideo
 * subscription is kept in a CompositeDisposable so removeListener can clear it.
 */
package com.ixlefen.vodupload;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.vodupload.entity.HttpResponse;
import com.ixlefen.vodupload.entity.ServerException;
import com.ixlefen.vodupload.entity.Signature;
import com.ixlefen.vodupload.exception.ExceptionConsumer;
import com.ixlefen.vodupload.exception.ExceptionHandler;
import com.ixlefen.vodupload.impl.NetworkChangeListenHelper;
import com.ixlefen.vodupload.impl.TXUGCPublishOptCenter;
import com.ixlefen.vodupload.internal.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * <p>腾讯VOD上传视频辅助类</p>
 */
public class VODUpload {
    private static final String TAG = VODUpload.class.getName();
    private static final Logger LOG = new Logger(TAG);
    /**
     * Passed to onError when the signature request, or the save that runs before upload, fails.
     */
    private static final int ERROR_SIGNATURE = -1;
    /**
     * Passed to onError when the save that runs after a successful upload with a cover fails.
     */
    private static final int ERROR_SAVE = -2;
    private Context mContext;
    private String mPath;
    private String mCoverPath;
    private VODVideoPublishListener mPublishListener;
    private HashMap<String, Object> mParams;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mITXVideoListener;
    private TXUGCPublish mVideoPublish = null;
    /**
     * Kept so the save callback that finishes later can still report this result.
     */
    TXUGCPublishTypeDef.TXPublishResult mUploadResult;
    /**
     * Holds extendInfo outside mParams while the signature is requested; it is put back before the
     * info is saved.
     */
    String extendInfo = "";
    /**
     * Set by the flatMap step so the final consumer, which only receives a String, can start the
     * upload with it.
     */
    Signature mSignature;
    private String mVideoId;
    /**
     * Created lazily by addSubscribe; it stays null until the first publishVideo call.
     */
    protected CompositeDisposable mCompositeDisposable;
    private boolean enableResume;//是否打开续传，默认为不打开

    /**
     * 腾讯云点播SDK初始化方法
     *
     * @param platform      平台ID
     * @param appId
     * @param areaId        地区ID
     * @param deviceUid     设备id
     * @param phoneModel    设备型号
     * @param versionCode   App版本号
     * @param sourceName    App渠道名称
     * @param clientVersion app客户端版本号
     * @param isDebug       是否开启debug功能，打开后将输出请求响应体
     */
    public static void init(int platform, int appId, int areaId, String deviceUid, String phoneModel,
                            int versionCode, String sourceName, String clientVersion, String ywkey,
                            String ywguid, boolean isDebug) {
        // Stores the values in the shared singleton. Every later build() copies most of them into
        // its parameter map, so this must run before any upload is built.
        VODUploadInstance.getInstance().initInstance(platform, appId, areaId, deviceUid, phoneModel,
                versionCode, sourceName, clientVersion, ywkey, ywguid, isDebug);
    }

    /**
     * <p>预加载的方法，为提高上传效率</p>
     * <p>请在合适的地方调用，如启动页或者进入上传看前置操作页</p>
     * <p>该方法使用时，建议配合生命周期函数清理一下数据，
     * 例如调用{@link VODUpload#removeListener()},防止数据被覆盖</p>
     *
     * @param context    Context
     * @param bizType    业务类型，见VODUploadBuilder中的BIZTYPE常量
     * @param uploadType 上传类型，1、2、3分别为 普通用户、作者、老板
     */
    public static void prepareUpload(Context context, int bizType, int uploadType) {
        // The flag is set to 1 before the builder runs, so setPreloadParams sends preUpload=1. The
        // warmup runs only while the flag is not yet 1, which means once unless someone resets it.
        if (VODUploadInstance.getInstance().getPreLoad() != 1) {
            VODUploadInstance.getInstance().setPreLoad(1);
            VODUpload.builder().setPreloadParams(context, bizType, VODUploadBuilder.MEDIATYPE_VIDEO, uploadType)
                    .build().prepareUpload();
            NetworkChangeListenHelper listener = new NetworkChangeListenHelper();
            listener.registerNetworkCallback(context);
        }
    }

    public static VODUploadBuilder builder() {
        return new VODUploadBuilder();
    }

    /**
     * CompositeDisposable.delete removes the disposable without disposing it. A null disposable,
     * or no composite yet, is ignored.
     */
    protected void unSubscribe(Disposable disposable) {
        if (null == disposable)
            return;
        if (mCompositeDisposable != null)
            mCompositeDisposable.delete(disposable);
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 包私有构造方法,请使用builder()构造
     */
    VODUpload(HashMap<String, Object> params, String path, String coverPath,
              VODVideoPublishListener listener, Context context) {
        this.mParams = params;
        this.mPublishListener = listener;
        this.mPath = path;
        this.mCoverPath = coverPath;
        // A null context leaves mContext null, and that value is later passed to the TXUGCPublish
        // constructor.
        if (null != context) {
            this.mContext = context;
        }
        // Built once per instance and attached to mVideoPublish when upload() first creates it.
        mITXVideoListener = new TXUGCPublishTypeDef.ITXVideoPublishListener() {

            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // After removeListener nulls the listener, progress events are dropped.
                if (null != mPublishListener) {
                    mPublishListener.onPublishProgress(uploadBytes, totalBytes);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // Stored before the listener check so the deferred save consumer can report the
                // same result.
                mUploadResult = result;
                if (null != mPublishListener) {
                    // A retCode of 0 means success. Any other code goes to onError with the SDK's
                    // descMsg.
                    if (result.retCode == 0) {
                        // With no cover path, publishVideo already saved the info before
                        // uploading, so completion is reported at once.
                        if (TextUtils.isEmpty(mCoverPath)) {
                            mPublishListener.onPublishComplete(result);
                        } else {
                            // The cover URL is stored as customCoverUrl only when it is non-empty;
                            // the save runs either way.
                            if (!TextUtils.isEmpty(result.coverURL)) {
                                mParams.put("customCoverUrl", result.coverURL);
                            }
                            // Completion is reported only after this save succeeds; a failure
                            // becomes ERROR_SAVE. This subscription is not added to
                            // mCompositeDisposable.
                            saveInfo().subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            // Checked again because the listener may have been
                                            // removed while the save was running.
                                            if (mPublishListener != null) {
                                                mPublishListener.onPublishComplete(mUploadResult);
                                            }
                                        }
                                    }, new ExceptionConsumer() {
                                        @Override
                                        public void onServerError(ServerException e) {
                                            if (mPublishListener != null) {
                                                mPublishListener.onError(ERROR_SAVE, "保存视频信息失败");
                                            }
                                        }

                                        @Override
                                        public void onNetError(ExceptionHandler.NetException e) {
                                            super.onNetError(e);
                                            if (mPublishListener != null) {
                                                mPublishListener.onError(ERROR_SAVE, "保存视频信息失败");
                                            }
                                        }
                                    });
                        }
                    } else {
                        mPublishListener.onError(result.retCode, result.descMsg);
                    }
                }
            }
        };
    }


    /**
     * <p>移除监听器</p>
     */
    public void removeListener() {
        // Detaches the SDK callback, clears pending requests and then drops the caller's listener,
        // so nothing is delivered afterwards.
        if (mVideoPublish != null) {
            mVideoPublish.removeListener();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (null != mPublishListener) {
            mPublishListener = null;
        }
    }

    /**
     * 取消上传
     */
    public void cancelPublish() {
        if (mVideoPublish != null) {
            // The cancel happens before removeListener, so a cancelled upload reports nothing
            // further.
            mVideoPublish.canclePublish();
        }
        removeListener();
    }

    /**
     * 暂停上传时调用
     */
    public void pausePublish() {
        // Uses the same SDK cancel call but keeps mVideoPublish and the listener, so resumePublish
        // can reuse them.
        if (mVideoPublish != null) {
            mVideoPublish.canclePublish();
        }
    }

    /**
     * 恢复上传时调用
     */
    public void resumePublish() {
        // Acts only after upload() has created mVideoPublish. It calls publishVideo again, which
        // requests a new signature and, without a cover, saves again; the enableResume flag stays
        // as it was set before.
        if (mVideoPublish != null) {
            publishVideo();
        }
    }

    /**
     * 这个方法不要调用太多次，不然疯狂请求网络
     */
    void prepareUpload() {
        // Warm-up path: on success it passes the signature string to TXUGCPublishOptCenter. Server
        // errors are ignored, and the subscription is not tracked.
        RetrofitHelper.getInstance().getUploadApi().applySignature(mParams)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<Signature>>() {
                    @Override
                    public void accept(HttpResponse<Signature> result) throws Exception {
                        TXUGCPublishOptCenter.getInstance().prepareUpload(result.getResults().getSignature());
                    }
                }, new ExceptionConsumer() {
                    @Override
                    public void onServerError(ServerException e) {

                    }
                });
    }

    /**
     * 上传视频
     */
    public void publishVideo() {
        // Takes extendInfo out so the signature request is sent without it. For example,
        // setExtendInfo("x") removes the key here and restores it at the put below, so on a resume
        // it is removed again.
        if (mParams.containsKey("extendInfo")) {
            extendInfo = (String) mParams.get("extendInfo");
            mParams.remove("extendInfo");
        }
        Disposable disposable = RetrofitHelper.getInstance().getUploadApi().applySignature(mParams)
                .flatMap(new Function<HttpResponse<Signature>, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(HttpResponse<Signature> result) throws Exception {
                        LOG.d("signature obtained");
                        // The signature and video id are overwritten on every call, including
                        // resumes.
                        mSignature = result.getResults();
                        mVideoId = result.getResults().getVideoId();
                        if (null != mPublishListener) {
                            mPublishListener.onVideoId(result.getResults().getVideoId());
                        }
                        // The first video id stays in mParams; later calls update only mVideoId.
                        if (!mParams.containsKey("videoId")) {
                            mParams.put("videoId", mVideoId);
                        }
                        if (!TextUtils.isEmpty(extendInfo)) {
                            mParams.put("extendInfo", extendInfo);
                        }
                        // With no cover, the info is saved now. With a cover, one empty string is
                        // emitted so the chain goes straight to upload.
                        if (TextUtils.isEmpty(mCoverPath)) {
                            return saveInfo();
                        } else {
                            return Flowable.create(new FlowableOnSubscribe<String>() {
                                @Override
                                public void subscribe(FlowableEmitter<String> e) throws Exception {
                                    e.onNext("");
                                    e.onComplete();
                                }
                            }, BackpressureStrategy.BUFFER);
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Runs on the main thread with the signature stored by the flatMap step.
                        upload(mSignature);
                    }
                }, new ExceptionConsumer() {
                    @Override
                    public void onServerError(ServerException e) {
                        if (mPublishListener != null) {
                            // The same code covers a failed signature request and a failed save
                            // before upload.
                            mPublishListener.onError(ERROR_SIGNATURE, "签名获取/保存信息失败");
                        }
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        if (mPublishListener != null) {
                            mPublishListener.onError(ERROR_SIGNATURE, "签名获取/保存信息失败");
                        }
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * Sets the flag for the rest of this instance's life; later publishVideo or resume calls keep
     * resume enabled.
     */
    public void publishVideoEnableResume() {
        enableResume = true;
        publishVideo();
    }

    /**
     * 上传
     */
    private void upload(Signature signature) {
        // Created once per instance with the first signature's customKey and appId; later calls
        // reuse it and pass only a new signature.
        if (mVideoPublish == null) {
            mVideoPublish = new TXUGCPublish(mContext, signature.getCustomKey());
            mVideoPublish.setAppId(signature.getAppId());
            mVideoPublish.setListener(mITXVideoListener);
        }
        TXUGCPublishTypeDef.TXPublishParam p = new TXUGCPublishTypeDef.TXPublishParam();
        p.signature = signature.getSignature();
        p.videoPath = mPath;
        if (!TextUtils.isEmpty(mCoverPath)) {
            p.coverPath = mCoverPath;
        }
        p.enableHttps = true;
        p.enableResume = enableResume;
        // A non-zero return is reported with an empty message, and no completion follows.
        int code = mVideoPublish.publishVideo(p);
        if (code != 0) {
            if (mPublishListener != null) {
                mPublishListener.onError(code, "");
            }
        }
    }

    /**
     * 保存视频信息
     */
    private Flowable<String> saveInfo() {
        // Posts the current mParams. The mapped video id is not read by callers; the emission only
        // triggers the next step.
        return RetrofitHelper.getInstance().getUploadApi().saveVideo(mParams)
                .map(new Function<HttpResponse<Signature>, String>() {
                    @Override
                    public String apply(HttpResponse<Signature> result) throws Exception {
                        return result.getResults().getVideoId();
                    }
                });
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * 上传视频的监听器
     */
    public interface VODVideoPublishListener {
        /**
         * Forwarded from the SDK as it reports progress.
         */
        void onPublishProgress(long uploadBytes, long totalBytes);

        /**
         * With a cover, this fires only after the save that follows the upload succeeds.
         */
        void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result);

        /**
         * Called with the id from the signature response, before the file upload begins.
         */
        void onVideoId(String videoId);

        /**
         * The code is ERROR_SIGNATURE, ERROR_SAVE, the SDK retCode, or the non-zero return of the
         * SDK publishVideo call.
         */
        void onError(int code, String msg);
    }
}
