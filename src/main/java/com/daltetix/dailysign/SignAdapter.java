/*
 * Adapts a sign-in week into a fixed grid of eight cells: positions 0–6 are day cells and position
 * 7 is a wider gift cell. setData supplies parallel lists indexed by position: icon URLs, item
 * types, titles and status strings. setSignSupplementInfo adds one check-in date per day and
 * resets the completion flag. Each getView inflates a fresh view, ignoring convertView, and stores
 * its children in fields. The helpers parseWeekInfo or parseGiftInfo then fill that latest cell,
 * so they must run right after inflation. Tapping a day's make-up button sends that day's check-in
 * date to the item click callback.
 */
package com.daltetix.dailysign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.api.DailySignInfoApi;
import com.daltetix.gsonobject.UserSignResponse;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Status entries are compared exactly with these strings to decide whether a day counts as
     * signed or as needing a make-up sign-in.
     */
    private static String sHasSigned = "已签";
    private static String sNeedToSign = "补签";
    private static String sToday = "今天";
    private Context mContext;
    private View mView;
    private ImageView mIvSignContent, mIvGift1, mIvGift2, mIvGift3;
    private Button mBtnSignStatus;
    private TextView mTvSignContent, mTvSignStatus, mTvGift1, mTvGift2, mTvGift3, mTvGiftDes;
    private RelativeLayout mSignItem1, mSignItem2, mSignItem3;
    /**
     * These lists run in parallel: one index describes one cell. Indexes 7 and up describe the
     * gift cell.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<String> mSignStatus = new ArrayList<>();
    private List<Integer> mItemTypes = new ArrayList<>();
    private List<Long> mCheckInDate = new ArrayList<>();
    private List<String> mIconImgUrls = new ArrayList<>();
    private int mSignCounts;
    private int mAmount;
    private int mReCheckInCost;
    private String mRedMoneyUrl;
    private DailySignInfoApi.DailySignInfoCallback<UserSignResponse> mSignSupplementCallback;
    private DailySignInfoApi.ItemClickCallback mItemClickCallback;//按钮点击事件回调
    /**
     * Stays true until a day cell with a status other than sHasSigned is rendered. The gift cell
     * therefore reflects the day cells built before it since the last setSignSupplementInfo.
     */
    private boolean mIsCompleteTask = true;

    public SignAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the given list references as they are. Titles, statuses, types and URLs need entries
     * for every position the grid renders.
     */
    public void setData(List<String> iconImgUrls, List<Integer> itemTypes, List<String> titles, List<String> signStatus, int signCounts) {
        this.mIconImgUrls = iconImgUrls;
        this.mTitles = titles;
        this.mSignStatus = signStatus;
        this.mSignCounts = signCounts;
        this.mItemTypes = itemTypes;
    }

    public void setSignSupplementInfo(DailySignInfoApi.DailySignInfoCallback<UserSignResponse> signSupplementCallback, List<Long> checkInDate,
                                      int amount, int reCheckInCost, String redMoneyUrl) {
        this.mSignSupplementCallback = signSupplementCallback;
        this.mCheckInDate = checkInDate;
        this.mAmount = amount;
        this.mReCheckInCost = reCheckInCost;
        this.mRedMoneyUrl = redMoneyUrl;
        // Resetting here lets a new round of day-cell rendering decide again whether every day is
        // signed.
        mIsCompleteTask = true;
    }

    @Override
    public int getCount() {
        // The count is always eight, whatever the list sizes, so the lists must hold at least
        // eight entries.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return new Integer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Day cells are 53 by 76 dp; the single gift cell at position 7 is 174 by 76 dp, wider so
        // it can hold up to three gifts.
        if (position < 7) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.sign_item, null);
            mView.setLayoutParams(new AbsListView.LayoutParams(DpUtil.dp2px(53.0f), DpUtil.dp2px(76.0f)));

            mIvSignContent = (ImageView) mView.findViewById(R.id.iv_sign_item);
            mTvSignContent = (TextView) mView.findViewById(R.id.tv_sign_item);
            mTvSignStatus = (TextView) mView.findViewById(R.id.tv_sign);
            mBtnSignStatus = (Button) mView.findViewById(R.id.btn_sign);
            // The position tag lets onClick find which day's check-in date to report.
            mBtnSignStatus.setTag(position);
            mBtnSignStatus.setOnClickListener(this);

            parseWeekInfo(position);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.sign_item_2, null);
            mView.setLayoutParams(new AbsListView.LayoutParams(DpUtil.dp2px(174.0f), DpUtil.dp2px(76.0f)));

            mSignItem1 = (RelativeLayout) mView.findViewById(R.id.rl_item1);
            mSignItem2 = (RelativeLayout) mView.findViewById(R.id.rl_item2);
            mSignItem3 = (RelativeLayout) mView.findViewById(R.id.rl_item3);

            mTvGift1 = (TextView) mView.findViewById(R.id.tv_sign_item1);
            mTvGift2 = (TextView) mView.findViewById(R.id.tv_sign_item2);
            mTvGift3 = (TextView) mView.findViewById(R.id.tv_sign_item3);
            mIvGift1 = (ImageView) mView.findViewById(R.id.iv_sign_item1);
            mIvGift2 = (ImageView) mView.findViewById(R.id.iv_sign_item2);
            mIvGift3 = (ImageView) mView.findViewById(R.id.iv_sign_item3);
            mTvGiftDes = (TextView) mView.findViewById(R.id.tv_gift);
            parseGiftInfo();
        }

        return mView;
    }

    /**
     * Needs at least eight titles, and uses the status at index 7 as the gift description. Eight
     * titles show one gift (index 7) in the middle slot. Nine show indexes 7 and 8 in the outer
     * slots. Ten or more fill all three slots with indexes 7–9 and ignore the rest. When every day
     * is signed, the whole cell is drawn at 30% opacity.
     */
    private void parseGiftInfo() {
        if (mTitles != null && mTitles.size() >= 8) {
            mTvGiftDes.setText(mSignStatus.get(7));
            if (mIsCompleteTask) {
                mView.setAlpha(0.3f);
                mTvGiftDes.setTextColor(mContext.getResources().getColor(R.color.color4));
            } else {
                mTvGiftDes.setTextColor(mContext.getResources().getColor(R.color.primary1));
            }
            if (mTitles.size() == 8) {
                mSignItem1.setVisibility(View.GONE);
                mSignItem3.setVisibility(View.GONE);
                loadUrlByItemType(7, mIvGift2, mIsCompleteTask);
                setTextInfo(mTvGift2, 7, mIsCompleteTask);
            } else if (mTitles.size() == 9) {
                mSignItem2.setVisibility(View.GONE);
                loadUrlByItemType(7, mIvGift1, mIsCompleteTask);
                loadUrlByItemType(8, mIvGift3, mIsCompleteTask);
                setTextInfo(mTvGift1, 7, mIsCompleteTask);
                setTextInfo(mTvGift3, 8, mIsCompleteTask);
            } else if (mTitles.size() >= 10) {
                loadUrlByItemType(7, mIvGift1, mIsCompleteTask);
                loadUrlByItemType(8, mIvGift2, mIsCompleteTask);
                loadUrlByItemType(9, mIvGift3, mIsCompleteTask);
                setTextInfo(mTvGift1, 7, mIsCompleteTask);
                setTextInfo(mTvGift2, 8, mIsCompleteTask);
                setTextInfo(mTvGift3, 9, mIsCompleteTask);
            }
        }
    }

    private void parseWeekInfo(int position) {

        // A signed day is dimmed to 30% and shown as grey text. A day whose status equals
        // sNeedToSign shows a button labelled with that status. Any other status appears as text
        // in the primary colour. For example, status "补签" at position 3 reveals the button tagged
        // with 3.
        if (mSignStatus != null && mSignStatus.size() != 0) {
            String signStatus = mSignStatus.get(position);
            boolean isSigned = signStatus.equals(sHasSigned);
            if (isSigned) {
                mView.setAlpha(0.3f);
            } else {
                // One unsigned day is enough to mark the weekly task as not complete.
                mIsCompleteTask = false;
            }
            loadUrlByItemType(position, mIvSignContent, isSigned);
            setTextInfo(mTvSignContent, position, isSigned);
            if (!isSigned) {
                if (signStatus.equals(sNeedToSign)) {
                    mTvSignStatus.setVisibility(View.GONE);
                    mBtnSignStatus.setVisibility(View.VISIBLE);
                    mBtnSignStatus.setText(mSignStatus.get(position));
                } else {
                    mBtnSignStatus.setVisibility(View.GONE);
                    mTvSignStatus.setVisibility(View.VISIBLE);
                    mTvSignStatus.setText(mSignStatus.get(position));
                    mTvSignStatus.setTextColor(mContext.getResources().getColor(R.color.primary1));
                }
            } else {
                mBtnSignStatus.setVisibility(View.GONE);
                mTvSignStatus.setVisibility(View.VISIBLE);
                mTvSignStatus.setText(mSignStatus.get(position));
                if (signStatus.equals(sHasSigned)) {
                    mTvSignStatus.setTextColor(mContext.getResources().getColor(R.color.color4));
                } else {
                    mTvSignStatus.setTextColor(mContext.getResources().getColor(R.color.primary1));
                    mTvSignStatus.setAlpha(0.3f);
                }
            }
        }
    }

    /**
     * Unsigned entries use color1 and signed entries use color4, each switched to its night
     * variant when the night setting equals 1.
     */
    private int getTextColorId(boolean isSigned) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (!isSigned) {
            return isNight ? R.color.color1_night : R.color.color1;
        } else {
            return isNight ? R.color.color4_night : R.color.color4;
        }
    }

    private void setTextInfo(TextView view, int position, boolean isSigned) {
        int textColorId = getTextColorId(isSigned);
        view.setText(mTitles.get(position));
        view.setTextColor(mContext.getResources().getColor(textColorId));
    }

    /**
     * Maps type 1 to money, 2 to ticket, 3 to bean and 4 to the gift light. Any other type falls
     * back to the money drawable. The result serves as both placeholder and error image for the
     * icon load.
     */
    private int checkIconByItemType(int position) {
        int iconId = R.drawable.red_money;
        if (mItemTypes.get(position) == 1) {
            iconId = R.drawable.red_money;
        } else if (mItemTypes.get(position) == 2) {
            iconId = R.drawable.red_ticket;
        } else if (mItemTypes.get(position) == 3) {
            iconId = R.drawable.red_bean;
        } else if (mItemTypes.get(position) == 4) {
            iconId = R.drawable.gift_light;
        }
        return iconId;
    }

    private void loadUrlByItemType(int position, ImageView view, boolean isSigned) {
        // Signed icons are dimmed to 30%, matching the dimmed cell.
        if (isSigned) view.setAlpha(0.3f);
        int iconId = checkIconByItemType(position);
        GlideLoaderUtil.load(view, mIconImgUrls.get(position), iconId, iconId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                int position;
                try {
                    // The tag set in getView is an Integer position, unboxed here.
                    position = (int) v.getTag();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
                if (mItemClickCallback != null) {
                    // Requires mCheckInDate to have an entry at this day's position; it is
                    // supplied through setSignSupplementInfo.
                    mItemClickCallback.onSignSupplementClick(mCheckInDate.get(position));
                }
                break;
        }
    }

    public void setItemClickCallback(DailySignInfoApi.ItemClickCallback itemClickCallback) {
        mItemClickCallback = itemClickCallback;
    }
}
