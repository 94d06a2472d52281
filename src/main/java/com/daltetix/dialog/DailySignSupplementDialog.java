/*
 * Asks the user to confirm a sign supplement, showing the current day count and an image loaded
 * from a given URL. The constructor builds and sets the content view immediately. setCheckInDate
 * then supplies the date and the two amounts the confirm tap compares, and showDialog displays the
 * dialog. A confirm tap sends the request through the callback, opens charging or opens login. The
 * cancel controls report a fixed code back through the same callback.
 */
package com.daltetix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.api.DailySignInfoApi;
import com.daltetix.gsonobject.UserSignResponse;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;

public class DailySignSupplementDialog extends AlertDialog implements View.OnClickListener {
    ImageView mCancelButton;
    LinearLayout mLLCancel;
    private Context mContext;
    TextView mBtnDialiySignSumpplement;
    int mCurrentTimes;
    private TextView mTvSignDays;
    private ImageView mIvRedMoney;
    long mCheckInDate = 0;
    int mAmount;
    int mReCheckInCost;
    private String mRedMoneyUrl;


    /**
     * Used on two paths: it is handed to DailySignInfoApi along with the request, and it is called
     * directly when the user cancels.
     */
    DailySignInfoApi.DailySignInfoCallback<UserSignResponse> mSignSupplementCallback;

    public DailySignSupplementDialog(Context context, DailySignInfoApi.DailySignInfoCallback<UserSignResponse> callback, int times,String redMoneyUrl) {
        super(context);
        mContext = context;
        mCurrentTimes = times;
        mSignSupplementCallback = callback;
        mRedMoneyUrl = redMoneyUrl;
        getView();
    }

    protected void getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_supplement, null);
        mBtnDialiySignSumpplement = view.findViewById(R.id.btn_sign_supplement);
        mBtnDialiySignSumpplement.setOnClickListener(this);
        mTvSignDays = view.findViewById(R.id.tv_signdays);
        // mCurrentTimes is an int, so it is turned into a String first; setText given a bare int
        // would treat it as a string resource id.
        mTvSignDays.setText(mCurrentTimes + "");
        mCancelButton = view.findViewById(R.id.iv_cancel);
        mCancelButton.setOnClickListener(this);
        mLLCancel = view.findViewById(R.id.ll_cancel);
        mLLCancel.setOnClickListener(this);
        mIvRedMoney = view.findViewById(R.id.iv_sign_coin);
        view.findViewById(R.id.btn_sign_no).setOnClickListener(this);
        GlideLoaderUtil.load(mIvRedMoney,mRedMoneyUrl, R.drawable.red_money2, R.drawable.red_money2);
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        ((ImageView) view.findViewById(R.id.iv_bg)).setVisibility(isNight ? View.GONE : View.VISIBLE);
        // The view is set inside the constructor, so the content is already in place whenever show
        // runs.
        setView(view);
    }

    /**
     * The Long is unboxed into mCheckInDate, so passing null throws a NullPointerException.
     */
    public void setCheckInDate(Long checkInData, int amount, int reCheckInCost) {
        mCheckInDate = checkInData;
        mAmount = amount;
        mReCheckInCost = reCheckInCost;
    }


    public void showDialog() {
        Window window = getWindow();
        QDDialogUtil.setDimAmount(window);
        window.setBackgroundDrawableResource(R.color.color_00000000);
        DailySignSupplementDialog.this.show();
        VdsAgent.showDialog((Dialog) this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.btn_sign_supplement) {// 签到
            if (QDUserManager.getInstance().isLogin()) { //判断是否登录
                // These values come from setCheckInDate. If it was never called, all are 0, so 0
                // >= 0 passes and the request goes out with date 0. With amount 10 and cost 20 the
                // charge screen opens instead and the dialog is not dismissed.
                if (mAmount >= mReCheckInCost) {
                    DailySignInfoApi.getSignSupplement(mSignSupplementCallback, mCheckInDate);
                    dismiss();
                } else {
                    Navigator.openCharge();//去充值
                }
            } else {
                // The dialog is not dismissed on this path.
                Navigator.openLogin(mContext, 99);
            }
        } else if (id == R.id.iv_cancel || id == R.id.ll_cancel) {
            // Only the cancel icon and its row report back, with a null result and the code
            // -50000. btn_sign_no below closes the dialog without calling the callback.
            if (mSignSupplementCallback != null) {
                mSignSupplementCallback.notice(null, -50000);
            }
            dismiss();
        } else if (id == R.id.btn_sign_no) {
            dismiss();
        }
    }


}
