/*
 * Shows a welfare-claim prompt whose layout depends on login state and the shared WelfareState,
 * and carries out the claim. show() either uses the logged-out layout, dismisses when the period
 * is over or nothing can be claimed, or fills the current stage's text through updateUiAndText.
 * Claims go through receivedBag. For task 210 it first hides the dialog and starts a share, then
 * relies on ShareEvent plus the host calling onResume to claim with shareDone set. Logging in from
 * the prompt hides it and arms the event bus, so WelfareEvent 501 can resume the flow, and results
 * reach the caller through WelfareCallback.
 */
package com.belveren.welfare.dialog;

import android.app.Activity;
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.events.WelfareEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.WelfareStateBean;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.AppPluginManager;
import com.daltetix.R;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.util.Navigator;
import com.belveren.event.ShareEvent;
import com.ixlefen.library.http.QDHttpResp;

import org.greenrobot.eventbus.Subscribe;

public class WelfareDialogTips extends EcyBaseDialog {
    private RelativeLayout mainView;
    private LinearLayout contentLayout;
    private TextView descTxv;
    private LinearLayout descLayout;
    private TextView titleTxv;
    private TextView userTipsTxv;

    private LinearLayout bottomLayoutTwo;
    private TextView bottomBtnOne;
    private TextView bottomBtnLeft, bottomBtnRight;

    private boolean needCareEvent = false;//是否需要接收事件
    /**
     * Set by a successful ShareEvent. onResume reads it to claim task 210 without sharing again,
     * and dismiss clears it.
     */
    private boolean shareTaskFinish = false;

    /**
     * Keeps registerEvent from registering this instance on the bus twice.
     */
    private boolean hasRegister;
    /**
     * Set once a claim is attempted, including the share step. The dismiss listener reads it to
     * decide whether to report ignore().
     */
    private boolean doReceiveBagAction;

    private Handler mainHandler;
    private WelfareCallback mCallback;

    /**
     * Request code passed to quickLogin when the user must sign in first.
     */
    private static final int WELFARE_REQUEST_LOGIN = 122;

    /**
     * On the single button, a logged-in user claims at once. Otherwise the dialog arms events,
     * opens quick login and hides, leaving the rest to handlerWelfareEvent. The left button and
     * close dismiss without claiming, and the right button claims.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.bottom_btn_layout_one:
                    if (QDUserManager.getInstance().isLogin()) {
                        receivedBag();
                    } else {
                        registerEvent();
                        Navigator.quickLogin(mContext, WELFARE_REQUEST_LOGIN);
                        hide();
                    }
                    break;
                case R.id.bottom_btn_left:
                    cancel();
                    break;
                case R.id.bottom_btn_right:
                    receivedBag();
                    break;
                case R.id.close:
                    cancel();
                    break;
            }
        }
    };
    private Type mType;

    /**
     * Registers on the bus at most once but always re-arms needCareEvent, so a later login or
     * share attempt still has its events handled.
     */
    private void registerEvent() {
        if (!hasRegister) {
            BusProvider.getInstance().register(this);
            hasRegister= true;
        }
        needCareEvent = true;
    }

    /**
     * Passes no click callback to the base dialog, because results go to WelfareCallback instead.
     * The dismiss listener calls ignore() only when no claim was attempted, so closing the prompt
     * and claiming are reported on separate paths.
     */
    public WelfareDialogTips(Context context, WelfareCallback callback, Type type) {
        super(context, null);
        mType = type;
        mainHandler = new Handler(Looper.getMainLooper());
        mCallback = callback;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               if (mCallback != null && !doReceiveBagAction) {
                   mCallback.ignore();
               }
               if (mainHandler != null) {
                   mainHandler = null;

               }
                 BusProvider.getInstance().unregister(this);


           }
       });
    }

    /**
     * Inflates the layout and keeps the containers and buttons that show() and updateUiAndText
     * switch between. All three buttons share onClickListener.
     */
    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.welfare_dialog_tips, null);
        mainView = mView.findViewById(R.id.top);
        contentLayout = mView.findViewById(R.id.content);
        descLayout = mView.findViewById(R.id.desc_layout);
        descTxv = mView.findViewById(R.id.desc);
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
     * Runs prepareBeforeShow on every call, including the re-entry from handlerWelfareEvent, and
     * then picks a layout. When logged out or with no cached state, it shows the logged-out
     * background with only the single button. When logged in, it dismisses instead of showing if
     * the period is over or welfareCanGet is false, and that dismissal also sets the ignore flag.
     */
    @Override
    public void show() {
        prepareBeforeShow();
        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
        if (!QDUserManager.getInstance().isLogin() || welfareStateBean == null) {
            mainView.setBackground(mContext.getResources().getDrawable(R.drawable.welfare_bg_unlogin_pic));
            contentLayout.setVisibility(View.INVISIBLE);

            bottomLayoutTwo.setVisibility(View.GONE);
            bottomBtnOne.setVisibility(View.VISIBLE);
        } else {
            if (!WelfareState.getInstance().isInWelfarePeriod()) {
                cancel();
                return;
            }
            contentLayout.setVisibility(View.VISIBLE);
            mainView.setBackground(mContext.getResources().getDrawable(R.drawable.welfare_bg_pic));
            if (!welfareStateBean.welfareCanGet) {
                cancel();
                return;
            }
            updateUiAndText(welfareStateBean);

        }

        super.show();
    }

    /**
     * Stage 1 uses fixed texts and hides the description; DOWNLOAD gets the two-button row (left
     * cancels, right claims), and other types get the single button. Stage 2 shows the server's
     * taskInfo and buttonStr. Stage 3 shows fixed coupon texts. Any other stage value leaves the
     * views as they were.
     */
    private void updateUiAndText(WelfareStateBean welfareStateBean) {
        switch (welfareStateBean.welfareStage) {
            case 1:
                titleTxv.setText("今日全场免费");
                userTipsTxv.setText(R.string.welfare_text_tips_12dian);
                if (mType == Type.DOWNLOAD) {

                    descLayout.setVisibility(View.GONE);
                    bottomLayoutTwo.setVisibility(View.VISIBLE);
                    bottomBtnOne.setVisibility(View.GONE);

                } else {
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
     * Read only in stage 1, where DOWNLOAD switches to the two-button row.
     */
    public enum Type {
        DOWNLOAD, BUY_CHAPTER
    }

    /**
     * Goes through dismiss(), so cancelling also runs the unregister and ignore bookkeeping there.
     */
    private void cancel() {
        dismiss();
    }
    /**
     * Only records a successful share; the claim itself waits for onResume.
     */
    @Subscribe
    public void handlerShareEvent(ShareEvent shareEvent) {
        if (!needCareEvent) {
            return;
        }
        if (shareEvent.isSuccess) {
            shareTaskFinish = true;
        }
    }
    /**
     * Acts only on event id 501, and only while armed. It re-reads WelfareState. If the period is
     * active and welfare can be claimed, stage 1 is claimed at once and any other stage re-shows
     * the prompt with that stage's layout. Otherwise a toast explains why and the dialog is
     * dismissed. Exceptions are logged, not rethrown.
     */
    @Subscribe
    public void handlerWelfareEvent(WelfareEvent welfareEvent) {
        if (!needCareEvent) {
            return;
        }
        try {
            welfareEvent.getParams();
            int eventId = welfareEvent.getEventId();

            if (eventId == 501) {
                if (WelfareState.getInstance().isInWelfarePeriod()) {
                    WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
                    if (welfareStateBean != null && welfareStateBean.welfareCanGet) {
                        if (welfareStateBean.welfareStage == 1) {
                            receivedBag();
                        } else {
                            show();
                        }
                    } else {
                        QDToast.showAtCenter(mContext, R.string.welfare_unknow, Toast.LENGTH_SHORT);
                        dismiss();
                    }
                } else {
                    QDToast.showAtCenter(mContext, R.string.welfare_period_old_user, Toast.LENGTH_SHORT);
                    dismiss();
                }
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }

    }


    /**
     * Must be called by the host when it resumes. It claims with shareDone=true only if a share
     * succeeded and the current task is still 210, so receivedBag skips the share step and goes
     * straight to the API.
     */
    public void onResume() {
        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
        if (shareTaskFinish && welfareStateBean != null && "210".equals(welfareStateBean.taskId)) {
            receivedBag(true);
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Shared teardown for every close path here. It unregisters from the bus, disarms events,
     * clears share progress and sets the ignore flag in WelfareState, even after a claim attempt.
     */
    @Override
    public void dismiss() {
        BusProvider.getInstance().unregister(this);;
        needCareEvent = false;
        shareTaskFinish = false;
        mainHandler = null;
        WelfareState.setUserIgnoreWelfare(true);
        super.dismiss();
    }

    /**
     * Used by button clicks and events; never treats the share as already done.
     */
    private void receivedBag() {
        receivedBag(false);
    }

    /**
     * Without cached state it only calls updateWelfareState and leaves the dialog open. Outside
     * the welfare period it shows a toast and returns before marking a claim. Stages 1 and 2 claim
     * through the API and stage 3 opens '/welfare/task'. Any other stage sets doReceiveBagAction
     * but does nothing else.
     */
    private void receivedBag(boolean shareDone) {
        WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
        if (welfareStateBean != null) {
            int welfareStageNow = WelfareState.getInstance().getWelfareStateBean().welfareStage;
            if (!WelfareState.getInstance().isInWelfarePeriod()) {
                QDToast.showAtCenter(mContext, R.string.not_in_welfare_period, Toast.LENGTH_SHORT);
                return;
            }
            doReceiveBagAction = true;
            // 领取福利
            switch (welfareStageNow) {
                case 1:
                case 2:
                    // Task 210 needs a share first: arm events, launch the share with the
                    // configured texts, and hide rather than dismiss. That way the instance stays
                    // registered for ShareEvent, and onResume can come back with shareDone set.
                    if ("210".equals(welfareStateBean.taskId) && !shareDone) {
                        registerEvent();

                        AppPluginManager.getInstance(mContext).getRNPluginManager().getSharePlugin().shareOther((Activity) mContext,
                                welfareStateBean.welfareTaskConfig._$210.title,
                                welfareStateBean.welfareTaskConfig._$210.desc,
                                welfareStateBean.welfareTaskConfig._$210.url,
                                welfareStateBean.welfareTaskConfig._$210.imageUrl
                        );
                        hide();
                        return;

                    }

                    // actionUrl, when present, is opened before the claim request, in addition to
                    // it.
                    if (!TextUtils.isEmpty(welfareStateBean.actionUrl)) {
                        Navigator.to(mContext, welfareStateBean.actionUrl);
                    }
                    // Sends the current stage with -1 as the next argument. The dialog is
                    // dismissed right after this call, so these callbacks can run after it is
                    // gone. On success the cached state gets welfareCanGet=false, which makes a
                    // later show() dismiss instead of offering the claim again.
                    WelfareApi.receiveBag(mContext, welfareStageNow, -1, new WelfareApi.WelfareApiCallback() {
                        @Override
                        public void received(QDHttpResp welfareReceivedBean) {
                            QDToast.showAtCenter(mContext,R.string.received_welfare_success, Toast.LENGTH_SHORT);
                            if (mCallback != null) {
                                mCallback.received(true, "");
                            }
                            WelfareStateBean welfareStateBean = WelfareState.getInstance().getWelfareStateBean();
                            welfareStateBean.welfareCanGet = false;
                            WelfareState.getInstance().setWelfareStateBean(welfareStateBean);
                        }

                        @Override
                        public void error(String errorMgs) {
                            if (mCallback != null) {
                                mCallback.received(false, errorMgs);
                            }
                        }
                    });
                    dismiss();
                    break;
                case 3:
                    Navigator.to(mContext, "/welfare/task");
                    dismiss();
                    break;
            }
        } else {
            WelfareState.getInstance().updateWelfareState();
        }
    }

    /**
     * received carries the claim API result (success with an empty message, or failure with the
     * error text). ignore reports a dismissal in which no claim was attempted.
     */
    public interface WelfareCallback{
        void received(boolean success, String msg);
        void ignore();
    }
}
