/*
 * Binds a row of sign-in cells, each pairing a button label from mList with a title from mTitles
 * at the same position. The button's style comes from comparing its label with three string
 * resources; any other label is replaced by the weekday name in mDate at that position. The holder
 * is its own click listener: tapping a cell whose label equals the supplement string opens
 * DailySignSupplementDialog. The dialog gets the check-in date at that position, the amount and
 * cost from setCheckInDate, and the callback from setCallBack.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;
import com.daltetix.api.DailySignInfoApi;
import com.daltetix.dialog.DailySignSupplementDialog;
import com.daltetix.gsonobject.UserSignResponse;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SignButtonAdapter extends RecyclerView.Adapter<SignButtonAdapter.SignViewHolder> {

    Context mContext;
    /**
     * Indexed by position in the fallback branch, so only positions 0 to 6 can show a fallback
     * weekday label.
     */
    private String[] mDate = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    List<String> mList = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    /**
     * 签到日期
     */
    List<Long> mCheckInDate = new ArrayList<>();
    int mAmount;
    int mReCheckInCost;
    DailySignInfoApi.DailySignInfoCallback<UserSignResponse> mSignSupplementCallback;

    /**
     * mTitles starts empty, so no cell is bound until setList supplies titles.
     */
    public SignButtonAdapter(List<String> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Item count comes from mList, so titles must be at least as long as the labels.
     */
    public void setList(List<String> list, List<String> titles) {
        mList = list;
        mTitles = titles;
        notifyDataSetChanged();
    }

    /**
     * 签到日期
     */
    public void setCheckInDate(List<Long> checkInDate, int amount, int reCheckInCost) {
        // Does not notify the adapter; these values are read only when a supplement cell is
        // clicked. mCheckInDate needs an entry at every position whose label is the supplement
        // string.
        mCheckInDate = checkInDate;
        mAmount = amount;
        mReCheckInCost = reCheckInCost;
    }

    public void setCallBack(DailySignInfoApi.DailySignInfoCallback<UserSignResponse> signSupplementCallback) {
        mSignSupplementCallback = signSupplementCallback;
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SignViewHolder mSignViewHolder = new SignViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_signbutton, parent, false));
        return mSignViewHolder;
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, final int position) {
        // Skips binding while either list is empty; the holder keeps the defaults set in its
        // constructor.
        if (holder.mSignButton == null || mList.size() <= 0 || mTitles.size() <= 0)
            return;

        holder.mSignTextView.setText(mTitles.get(position));
        holder.mSignTextView.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_111));

        final String item = mList.get(position);
        holder.mSignButton.setText(mList.get(position));
        // The position tag is what onClick uses to find the label and check-in date. It is reset
        // on every bind because holders are recycled.
        holder.mSignButton.setTag(position);
        // Labels are compared with resource strings, so mList entries must match those texts
        // exactly to get the special styles.
        if (item.equals(mContext.getString(R.string.sign_supplement))) {
            holder.mSignButton.setBackgroundResource(R.drawable.btn_rectround_supplement);
            holder.mSignButton.setText(mContext.getString(R.string.sign_supplement));
            holder.mSignButton.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
        } else if (item.equals(mContext.getString(R.string.text_tody))) {
            holder.mSignButton.setBackgroundResource(R.drawable.btn_rectround_today);
            holder.mSignButton.setText(mContext.getString(R.string.text_tody));
            holder.mSignButton.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text6));
        } else if (item.equals(mContext.getString(R.string.sign_finish))) {
            holder.mSignButton.setBackgroundResource(R.color.color_00000000);
            holder.mSignButton.setText(mContext.getString(R.string.sign_finish));
            holder.mSignButton.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text4));
        } else {
            holder.mSignButton.setBackgroundResource(R.color.color_00000000);
            holder.mSignButton.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_111));
            holder.mSignButton.setText(mDate[position]);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button mSignButton;
        public TextView mSignTextView;

        public SignViewHolder(View itemView) {
            super(itemView);
            mSignButton = (Button) itemView.findViewById(R.id.btn_sign);
            // Default background until onBindViewHolder picks one for the label.
            mSignButton.setBackgroundResource(R.drawable.btn_rectround_today);
            mSignTextView = (TextView) itemView.findViewById(R.id.tv_sign);
            mSignButton.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A button that has never been bound has no tag and is ignored.
            Object tag = v.getTag();
            if (tag == null)
                return;
            int position = (int) tag;
            final String item = mList.get(position);
            // Only supplement cells react, and only once setCallBack has supplied a callback; taps
            // on every other cell do nothing.
            if (item.equals(mContext.getString(R.string.sign_supplement)) && mSignSupplementCallback != null) {
                DailySignSupplementDialog mDailySignSupplementDialog = new DailySignSupplementDialog(mContext, mSignSupplementCallback);
                mDailySignSupplementDialog.setCheckInDate(mCheckInDate.get(position), mAmount, mReCheckInCost);
                mDailySignSupplementDialog.showDialog();
            }
        }
    }
}
