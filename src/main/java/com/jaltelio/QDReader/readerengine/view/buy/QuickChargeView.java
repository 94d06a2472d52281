/*
 * Quick top-up strip that offers two suggested charge tiers and an "other amount" button.
 * Construction inflates the layout, starts a ChargeApi request with this view as callback, and
 * binds the first two tiers of ChargeApi.mAmounts when that request ends. setBuyPrice later shows
 * or hides the strip and, when it shows it, re-picks the tier pair from the same shared list. Tier
 * clicks pay the amount of the tier last bound. Every click reports a statistic keyed by mBookId
 * and mChapterId, which stay 0 until setBookIdAndChapterId is called.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.http.model.HXPayInfoBean;

import java.text.NumberFormat;

public class QuickChargeView  extends LinearLayout implements View.OnClickListener, ChargeApi.ChargeCallback {
    private LayoutInflater layoutInflater;
    private LinearLayout mLLBalance;
    private TextView dividerTip;

    private RelativeLayout quickChargeTwoBtn;
    private RelativeLayout quickChargeOneBtn;
    private LinearLayout quickChargeOtherBtn;

    private TextView priceOne;//后端充值金额
    private TextView priceTwo;//后端充值金额
    private TextView priceOneInfo;//平台币赠送数量
    private TextView priceTwoInfo;//平台币赠送数量
    private TextView priceOtherInfo;//其它充值
    private TextView unitOne;
    private TextView unitTwo;
    private TextView mTitle1;//活动ti
    private TextView mTitle2;//活动ti
    private TextView mTitle3;//其它充值
    private LinearLayout llOneInfo;
    private LinearLayout llTwoInfo;


    /**
     * The tiers currently on screen. showQuickAmount and onProcessEnd replace them, and onClick
     * reads them to choose the amount to pay.
     */
    HXPayInfoBean.AmountList oneItem = null;
    HXPayInfoBean.AmountList twoItem = null;
    private long mBookId;
    private long mChapterId;

    public QuickChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        init();
    }

    public QuickChargeView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        init();
    }


    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the inflated children become children of this vertical
        // LinearLayout. The findViewById calls below rely on that.
        layoutInflater.inflate(R.layout.quick_charge_layout, this, true);
        mLLBalance = (LinearLayout) findViewById(R.id.ll_balance);
        dividerTip = (TextView) findViewById(R.id.divider_tip);
        quickChargeOtherBtn = findViewById(R.id.quick_charge_other);
        quickChargeOneBtn = findViewById(R.id.quick_charge_one);
        quickChargeTwoBtn = findViewById(R.id.quick_charge_two);
        priceOne = findViewById(R.id.price_one);
        priceTwo = findViewById(R.id.price_two);
        priceOneInfo = findViewById(R.id.price_one_info);
        priceTwoInfo = findViewById(R.id.price_two_info);
        priceOtherInfo = findViewById(R.id.price_other_info);
        unitOne = findViewById(R.id.unit_one_info);
        unitTwo = findViewById(R.id.unit_two_info);
        mTitle1 = findViewById(R.id.tx_title_one);
        mTitle2 = findViewById(R.id.tx_title_two);
        mTitle3 = findViewById(R.id.tx_title_other);
        llOneInfo = findViewById(R.id.ll_one_info);
        llTwoInfo = findViewById(R.id.ll_one_info);
        // A charge-info request starts on every construction. Its result arrives through
        // onProcessEnd or onProcessError.
        ChargeApi.getChargeInfo(getContext(), this);

        quickChargeOtherBtn.setOnClickListener(this);
        quickChargeOneBtn.setOnClickListener(this);
        quickChargeTwoBtn.setOnClickListener(this);

        // Styling runs once, 300 ms after init, through the button's message queue. refreshStyle
        // is public, so it can also be called again later.
        quickChargeTwoBtn.postDelayed(() -> {
            refreshStyle();
        }, 300);
    }

    /**
     * Gives each activity title a right-to-left gradient from its theme colour array. Gives each
     * button a 0.5 dp stroke in that array's second colour. If a theme is missing or an array has
     * fewer than two entries, an exception is thrown; it is printed, and the styling that had
     * already been applied before it stays.
     */
    public void refreshStyle() {
        try {
            String[] title1Color = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).rankLinear1;
            String[] title2Color = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).rankLinear2;
            String[] title3Color = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).rankLinear3;
            HxColorUtlis.updateShapeGradientColor(mTitle1, GradientDrawable.Orientation.RIGHT_LEFT, title1Color);
            HxColorUtlis.updateShapeGradientColor(mTitle2, GradientDrawable.Orientation.RIGHT_LEFT, title2Color);
            HxColorUtlis.updateShapeGradientColor(mTitle3, GradientDrawable.Orientation.RIGHT_LEFT, title3Color);
            HxColorUtlis.updateStrokeColor(quickChargeOneBtn, DpUtil.dp2px(0.5f), title1Color[1]);
            HxColorUtlis.updateStrokeColor(quickChargeTwoBtn, DpUtil.dp2px(0.5f), title2Color[1]);
            HxColorUtlis.updateStrokeColor(quickChargeOtherBtn, DpUtil.dp2px(0.5f), title3Color[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 maps to the first tier button and type 2 to the second. Any other value, including 0
     * or a negative number, returns the "other amount" button.
     */
    public View getQuickChargeBtn(int type) {
        if (type == 1) {
            return quickChargeOneBtn;
        } else if (type == 2) {
            return quickChargeTwoBtn;
        }
        return quickChargeOtherBtn;
    }

    public void setLLBalanceVisible(boolean show) {
        if (show) {
            mLLBalance.setVisibility(View.VISIBLE);
        } else {
            mLLBalance.setVisibility(View.GONE);
        }
    }

    public void setBookIdAndChapterId(long bookId, long chapterId) {
        this.mBookId = bookId;
        this.mChapterId = chapterId;
    }

    /**
     * The strip shows only when price < balance and at least two tiers exist. The value passed on
     * is balance - price. Example: price 30, balance 100 -> 70.
     */
    public void setBuyPrice(int price, int balance) {
        if (price < balance && ChargeApi.mAmounts != null && ChargeApi.mAmounts.size() > 1) {
            showQuickAmount(balance - price);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Picks the first tier whose ywAmount is at least lessNum, plus the tier after it. When no
     * tier qualifies, or the match is the last tier, the last two tiers are used instead. For
     * example, with ywAmounts [50, 100, 200, 500]: lessNum 70 gives 100 and 200; lessNum 300
     * matches 500, the last tier, so the pair is 200 and 500; lessNum 600 matches nothing and also
     * gives 200 and 500.
     */
    private void showQuickAmount(int lessNum) {
        oneItem = null;
        twoItem = null;
        // setBuyPrice only calls this when the list has more than one tier, so lastIndex - 1 is at
        // least 0 in the fallback below.
        int length = ChargeApi.mAmounts.size();
        int lastIndex = length - 1;
        int oneIndex = -1;
        // The scan stops at the first match in list order, so which pair is chosen depends on how
        // ChargeApi.mAmounts is ordered.
        for (int i = 0; i < length; i++) {
            HXPayInfoBean.AmountList item = ChargeApi.mAmounts.get(i);
            if (item.ywAmount >= lessNum) {
                oneItem = item;
                oneIndex = i;
                break;
            }

        }

        if (oneIndex > -1) {
            oneIndex = oneIndex + 1;
            if (oneIndex <= lastIndex) {
                twoItem = ChargeApi.mAmounts.get(oneIndex);
            }
        }

        // twoItem stays null either when nothing matched or when the match had no following tier.
        // Both cases overwrite oneItem as well, so the two tiers shown are always adjacent.
        if (twoItem == null) {
            twoItem = ChargeApi.mAmounts.get(lastIndex);
            oneItem = ChargeApi.mAmounts.get(lastIndex - 1);
        }

        bindData(oneItem, twoItem);
    }

    /**
     * Prices go through getFloatFromString, while the ywAmount values are shown as plain numbers.
     * An activity title is shown only when the tier's first activity entry has text and the text
     * mapped by getGearActivityTextByMiniItem is also non-empty.
     */
    private void bindData(HXPayInfoBean.AmountList one, HXPayInfoBean.AmountList two) {
        priceOne.setText(getFloatFromString("" + one.amount));
        priceOneInfo.setText(one.ywAmount + "");
        priceTwo.setText(getFloatFromString("" + two.amount));
        priceTwoInfo.setText(two.ywAmount + "");

        if (one.activityAmountConfList != null && one.activityAmountConfList.size() > 0 && !TextUtils.isEmpty(one.activityAmountConfList.get(0).activityText)) {
            String show1 = HXPayInfoBean.getGearActivityTextByMiniItem(one.activityAmountConfList.get(0).siftType, one.activityAmountConfList.get(0).activityText);
            if (TextUtils.isEmpty(show1)) {
                // This path only hides the title and leaves its earlier text in place. The else
                // branch below also clears the text.
                mTitle1.setVisibility(GONE);
            } else {
                mTitle1.setVisibility(VISIBLE);
                mTitle1.setText(show1);
            }

        } else {
            mTitle1.setVisibility(GONE);
            mTitle1.setText("");
        }

        if (two.activityAmountConfList != null && two.activityAmountConfList.size() > 0 && !TextUtils.isEmpty(two.activityAmountConfList.get(0).activityText)) {
            String show2 = HXPayInfoBean.getGearActivityTextByMiniItem(two.activityAmountConfList.get(0).siftType, two.activityAmountConfList.get(0).activityText);
            if (TextUtils.isEmpty(show2)) {
                mTitle2.setVisibility(GONE);
            } else {
                mTitle2.setVisibility(VISIBLE);
                mTitle2.setText(show2);
            }

        } else {
            mTitle2.setVisibility(GONE);
            mTitle2.setText("");
        }
    }

    /**
     * Removes commas, parses the string as a double and formats it with exactly two fraction
     * digits in the default locale. For example, "1234.5" becomes "1,234.50" in a locale that
     * groups with commas. A string that is not numeric makes parseDouble throw
     * NumberFormatException, which is not caught here.
     */
    private String getFloatFromString(String str) {
        double num = Double.parseDouble(str.replace(",", ""));
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        String output = nf.format(num);
        return output;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.quick_charge_one){
            // oneItem and twoItem are the shown tiers, so tier clicks do nothing until a pair has
            // been shown. The amount is truncated to int.
            if(oneItem != null){
                QDReChargeUtil.startYWPay((int)oneItem.amount);
                // The third argument tells the buttons apart in the statistic: 7 for the first
                // tier, 8 for the second and 9 for the other button.
                TogetherStatistic.statisticClickVipChapterInfo(mBookId, mChapterId, 7, 0);
            }

        } else if(id == R.id.quick_charge_two){
            if(twoItem != null){
                QDReChargeUtil.startYWPay((int)twoItem.amount);
                TogetherStatistic.statisticClickVipChapterInfo(mBookId, mChapterId, 8, 0);
            }

        } else if(id == R.id.quick_charge_other){
            // Opens payment without a preset amount, and runs even before any tiers have loaded.
            QDReChargeUtil.startYWPay();
            TogetherStatistic.statisticClickVipChapterInfo(mBookId, mChapterId, 9, 0);

        }
    }

    @Override
    public void onProcessEnd() {
        // Binds the first two tiers as a default display, which the tier clicks then pay.
        if (ChargeApi.mAmounts != null && ChargeApi.mAmounts.size() > 1) {
            // A later setBuyPrice replaces this pair with the pair picked by showQuickAmount.
            oneItem = ChargeApi.mAmounts.get(0);
            twoItem = ChargeApi.mAmounts.get(1);
            bindData(oneItem, twoItem);
        }
    }

    @Override
    public void onProcessError() {
        // Requests the charge info once more, but with a callback that does nothing. Whatever the
        // outcome, this view is not re-bound; only a later setBuyPrice reads ChargeApi.mAmounts
        // again.
        ChargeApi.getChargeInfo(getContext(), new ChargeApi.ChargeCallback(){

            @Override
            public void onProcessEnd() {

            }

            @Override
            public void onProcessError() {

            }
        });
    }
}
