/*
 * Shows the welfare prompt dialog and drives claiming the welfare bag. show reads the shared
 * WelfareState: a logged-out user or a missing state gets the login layout, a user outside the
 * welfare period or unable to claim gets the dialog dismissed, and others get text set by stage
 * through updateUiAndText. Button clicks lead to receivedBag, which requests the claim through
 * WelfareApi, opens the task page for stage 3, or, for task "210" before a share, hides and waits.
 * While hidden, the dialog listens on the bus for welfare and share events, and onResume claims
 * once a share has succeeded.
 */
package com.daltetix.pages.welfare.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.events.WelfareEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.WelfareStateBean;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.R;
import com.daltetix.event.ShareEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.util.Navigator;
import com.ixlefen.library.http.QDHttpResp;

import org.greenrobot.eventbus.Subscribe;

public class WelfareDialogTips extends EcyBaseDialog {

    /**
     * Request code handed to Navigator.quickLogin when a logged-out user taps the single bottom
     * button.
     */
    private final static int WELFARE_REQUEST_LOGIN = 122;
    /** 从阅读器下载进入页面  从购买进入书籍页 */
    public enum Type{
        /**
         * DOWNLOAD gets the two-button row for stage 1; BUY_CHAPTER gets the single button there
         * instead.
         */
        DOWNLOAD,
        BUY_CHAPTER
    }

    private Type mType;

    private Handler mainHandler;
    /**
     * Set once receivedBag passes the period check, and never reset, so the dismiss listener skips
     * ignore for any dialog that has tried to claim.
     */
    private boolean doReceiveBagAction;
    /**
     * Guards registerEvent so the bus registration is made at most once per dialog.
     */
    private boolean hasRegister;
    /**
     * Gate for both subscribers: registerEvent sets it and dismiss clears it, so events arriving
     * after dismiss are dropped.
     */
    private boolean needCareEvent = false;
    /**
     * Set by a successful ShareEvent, read by onResume and cleared by dismiss.
     */
    private boolean shareTaskFinish = false;

    private RelativeLayout mainView;
    private LinearLayout bottomLayoutTwo;

    private LinearLayout contentLayout;
    private LinearLayout descLayout;
    private TextView descTxv;
    private TextView titleTxv;
    private TextView userTipsTxv;
    private TextView bottomBtnOne;
    private TextView bottomBtnLeft;
    private TextView bottomBtnRight;

    private WelfareCallback mCallback;
    /**
     * Left and close cancel, right claims, and the single button claims only when logged in;
     * otherwise it registers for events, starts quick login and hides, so a later welfare event
     * can show the dialog again or claim directly.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_btn_left:
                    cancel();
                    break;
                case R.id.bottom_btn_right:
                    receivedBag();
                    break;
                case R.id.bottom_btn_layout_one:
                    if(QDUserManager.getInstance().isLogin()){
                        receivedBag();
                    } else {
                        registerEvent();
                        Navigator.quickLogin(mContext, WELFARE_REQUEST_LOGIN);
                        hide();
                    }
                    break;
                case R.id.close:
                    cancel();
                    break;
            }
        }
    };

    public WelfareDialogTips(Context context, WelfareCallback callback, Type type) {
        super(context, null);
        mType = type;
        mainHandler = new Handler(Looper.getMainLooper());
        mCallback = callback;
        // The listener runs for every dismissal, whether from cancel, a claim or a failed state
        // check in show.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismiss without receive welfare
                if(mCallback != null && !doReceiveBagAction){
                    mCallback.ignore();
                }
                if (null != mainHandler) {
                    // Clearing the handler here and in dismiss leaves it null after any close.
                    mainHandler = null;
                }
                BusProvider.getInstance().unregister(this);
            }
        });
    }

    @Override
    protected View getView(){
        // Fills every view field that show and updateUiAndText touch, so it has to have run before
        // show.
        mView = mInflater.inflate(R.layout.welfare_dialog_tips, null);
        mainView = mView.findViewById(R.id.top);
        contentLayout = mView.findViewById(R.id.content);
        descLayout = mView.findViewById(R.id.desc_layout);
        descTxv = mView.findViewById(com.welvitec.app.R.id.desc);
        titleTxv = mView.findViewById(R.id.title);
        userTipsTxv = mView.findViewById(R.id.user_tips);
        bottomLayoutTwo = mView.findViewById(R.id.bottom_btn_layout_two);
        bottomBtnOne = mView.findViewById(R.id.bottom_btn_layout_one);
        bottomBtnLeft = mView.findViewById(R.id.bottom_btn_left);
        bottomBtnRight = mView.findViewById(R.id.bottom_btn_right);
        bottomBtnOne.setOnClickListener(onClickListener);
        bottomBtnLeft.setOnClickListener(onClickListener);
        bottomBtnRight.setOnClickListener(onClickListener);
        mView.findViewById(R.id.close).setOnClickListener(onClickListener);
        return mView;
    }

    /**
     * needCareEvent is set on every call, so waiting again after a hide re-opens the gate even
     * when registration is skipped.
     */
    private void registerEvent(){
        if (!hasRegister) {
            BusProvider.getInstance().register(this);
            hasRegister = true;
        }
        needCareEvent = true;
    }

    public void show() {
        prepareBeforeShow();
        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
        // Logged out or no state yet: login artwork, content hidden, single button shown, which
        // routes a tap to quick login.
        if (!QDUserManager.getInstance().isLogin() || welfareStateBean == null) {
            mainView.setBackground(mContext.getResources().getDrawable(R.drawable.welfare_bg_unlogin_pic));
            contentLayout.setVisibility(View.INVISIBLE);
            bottomLayoutTwo.setVisibility(View.GONE);
            bottomBtnOne.setVisibility(View.VISIBLE);
        } else {
            if(!WelfareState.getInstance().isInWelfarePeriod()){
                // 非老用户
                cancel();
                return;
            }
            // Content is made visible before the welfareCanGet check, but a cancel there returns
            // before super.show, so it is never seen.
            contentLayout.setVisibility(View.VISIBLE);
            mainView.setBackground(mContext.getResources().getDrawable(R.drawable.welfare_bg_pic));
            if(!welfareStateBean.welfareCanGet){
                // 不能领取  下次再领
                cancel();
                return;
            }
            updateUiAndText(welfareStateBean);
        }
        // Reached only from the login branch or after updateUiAndText; both early cancels return
        // before it.
        super.show();
    }

    /**
     * welfareStage picks the text and the button row. Stage 1 hides the description and shows two
     * buttons for DOWNLOAD or the single one otherwise; stage 2 shows taskInfo and labels the
     * single button with buttonStr; stage 3 uses fixed text. Any other stage leaves the views as
     * the layout or an earlier call set them.
     */
    private void updateUiAndText(final WelfareStateBean welfareStateBean){
        int welfareStage = welfareStateBean.welfareStage ;
        switch (welfareStage){
            // 全场免费
            case 1:
                titleTxv.setText("今日全场免费");
                userTipsTxv.setText(R.string.welfare_text_tips_12dian);
                if(mType == Type.DOWNLOAD) {
                    descLayout.setVisibility(View.GONE);
                    bottomLayoutTwo.setVisibility(View.VISIBLE);
                    bottomBtnOne.setVisibility(View.GONE);
                }else {
                    descLayout.setVisibility(View.GONE);
                    bottomLayoutTwo.setVisibility(View.GONE);
                    bottomBtnOne.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                titleTxv.setText("今日全场免费");
                userTipsTxv.setText(R.string.welfare_text_tips_12dian);
                descTxv.setText(welfareStateBean.taskInfo);
                descLayout.setVisibility(View.VISIBLE);
                bottomLayoutTwo.setVisibility(View.GONE);
                bottomBtnOne.setVisibility(View.VISIBLE);
                bottomBtnOne.setText(welfareStateBean.buttonStr);
                break;
            // 付费福利
            case 3:
                titleTxv.setText("畅读券/红袖币");
                userTipsTxv.setText("你已读至付费章，快领福利免费读");
                descTxv.setText("畅读券：可任意兑一本书免费读");
                descLayout.setVisibility(View.VISIBLE);
                bottomLayoutTwo.setVisibility(View.GONE);
                bottomBtnOne.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same as dismiss, so cancelling also marks the welfare as ignored and unregisters.
     */
    private void cancel() {
        dismiss();
    }

    @Subscribe
    public void handlerShareEvent(ShareEvent event){
        if(!needCareEvent){
            return;
        }
        if(event.isSuccess){
            shareTaskFinish = true;
        }
    }

    @Subscribe
    public void handlerWelfareEvent(WelfareEvent welfareEvent) {
        if (!needCareEvent) {
            return;
        }
        try {
            welfareEvent.getParams();
            switch (welfareEvent.getEventId()) {
                case 501:
                    if(WelfareState.getInstance().isInWelfarePeriod()) {
                        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
                        if (welfareStateBean != null && welfareStateBean.welfareCanGet) {
                            if(welfareStateBean.welfareStage == 1){
                                receivedBag();
                            }else {
                                show();
                            }
                        }else {
                            QDToast.showAtCenter(mContext, R.string.welfare_unknow, Toast.LENGTH_SHORT);
                            dismiss();
                        }
                    }else {
                        QDToast.showAtCenter(mContext, R.string.welfare_period_old_user , Toast.LENGTH_SHORT);
                        dismiss();
                    }
                    break;
            }
        } catch (Exception ex) {
            // Exceptions from state or UI calls are logged through QDLog and not rethrown.
            QDLog.exception(ex);
        }
    }

    /**
     * Has to be called from outside. When a share succeeded and the current task is "210", it
     * claims with isShareFinished true, so receivedBag skips the wait branch.
     */
    public void onResume() {
        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
        if(shareTaskFinish && welfareStateBean != null && "210".equals(welfareStateBean.taskId)) {
            receivedBag(true);
        }
    }

    /**
     * Hiding does not fire the dismiss listener, so the dialog keeps its bus registration while
     * the user logs in or shares.
     */
    public void hide(){
        super.hide();
    }

    /**
     * cancel and both claim paths end here: it unregisters, clears both flags and the handler, and
     * sets the user-ignore flag on WelfareState even after a claim.
     */
    public void dismiss() {
        BusProvider.getInstance().unregister(this);
        needCareEvent = false;
        shareTaskFinish = false;
        mainHandler = null;
        WelfareState.setUserIgnoreWelfare(true);
        super.dismiss();
    }

    private void receivedBag(){
        receivedBag(false);
    }

    /**
     * With no state it only asks WelfareState to refresh. Outside the period a toast shows and the
     * dialog stays open. Stages 1 and 2 with task "210" and no finished share hide and wait;
     * otherwise actionUrl is opened if present, the claim is sent and the dialog dismisses. Stage
     * 3 opens the task page.
     */
    private void receivedBag(boolean isShareFinished){
        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
        if(welfareStateBean == null){
            WelfareState.getInstance().updateWelfareState();
            return;
        }

        int welfareStage = WelfareState.getInstance().getWelfareStateBean().welfareStage;
        if(!WelfareState.getInstance().isInWelfarePeriod()){
            QDToast.showAtCenter(mContext, R.string.not_in_welfare_period , Toast.LENGTH_SHORT);
        }else {
            // Set before the branches, so even the wait branch counts as a claim for the dismiss
            // listener.
            doReceiveBagAction = true;
            switch (welfareStage){
                case 1:
                case 2:
                    if("210".equals(welfareStateBean.taskId) && !isShareFinished) {
                        registerEvent();
                        hide();
                    }else {

                        if (!TextUtils.isEmpty(welfareStateBean.actionUrl)){
                            Navigator.to(mContext, welfareStateBean.actionUrl);
                        }
                        WelfareApi.receiveBag(mContext, welfareStage, -1, new WelfareApi.WelfareApiCallback() {
                            @Override
                            public void received(QDHttpResp response) {
                                QDToast.showAtCenter(mContext, R.string.received_welfare_success, Toast.LENGTH_SHORT);
                                if(mCallback != null){
                                    mCallback.received(true,"");
                                }
                                // 领取成功
                                WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
                                // Marking the shared state as taken makes a later show cancel at
                                // the welfareCanGet check.
                                welfareStateBean.welfareCanGet = false;
                                WelfareState.getInstance().setWelfareStateBean(welfareStateBean);
                            }

                            @Override
                            public void error(String errorDesc) {
                                if(mCallback != null){
                                    mCallback.received(false, errorDesc);
                                }
                            }
                        });
                        // Dismissal does not wait for the reply; doReceiveBagAction is already
                        // true, so ignore is not reported, and mCallback still gets received
                        // afterwards.
                        dismiss();
                    }
                    break;
                case 3:
                    Navigator.to(mContext, "/welfare/task");
                    dismiss();
            }
        }
    }

    /**
     * ignore comes from the dismiss listener when no claim was attempted; received comes from the
     * WelfareApi reply.
     */
    public interface WelfareCallback{
        void ignore();
        /**
         * 福利事件回调
         * @param isSuccess     是否领取成功
         * @param failWhy       领取失败原因
         */
        void received(boolean isSuccess, String failWhy);
    }

}
