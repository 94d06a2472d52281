/*
 * Fills a fixed eight-cell grid for daily sign-in. Positions 0 to 6 are day cells, and position 7
 * is a wide reward cell that shows up to three rewards from entries 7 to 9. Every list from
 * setData is read by cell position. Each getView inflates a fresh view, rebinds the shared widget
 * fields, and lets the parse helpers fill them. mIsCompleteTask is set true by
 * setSignSupplementInfo, cleared by any unsigned day cell, and read by the reward cell, so its
 * value depends on the day cells binding before cell 7. Tapping a make-up button reports that
 * cell's check-in date to the click callback.
 */
package com.daltetix.adapter;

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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
     * mView and the widget fields below point only at the view built by the latest getView call.
     * The helpers read them, so they are valid only inside that call.
     */
    private View mView;
    private Context mContext;
    private RelativeLayout mSignItem1, mSignItem2, mSignItem3;
    private TextView mTvSignContent, mTvSignStatus, mTvGift1, mTvGift2, mTvGift3, mTvGiftDes;
    private ImageView mIvSignContent, mIvGift1, mIvGift2, mIvGift3;
    private Button mBtnSignStatus;

    /**
     * Only setSignSupplementInfo resets this to true. setData does not, so a pass after setData
     * alone starts from whatever the previous pass left.
     */
    private boolean mIsCompleteTask = true;//标记是否已经完成整个任务

    private int mSignCounts;
    private String mRedMoneyUrl;
    private int mReCheckInCost;
    private int mAmount;

    /**
     * Titles, statuses, item types and icon URLs are indexed by cell position. Day cells read
     * entries 0 to 6, and the reward cell reads 7 and, if present, 8 and 9.
     */
    private List<String> mTitles = new ArrayList<>();

    private List<String> mSignStatus = new ArrayList<>();

    private List<Integer> mItemTypes = new ArrayList<>();

    /**
     * Indexed by the tapped cell's position in onClick.
     */
    private List<Long> mCheckInDate = new ArrayList<>();

    private List<String> mIconImgUrls = new ArrayList<>();

    private static String sToday = "今天";

    /**
     * These are the signed and make-up status texts; parseWeekInfo compares each day's status with
     * them to choose dimming, a label or a button.
     */
    private static String sHasSigned = "已签";

    private static String sNeedToSign = "补签";

    private DailySignInfoApi.DailySignInfoCallback<UserSignResponse> mSignSupplementCallback;

    private DailySignInfoApi.ItemClickCallback mItemClickCallback;

    /**
     * Always eight cells whatever the data size: seven days plus the reward cell.
     */
    @Override
    public int getCount() {
        return 8;
    }

    /**
     * The position serves as both the item and the id.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {


        return position;
    }

    public SignAdapter(Context con) {
        mContext = con;

    }

    /**
     * Stores the lists by reference; nothing here refreshes the grid.
     */
    public void setData(List<String> iconImgUrls, List<Integer> itemTypes,List<String> title, List<String> week, int signCount) {
        mIconImgUrls = iconImgUrls;
        mTitles = title;
        mSignStatus = week;
        mSignCounts = signCount;
        mItemTypes = itemTypes;

    }

    /**
     * Resetting the flag lets the next binding pass work out completion from scratch.
     */
    public void setSignSupplementInfo(DailySignInfoApi.DailySignInfoCallback<UserSignResponse> callback,  List<Long> checkInDate, int amount,
                                      int reCheckInCost, String redMoneyUrl) {
        mSignSupplementCallback = callback;
        mCheckInDate = checkInDate;
        mAmount = amount;
        mReCheckInCost = reCheckInCost;
        mRedMoneyUrl = redMoneyUrl;
        mIsCompleteTask = true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused. Every call inflates a new cell: 53 by 76 dp for a day, and
        // 174 by 76 dp for the reward cell.
        if (position < 7) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.sign_item, null);
            mView.setLayoutParams(new AbsListView.LayoutParams(DpUtil.dp2px(53.0F), DpUtil.dp2px(76.0F)));
            mIvSignContent = (ImageView) mView.findViewById(R.id.iv_sign_item);
            mTvSignContent = (TextView) mView.findViewById(R.id.tv_sign_item);
            mTvSignStatus = (TextView) mView.findViewById(R.id.tv_sign);
            mBtnSignStatus = (Button) mView.findViewById(R.id.btn_sign);
            // The tag carries the position so onClick can find the matching check-in date.
            mBtnSignStatus.setTag(position);
            mBtnSignStatus.setOnClickListener(this);
            parseWeekInfo(position);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.sign_item_2, null);
            mView.setLayoutParams(new AbsListView.LayoutParams(DpUtil.dp2px(174.0F), DpUtil.dp2px(76.0F)));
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
     * Does nothing with fewer than eight titles. The description comes from status entry 7, and
     * the title count picks the slots. 8 titles show only the middle slot, with entry 7. 9 titles
     * show the outer slots, with 7 and 8. 10 or more fill all three slots with 7, 8 and 9, and any
     * later titles are ignored.
     */
    private void parseGiftInfo() {
        if (mTitles == null || mTitles.size() < 8) return;

        mTvGiftDes.setText(mSignStatus.get(7));
        if (mIsCompleteTask) {
            // A completed task dims the whole reward cell to 30 percent opacity.
            mView.setAlpha((float) 0.3);
            mTvGiftDes.setTextColor(mContext.getResources().getColor(R.color.color_text4));
        } else {
            mTvGiftDes.setTextColor(mContext.getResources().getColor(R.color.color_text7));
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


    private void parseWeekInfo(int position) {
        // With no statuses, the cell keeps its inflated defaults.
        if (mSignStatus == null || mSignStatus.size() == 0) return;

        String status = mSignStatus.get(position);
        // Only an exact match with the signed text counts as signed. Any other status, including
        // make-up, clears mIsCompleteTask.
        boolean isSigned = status.equals(sHasSigned);

        if (isSigned) {
            mView.setAlpha((float) 0.3);
        } else {
            mIsCompleteTask = false;
        }

        loadUrlByItemType(position, mIvSignContent, isSigned);
        setTextInfo(mTvSignContent, position, isSigned);

        if (!isSigned) {
            // A make-up day shows a tappable button carrying the status text; other unsigned days
            // show a plain label.
            if(status.equals(sNeedToSign)) {//补签状态
                mTvSignStatus.setVisibility(View.GONE);
                mBtnSignStatus.setVisibility(View.VISIBLE);
                mBtnSignStatus.setText(mSignStatus.get(position));

            } else {//普通状态
                mBtnSignStatus.setVisibility(View.GONE);
                mTvSignStatus.setVisibility(View.VISIBLE);
                mTvSignStatus.setText(mSignStatus.get(position));
                mTvSignStatus.setTextColor(mContext.getResources().getColor(R.color.color_text7));
            }
        } else {
            mBtnSignStatus.setVisibility(View.GONE);
            mTvSignStatus.setVisibility(View.VISIBLE);
            mTvSignStatus.setText(mSignStatus.get(position));
            if(status.equals(sHasSigned)) {
                mTvSignStatus.setTextColor(mContext.getResources().getColor(R.color.color_text4));
            } else {
                mTvSignStatus.setTextColor(mContext.getResources().getColor(R.color.color_text7));
                mTvSignStatus.setAlpha((float) 0.3);
            }

        }

    }

    /**
     * Night mode counts only when the setting equals 1; signed and unsigned text each have a day
     * and a night color.
     */
    private int getTextColorId(boolean isSigned) {
        int textColorId;
        boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (!isSigned) {
            textColorId = isNightMode ? R.color.color_text1_night:R.color.color_text1;
        } else {
            textColorId = isNightMode ? R.color.color_text4_night:R.color.color_text4;
        }
        return textColorId;
    }

    private void setTextInfo(TextView tv, int position, boolean isSigned) {

        int textColorId = getTextColorId(isSigned);

        tv.setText(mTitles.get(position));
        tv.setTextColor(mContext.getResources().getColor(textColorId));
    }

    /**
     * get the icon by item type
     */
    private int checkIconByItemType(int position) {
        int resId = 0;
        if (mItemTypes.get(position) == 1) {
            resId = R.drawable.red_money;
        } else if (mItemTypes.get(position) == 2) {
            resId = R.drawable.red_ticket;
        } else if (mItemTypes.get(position) == 3) {
            resId = R.drawable.red_bean;
        } else if (mItemTypes.get(position) == 4) {
            resId = R.drawable.gift_light;
        } else {
            resId = R.drawable.red_money;
        }
        return resId;
    }

    /**
     * Dims signed images to 30 percent, then loads this position's icon URL and passes the type's
     * resource to both resource arguments of the loader.
     */
    private void loadUrlByItemType(int position, ImageView imageView, boolean isSigned) {
        if (isSigned) {
            imageView.setAlpha((float) 0.3);
        }
        int resId = checkIconByItemType(position);
        String imgUrl = mIconImgUrls.get(position);
        GlideLoaderUtil.load(imageView, imgUrl, resId, resId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.btn_sign:
                int position;
                try {
                    // The tag is unboxed to an int. A missing tag throws NullPointerException,
                    // which is logged and the click is dropped.
                    position = (int)v.getTag();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
                // With no registered callback, a make-up tap does nothing. With one, the callback
                // receives the check-in date stored at the tapped position.
                if(mItemClickCallback !=null) {
                    mItemClickCallback.onSignSupplementClick(mCheckInDate.get(position));
                }
                break;
        }
    }

    public void setItemClickCallback(DailySignInfoApi.ItemClickCallback callback){
        mItemClickCallback = callback;
    }
}
