/*
 * Shows a centered payment-success sheet with a title, a positive button, a close icon and a list
 * of reward rows. The constructor inflates the layout and sets the content view at once, so the
 * setters work right after construction. setRewardData builds one row for each ";"-separated entry
 * of the first activity config, and each row parses the level number before its "-" to choose an
 * icon. The positive button calls the registered DialogInterface callback with BUTTON_POSITIVE
 * when one is set, then dismisses either way.
 */
package com.daltetix.pages.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.http.model.HXPayInfoBean;
import com.daltetix.pages.pay.HXPayUtils;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class HXPaySuccesDialog extends YCenterSheet implements View.OnClickListener{
    private View mView;
    private TextView mTitle , mPositiveButton,mTewardDesc;
    private String mTitleString, mPositiveString;
    private DialogInterface.OnClickListener mClickCallback;
    private ImageView mMiddleIamgeView;
    private View cancel ;
    private LinearLayout mContainer;
    private HXPayInfoBean.AmountList mRewardData;
    private View img_cancel;

    public HXPaySuccesDialog(Context context) {
        super(context);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // The dim amount is applied after super.show, once the window is showing.
        QDDialogUtil.setDimAmount(getWindow());
    }

    protected View initView(){
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hx_pay_succes, null);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mTewardDesc = (TextView) mView.findViewById(R.id.tv_reward_desc);
        mPositiveButton = (TextView) mView.findViewById(R.id.positive);
        mMiddleIamgeView  = (ImageView)mView.findViewById(R.id.img_middle);
        cancel = mView.findViewById(R.id.img_cancel);
        mContainer = (LinearLayout) mView.findViewById(R.id.reward_list);
        mPositiveButton.setOnClickListener(this);
        // Touches outside do not close the sheet; only the close icon and the positive button
        // dismiss it.
        this.setCanceledOnTouchOutside(false);
        cancel.setOnClickListener(view -> dismiss());
        setContentView(mView);
        return mView;

    }

    @Override
    public void onClick(View view) {
        if(view.getId() ==  R.id.positive){
            onPositiveClick();
        }
    }

    private void onPositiveClick(){
        if(mClickCallback == null){
            dismiss();
            return;
        }
        mClickCallback.onClick(this,DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    public HXPaySuccesDialog setTitle(String title){
        mTitleString = title;
        if(mTitle != null){
            mTitle.setText(mTitleString);
        }
        return this;
    }

    public HXPaySuccesDialog setPositive(String positiveString ){
        mPositiveString = positiveString;
        if(mPositiveButton != null){
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public void setRewardData(HXPayInfoBean.AmountList rewardData){
        mRewardData = rewardData;
        // Old rows are removed before the empty check, so a null or empty config list leaves the
        // reward list blank.
        mContainer.removeAllViews();
        if(this.mRewardData.activityAmountConfList == null || this.mRewardData.activityAmountConfList.size() == 0){
            return;
        }
        // Only the first config entry is read; its siftType, its text and its second text drive
        // the whole list.
        int type = this.mRewardData.activityAmountConfList.get(0).siftType;
        String text = this.mRewardData.activityAmountConfList.get(0).activityText;
        String descText = this.mRewardData.activityAmountConfList.get(0).activityText2;
        // Example: an activityText of "2-a;5-b" splits into two rows, with levels 2 and 5.
        String[] texts = text.split(";");
        for(String rewardText : texts){
            mContainer.addView(getItemView(type,rewardText,mContainer));
        }
        if(!TextUtils.isEmpty(descText)){
            // The fixed prompt is placed before descText in the same label.
            mTewardDesc.setText("请至“我的”查看，"+descText);
        }


    }

    private View getItemView(int type,String text, ViewGroup viewGroup){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hx_pay_succes_item,viewGroup,false);

        try {
            String[] temp = text.split("-");
            // An entry with no "-" still gets a row, but that row has no icon and no title.
            if(temp == null || temp.length < 2){
                return view;
            }
            // A non-numeric level throws NumberFormatException. The catch below logs it and the
            // row is returned without its icon or title.
            int level = Integer.parseInt(temp[0]);
            ((ImageView)view.findViewById(R.id.image)).setImageResource(HXPayUtils.getRewardIconResId(level));
            ((TextView) view.findViewById(R.id.title)).setText(HXPayInfoBean.getLevelTextBySuccesDialog(text));
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    public HXPaySuccesDialog setOnClickListener(DialogInterface.OnClickListener listener){
        mClickCallback = listener;
        return this;
    }
}
