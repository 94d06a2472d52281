/*
 * Decides which large gift message to pop over a tab, shows it through a delegate, and sends a
 * claim request when the user taps it. showVastRewardMessage fetches the reward list.
 * chooseOneVastRewardAndShow then applies a network check and a five-minute gap stored in Hawk.
 * beShowedVastReward picks an item using the per-day and all-time records that saveDisplayReward
 * writes, and handleShowVastReward fills the container and wires taps to grabVastRedPackage. One
 * shared instance holds the flags isShowing, isGettingData, needDelayShow and
 * isRNDecideHiddenView, which temporaryHide and reDisplay toggle while the host view is covered.
 * The delegate must be set first, since every display path returns early without it.
 */
package com.daltetix.pages.gifts.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bigreward.BigRewadService;
import com.daltetix.http.model.vastrewards.VastRewardBean;
import com.daltetix.http.model.vastrewards.VastRewardsReceiveBean;
import com.daltetix.login.LoginChecker;
import com.daltetix.pages.gifts.assemble.WorldVastRewardMessageAssemble;
import com.daltetix.pages.gifts.dialog.VastRewardsResultDialog;
import com.sososeen09.actioncall.ActionCall;
import com.sososeen09.actioncall.TargetAction;
import com.ixlefen.hibridge.HiBridge;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VastRewardsManager {

    /**
     * Hawk keys. The two display keys hold a map from a yyyy-MM-dd date to the reward ids shown
     * that day, split into gifts to the user and gifts to others. The third key holds every id
     * ever shown, stored as map keys with empty values.
     */
    static String kSelfVastRewardDisplayKey = "kSelfVastRewardDisplayKey";
    static String kOthersVastRewardDisplayKey = "kOthersVastRewardDisplayKey";
    static String kAllDisplayedRewardsKey = "kAllDisplayedRewardsKey";
    /**
     * Hawk key for the time of the last display attempt, stored as a millisecond string and read
     * back with Long.parseLong.
     */
    static String lastShowTime = "lastTimeShowed";

    /**
     * 5 * 60 * 1000 = 300000 ms; a display attempt made sooner than this after the stored time
     * returns without showing anything.
     */
    static long mTimeInterval = 5 * 60 * 1000;//展示的时间间隔, 目前是5分钟

    /**
     * Eagerly created, so the constructor and its receiver registration run when the class loads;
     * ApplicationContext must already be available then.
     */
    private static VastRewardsManager instance = new VastRewardsManager();

    public static VastRewardsManager getInstance(){
        return instance;
    }

    /**
     * True from handleShowVastReward until the assemble callback fires. It blocks new fetches and
     * tells temporaryHide that a display must be resumed.
     */
    private boolean isShowing;
    /**
     * Set while a list request is in flight, so overlapping showVastRewardMessage calls are
     * ignored; cleared in onError or onComplete.
     */
    private boolean isGettingData;
    /**
     * Last fetched list, reused by reDisplay when it retries a deferred display.
     */
    private VastRewardBean mData;
    private Context mContext;
    private IRewardDisplayDelegate mIRewardDisplayDelegate;

    /**
     * needDelayShow marks a display to redo in reDisplay. isRNDecideHiddenView is set by
     * temporaryHide and blocks every new display until reDisplay clears it.
     */
    private boolean needDelayShow;
    private boolean isRNDecideHiddenView;

    /**
     * Reward being claimed, read in the claim result to pick the dialog type; cleared on result,
     * on error and on logout.
     */
    private VastRewardBean.VastRewardListBean mGrabbingVastReward;

    private WorldVastRewardMessageAssemble mMessageAssemble;

    private VastRewardsManager(){
        // 退出登录监听
        IntentFilter filter = new IntentFilter("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE");
        ApplicationContext.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After logout this is cleared, so a pending claim result falls back to the
                // CruiseShip dialog type.
                mGrabbingVastReward = null;
            }
        }, filter);
    }

    public void setIRewardDisplayDelegate(IRewardDisplayDelegate delegate){
        mIRewardDisplayDelegate = delegate;
    }

    /**
     * Deletes the display records but not lastShowTime, so the five-minute gap still applies
     * afterwards.
     */
    public void cleanUpDb(){
        // 清理所有的记录
        Hawk.delete(kSelfVastRewardDisplayKey);
        Hawk.delete(kOthersVastRewardDisplayKey);
        Hawk.delete(kAllDisplayedRewardsKey);
    }

    /**
     * Counterpart of temporaryHide. It clears the hidden flag and restores the mask for a message
     * still on screen. Otherwise it retries a deferred display from mData with beShowedToHidden
     * set, so the first list item is taken without the per-day checks; the retry still goes
     * through the network and interval checks.
     */
    public void reDisplay() {

        // Status 0 from WelfareState turns both reDisplay and temporaryHide into no-ops.
        if (WelfareState.getInstance().getVastRewardStatus() == 0){
            return;
        }

        if (mIRewardDisplayDelegate == null){
            return;
        }
        isRNDecideHiddenView = false;
        if (isShowing){
            mIRewardDisplayDelegate.showGiftMask();
        }else{
            if (needDelayShow){
                needDelayShow = false;
                chooseOneVastRewardAndShow(mData, true);
            }
        }
    }

    public void temporaryHide(){

        if (WelfareState.getInstance().getVastRewardStatus() == 0){
            return;
        }

        if (mIRewardDisplayDelegate == null){
            return;
        }
        // Set before hiding, so a fetch that finishes while hidden shows nothing.
        isRNDecideHiddenView = true;
        mIRewardDisplayDelegate.hideGiftMask();
        // Only a message already on screen is marked for redisplay; the flag stays set until
        // reDisplay runs.
        if (isShowing){
            needDelayShow = true;
        }
    }

    /**
     * mContext is replaced on every call. It is used later for toasts and, on first use only, to
     * build the message assemble.
     */
    public void showVastRewardMessage(Context context, String tabName){

        mContext = context;

        // One fetch at a time, and none while a message is on screen.
        if (isGettingData || isShowing){
            return;
        }
        isGettingData = true;

        getVastRewardList()
                .map(new Function<VastRewardBean, VastRewardBean.VastRewardListBean>() {
                    @Override
                    public VastRewardBean.VastRewardListBean apply(VastRewardBean bean) throws Exception {
                        if (bean == null){
                            return null;
                        }
                        mData = bean;
                        // When no reward is chosen this map returns null, which RxJava 2 delivers
                        // to onError as a NullPointerException instead of calling onNext.
                        VastRewardBean.VastRewardListBean showedReward = chooseOneVastRewardAndShow(bean, false);
                        return showedReward;
                    }
                })
                .subscribe(new SimpleSubscriber<VastRewardBean.VastRewardListBean>(){
                    @Override
                    public void onNext(VastRewardBean.VastRewardListBean showedReward) {
                        // 没有用到
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Every error, including no reward being chosen, sends a per-tab event,
                        // and names outside the five listed paths fall back to the bookshelf
                        // event. Example: tabName "/store" sends "storeFlutterPopup".
                        String eventMap = "bookshelfFlutterPopup";
                        if ("/bookshelf".equals(tabName)){
                            eventMap = "bookshelfFlutterPopup";
                        }else if("/store".equals(tabName)){
                            eventMap = "storeFlutterPopup";
                        }else if("/community".equals(tabName)){
                            eventMap = "communityFlutterPopup";
                        }else if("/welfare".equals(tabName)){
                            eventMap = "welfareFlutterPopup";
                        }else if("/my".equals(tabName)){
                            eventMap = "myFlutterPopup";
                        }
                        HiBridge.getInstance().sendEvent(eventMap, new HashMap<>());
                        // Reset here and in onComplete, since a stream ends with one or the other.
                        isGettingData = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isGettingData = false;
                    }
                });
    }


    /**
     * Applies the gates in order: delegate and data present, not hidden, network reachable, and at
     * least mTimeInterval since lastShowTime. It then picks and shows one reward and returns it,
     * or null if a gate failed.
     */
    private VastRewardBean.VastRewardListBean chooseOneVastRewardAndShow(VastRewardBean bean, boolean beShowedToHidden){

        if (bean == null || mIRewardDisplayDelegate == null) {
            return null;
        }

        if (isRNDecideHiddenView){
            return null;
        }

        if (!NetworkUtil.isNetworkReachable()){
            QDToast.showAtCenter(mContext, mContext.getString(R.string.text_none_network), Toast.LENGTH_SHORT);
            return null;
        }

        // A missing key reads as "0", so the first attempt passes because the gap is the whole
        // current epoch time. Example: stored 1000000, now 1200000 gives a gap of 200000, which is
        // below 300000, so it returns null.
        long timeGap = System.currentTimeMillis() - Long.parseLong((String)Hawk.get(lastShowTime, "0"));
        if (timeGap < mTimeInterval){
            return null;
        }

        VastRewardBean.VastRewardListBean showedReward = beShowedVastReward(bean,beShowedToHidden);
        handleShowVastReward(showedReward);

        // Written after every attempt that passes the gap check, even when beShowedVastReward
        // returns null, so the next attempt waits another five minutes either way.
        Hawk.put(lastShowTime, "" + System.currentTimeMillis());

        return showedReward;
    }

    /**
     * Fills the container matching the reward type, shows the mask and wires both tap areas to a
     * claim. isShowing stays true until the assemble's callback clears it.
     */
    private void handleShowVastReward(VastRewardBean.VastRewardListBean showedReward){

        if (showedReward == null) return;
        if (mIRewardDisplayDelegate == null) return;
        if (isRNDecideHiddenView){
            needDelayShow = true;
            mIRewardDisplayDelegate.hideGiftMask();
        }else {
            isShowing = true;
            WorldVastRewardMessageAssemble assemble = getmMessageAssemble();
            // Any type other than CruiseShip uses the Castle container.
            if (showedReward.vastRewardType == (WorldVastRewardMessageAssemble.VastRewardType.CruiseShip)){
                assemble.assembleData(mIRewardDisplayDelegate.getRewardsMessageContainer(WorldVastRewardMessageAssemble.VastRewardType.CruiseShip), showedReward);
            }else{
                assemble.assembleData(mIRewardDisplayDelegate.getRewardsMessageContainer(WorldVastRewardMessageAssemble.VastRewardType.Castle), showedReward);
            }

            // 书籍封面内容背景,引导文字显示
            mIRewardDisplayDelegate.showGiftMask();

            // 如果点击 内容背景,引导文字 区域
            assemble.mFlBg.setOnClickListener(v -> {
                // Tapping the background hides the message before claiming; tapping the cover
                // claims without calling hideView here.
                assemble.hideView();
                grabVastRedPackage(showedReward);
            });

            // 如果点击 封面区域
            assemble.mRlBookCoverContainer.setOnClickListener(v -> grabVastRedPackage(showedReward));

            // bookId must parse as a long. The cost values only gate the statistic, which is sent
            // only for a positive book id with a CruiseShip or Castle type.
            long bookId = Long.parseLong(showedReward.bookId);
            long rewardCost = 0;
            if (showedReward.vastRewardType == WorldVastRewardMessageAssemble.VastRewardType.CruiseShip) {
                rewardCost = 1000;
            } else if (showedReward.vastRewardType == WorldVastRewardMessageAssemble.VastRewardType.Castle) {
                rewardCost = 5000;
            }
            if (bookId > 0 && rewardCost > 0) {
                TogetherStatistic.statisticRewardpop(String.valueOf(showedReward.vastRewardType), String.valueOf(bookId));
            }
        }
    }

    /**
     * Implemented by the host screen; getRewardsMessageContainer receives a
     * WorldVastRewardMessageAssemble.VastRewardType value and returns the view to fill.
     */
    public interface IRewardDisplayDelegate{

        // show/hide 函数有可能被重复调用

        // 展示 封面内容背景,引导文字
        void showGiftMask();
        // 隐藏 封面内容背景,引导文字
        void hideGiftMask();
        // 获取封面显示需要放置的容器
        View getRewardsMessageContainer(int type);
    }


    // 获取消息包装实例, 单例 避免资源耗费
    private WorldVastRewardMessageAssemble getmMessageAssemble(){
        // Built once with the context current at first use; later context changes don't reach it.
        if (mMessageAssemble == null){
            mMessageAssemble = new WorldVastRewardMessageAssemble(mContext);
            // 主要维护一个状态的改变及占位view的隐藏
            mMessageAssemble.setOnCallBack(()->{
                // Clearing isShowing here is what lets the next showVastRewardMessage fetch again.
                isShowing = false;
                if (mIRewardDisplayDelegate != null){
                    mIRewardDisplayDelegate.hideGiftMask();
                }
            });
        }
        return mMessageAssemble;
    }

    /**
     *  优先展示自己被赠的, 其次展示别人的
     *
     * kSelfVastRewardDisplayKey / kOthersVastRewardDisplayKey :
     *      { 日期(yyyy-MM-dd) : { 红包id : "" } }
     *
     * kAllDisplayedRewardsKey :
     *      { 红包id : "" }
     *      所有展示过的红包id
     */
    private VastRewardBean.VastRewardListBean beShowedVastReward(VastRewardBean showedRewardsBean, boolean beShowedToHidden){

        // An item is eligible if it is in neither today's record nor the all-time record. When a
        // record map is absent or beShowedToHidden is true, the first list item is returned
        // without these checks.
        Map<String, Map<String, String>> selfMap = (Map<String, Map<String, String>>) Hawk.get(kSelfVastRewardDisplayKey);//key是日期: yyyy-MM-dd
        Map<String, Map<String, String>> otherMap = (Map<String, Map<String, String>>) Hawk.get(kOthersVastRewardDisplayKey);
        Map<String, String>  allMap = (Map<String, String>) Hawk.get(kAllDisplayedRewardsKey);
        String today = todayDateString();

        // 自己被赠
        if (showedRewardsBean != null && showedRewardsBean.selfVastRewardList != null && showedRewardsBean.selfVastRewardList.size() > 0) {
            // Example: selfMap holds today {a}, allMap holds {a, b}, and the list is [a, b, c]; a
            // and b are skipped, and c is saved and returned. If every item is skipped, the others
            // list is tried next.
            if (selfMap == null || beShowedToHidden){
                VastRewardBean.VastRewardListBean showedReward = showedRewardsBean.selfVastRewardList.get(0);
                saveDisplayReward(showedReward.vastRewardId, true);
                return showedReward;
            }else{
                if (selfMap instanceof  Map) {
                    HashMap<String, String> todayItem = (HashMap<String, String>) selfMap.get(today);

                    for(VastRewardBean.VastRewardListBean showedRewardItem : showedRewardsBean.selfVastRewardList){
                        if (todayItem == null || !todayItem.containsKey(showedRewardItem.vastRewardId)){
                            if(allMap== null || !allMap.containsKey(showedRewardItem.vastRewardId)){
                                saveDisplayReward(showedRewardItem.vastRewardId, true);
                                return showedRewardItem;
                            }
                        }
                    }
                }
            }
        }

        // 其次别人被赠
        if (showedRewardsBean.othersVastRewardList.size() > 0) {
            if (otherMap == null || beShowedToHidden){
                VastRewardBean.VastRewardListBean showedReward = showedRewardsBean.othersVastRewardList.get(0);
                saveDisplayReward(showedReward.vastRewardId, false);
                return showedReward;
            }else{
                if (otherMap instanceof  Map) {
                    HashMap<String, String> todayItem = (HashMap<String, String>) otherMap.get(today);
                    // The daily cap applies only to gifts to others and only on this checked path.
                    // Example: with vastRewardNumLimit 3 and three ids already shown today,
                    // nothing is returned.
                    if (todayItem != null && todayItem.size()>= showedRewardsBean.vastRewardNumLimit){
                        return null;
                    }

                    for(VastRewardBean.VastRewardListBean showedRewardItem : showedRewardsBean.othersVastRewardList){
                        if (todayItem == null || !todayItem.containsKey(showedRewardItem.vastRewardId)){
                            if(allMap== null || !allMap.containsKey(showedRewardItem.vastRewardId)){
                                saveDisplayReward(showedRewardItem.vastRewardId, false);
                                return showedRewardItem;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     *  保存已展示的红包记录
     */
    private void saveDisplayReward(String vastRewardId, boolean beSelf){


        // Records the id in two places: the all-time set and today's set under the self or others
        // key.
        if (vastRewardId == null) return;

        //以下，对应于多端判重
        Map<String, String>  allMap = (Map<String, String>) Hawk.get(kAllDisplayedRewardsKey);
        if (allMap == null) {
            allMap = new HashMap();
        }
        allMap.put(vastRewardId,"");
        // Hawk stores a whole value per key, so the updated map is written back after each change.
        Hawk.put(kAllDisplayedRewardsKey, allMap);

        //以下对应于 本地判重
        String keyString = kOthersVastRewardDisplayKey;
        if (beSelf){
            keyString = kSelfVastRewardDisplayKey;
        }

        String today = todayDateString();
        Map<String, Map<String, String>> oldMap = (Map<String, Map<String, String>>) Hawk.get(keyString);
        // Only the first key of the stored map is compared with today. Both writes in this method
        // store a single-date map, so that key is the one date it holds.
        if (oldMap != null){
            Set<String> keys = oldMap.keySet();
            if (keys.size() > 0){
                // If the stored date is today, a copy of today's set gets the new id. Otherwise,
                // for example when the stored date is yesterday's, the code below replaces the
                // whole value with a fresh map for today, dropping older days.
                if (keys.iterator().next().equals(today)){
                    if (oldMap.get(today) instanceof Map){
                        Map<String, String> todayMap = new HashMap<>();
                        todayMap.putAll(oldMap.get(today));
                        todayMap.put(vastRewardId,"");

                        Map<String, Map<String, String>> dbValue = new HashMap<>();
                        dbValue.put(today, todayMap);
                        Hawk.put(keyString, dbValue);
                        return;
                    }
                }
            }
        }

        Map<String, String> todayMap = new HashMap<>();
        todayMap.put(vastRewardId,"");
        Map<String, Map<String, String>> dbValue = new HashMap<>();
        dbValue.put(today, todayMap);
        Hawk.put(keyString, dbValue);
    }

    /**
     * Local-time date as yyyy-MM-dd, the key format of both per-day records; a new formatter is
     * made on each call.
     */
    private String todayDateString() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(now);
    }

    /**
     * Carries a non-zero server code and message out of postVastRewardReceive's map, so the
     * claim's onError can show the server text.
     */
    class HttpResultException extends RuntimeException {
        public int mCode;
        public String mMsg;

        public HttpResultException(int code, String msg) {
            this.mCode = code;
            this.mMsg = msg;
        }
    }

    // 抢红包
    private void grabVastRedPackage(VastRewardBean.VastRewardListBean rewardListBean){
        // 活动返回的赠礼书籍信息 bookId 类型 VastRewardType
        mGrabbingVastReward = rewardListBean;

        // mGrabbingVastReward is set even when the call then returns here.
        if (rewardListBean == null || mIRewardDisplayDelegate == null){
            return;
        }

        final long bookId = Long.parseLong(rewardListBean.bookId);
        long rewardCost = 0;
        if (rewardListBean.vastRewardType == WorldVastRewardMessageAssemble.VastRewardType.CruiseShip) {
            rewardCost = 1000;
        } else if (rewardListBean.vastRewardType == WorldVastRewardMessageAssemble.VastRewardType.Castle) {
            rewardCost = 5000;
        }
        // The claim statistic is sent before the network check, so it is recorded even when the
        // request never goes out.
        if (bookId > 0 && rewardCost > 0) {
            TogetherStatistic.statisticRewardpopReceive(String.valueOf(rewardListBean.vastRewardType), String.valueOf(bookId));
        }
        if (!NetworkUtil.isNetworkReachable()){
            QDToast.showAtCenter(mContext, mContext.getString(R.string.text_none_network), Toast.LENGTH_SHORT);
            return;
        }

        // Registers the claim request as the target action with a LoginChecker condition, then
        // starts the chain with goAhead.
        ActionCall.getInstance().addTargetAction(new TargetAction() {
            @Override
            public void action() {
                postVastRewardReceive(rewardListBean.vastRewardId)
                        .subscribe(new SimpleSubscriber<VastRewardsReceiveBean>(){
                            @Override
                            public void onNext(VastRewardsReceiveBean vastRewardsReceiveBean) {
                                // The dialog type comes from mGrabbingVastReward; if a logout
                                // cleared it, CruiseShip is used.
                                VastRewardsResultDialog vastRewardsResultDialog = mGrabbingVastReward!=null? new  VastRewardsResultDialog(MainApplication.getInstance().getActivity(), vastRewardsReceiveBean, mGrabbingVastReward.vastRewardType)
                                        : new  VastRewardsResultDialog(MainApplication.getInstance().getActivity(), vastRewardsReceiveBean, WorldVastRewardMessageAssemble.VastRewardType.CruiseShip);
                                vastRewardsResultDialog.show();
                                mGrabbingVastReward = null;
                                TogetherStatistic.statisticGrabVastRewardResultPageShow(bookId);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                mGrabbingVastReward = null;
                                // Server errors show their message only when it is non-blank.
                                // Other errors show the no-network or network-problem text,
                                // depending on reachability at this moment.
                                if (t instanceof HttpResultException) {
                                    HttpResultException qdException = (HttpResultException)t;
                                    if (qdException.mMsg != null && qdException.mMsg.trim().length() > 0) {
                                        QDToast.showAtCenter(mContext, qdException.mMsg, Toast.LENGTH_SHORT);
                                    }
                                }else{
                                    if (!NetworkUtil.isNetworkReachable()){
                                        QDToast.showAtCenter(mContext, mContext.getString(R.string.text_none_network), Toast.LENGTH_SHORT);
                                    }else{
                                        QDToast.showAtCenter(mContext, mContext.getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        });
            }
        }).addConditionAction(new LoginChecker(mContext))
                .goAhead();
    }

    // 获取需要展示的红包列表
    private Flowable<VastRewardBean> getVastRewardList(){
        return RetrofitManager.getInstance()
                .getService(BigRewadService.class)
                .getVastRewardList()
                .map(httpResult -> {
                    // A non-zero code maps to null, which RxJava 2 turns into an error, so callers
                    // see a failed response only through onError.
                    if (httpResult.code != 0){
                        return null;
                    }else {
                        return (VastRewardBean) httpResult.data;
                    }
                });
    }

    // 抢红包请求
    private Flowable<VastRewardsReceiveBean> postVastRewardReceive(String vastRewardId){
        return RetrofitManager.getInstance()
                .getService(BigRewadService.class)
                .postVastRewardReceive(vastRewardId)
                .map(httpResult -> {
                    // Unlike the list request, a non-zero code here throws HttpResultException, so
                    // the server message survives to onError.
                    if (httpResult.code != 0){
                        throw new HttpResultException(httpResult.code, httpResult.msg);
                    }else {
                        return (VastRewardsReceiveBean) httpResult.data;
                    }
                });
    }

    /**
     * After this, reDisplay, temporaryHide, new displays and claim taps all return early until
     * setIRewardDisplayDelegate is called again.
     */
    public void release() {
        if (mIRewardDisplayDelegate != null) {
            mIRewardDisplayDelegate = null;
        }
    }
}
