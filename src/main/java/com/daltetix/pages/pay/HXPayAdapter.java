/*
 * Backs a list widget of top-up amount options. Each row shows the price after a yuan sign with
 * two decimals, the ywAmount value, and an optional badge from the first activity entry. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag. Each bind restyles the row
 * from the current theme, and the first three positions get their own gradient, border and shadow.
 */
package com.daltetix.pages.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;
import com.daltetix.http.model.HXPayInfoBean;
import com.daltetix.pages.pay.view.HXShadowLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HXPayAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference: the constructor keeps the caller's list, and setDataSource later clears
     * and refills that same list instead of swapping it.
     */
    List<HXPayInfoBean.AmountList> mListSource;

    public HXPayAdapter(Context context, List<HXPayInfoBean.AmountList> list) {
        this.mContext = context;
        this.mListSource = list;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * A null list counts as empty, so the list widget never asks getView for a row when no data
     * has been set.
     */
    public int getCount() {
        List<HXPayInfoBean.AmountList> list = this.mListSource;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public HXPayInfoBean.AmountList getItem(int i) {
        List<HXPayInfoBean.AmountList> list = this.mListSource;
        if (list != null) {
            return list.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public void setDataSource(List<HXPayInfoBean.AmountList> list) {
        List<HXPayInfoBean.AmountList> list2 = this.mListSource;
        if (list2 == null) {
            list2 = new ArrayList<>();
            this.mListSource = list2;
        }
        // Clearing before addAll makes the call a full replacement, not an append;
        // notifyDataSetChanged then makes the widget rebind its visible rows.
        list2.clear();
        list2.addAll(list);
        notifyDataSetChanged();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate the layout, look up its
        // five views once, and cache them in the tag for later binds.
        if (view == null) {
            view = this.mInflater.inflate(R.layout.laout_hx_pay_item, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.mTxMoney = (TextView) view.findViewById(R.id.tx_money);
            viewHolder.mTxHxMoney = (TextView) view.findViewById(R.id.tx_hx_money);
            viewHolder.mTxTitle = (TextView) view.findViewById(R.id.tx_title);
            viewHolder.mAllBg = view.findViewById(R.id.all_bg);
            viewHolder.mShadowLayout = (HXShadowLayout) view.findViewById(R.id.shadowLayout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        HXPayInfoBean.AmountList amountList = this.mListSource.get(i);
        TextView textView = viewHolder.mTxMoney;
        // The amount is turned into text first so getFloatFromString can strip commas; for example
        // 1234.5 shows as ￥1,234.50 in an English locale.
        textView.setText("￥" + getFloatFromString("" + amountList.amount));
        viewHolder.mTxHxMoney.setText("" + amountList.ywAmount);
        // The badge shows only when the activity list has a first entry with non-empty text;
        // otherwise it is hidden and its text cleared so a recycled row keeps no old badge.
        if (amountList.activityAmountConfList == null || amountList.activityAmountConfList.size() <= 0 || TextUtils.isEmpty(amountList.activityAmountConfList.get(0).activityText)) {
            viewHolder.mTxTitle.setVisibility(View.GONE);
            viewHolder.mTxTitle.setText("");
        } else {
            viewHolder.mTxTitle.setVisibility(View.VISIBLE);
            viewHolder.mTxTitle.setText(HXPayInfoBean.getGearActivityText(amountList.activityAmountConfList.get(0).siftType, amountList.activityAmountConfList.get(0).activityText));
        }
        // Styling runs on every bind, not just on inflate, because a recycled view may come from a
        // different position.
        updateItemStyle(viewHolder, i);
        return view;
    }

    /**
     * Positions 0, 1 and 2 read rankLinear1, 2 and 3 from the theme: the whole array colours the
     * badge gradient, and its second entry gives a 1 dp border and, at 0.6 translucency, the
     * shadow. Every position then gets secondaryBgColor1 as fill. Any exception is printed and
     * swallowed, which also skips that fill.
     */
    private void updateItemStyle(ViewHolder viewHolder, int i) {
        try {
            if (i == 0) {
                String[] strArr = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).rankLinear1;
                HxColorUtlis.updateShapeGradientColor(viewHolder.mTxTitle, GradientDrawable.Orientation.RIGHT_LEFT, strArr);
                HxColorUtlis.updateStrokeColor(viewHolder.mAllBg, DpUtil.dp2px(1.0f), strArr[1]);
                viewHolder.mShadowLayout.setShadowColor(Color.parseColor(HxColorUtlis.getTranslucentColor(strArr[1], 0.6f)));
            }
            if (i == 1) {
                String[] strArr2 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).rankLinear2;
                HxColorUtlis.updateShapeGradientColor(viewHolder.mTxTitle, GradientDrawable.Orientation.RIGHT_LEFT, strArr2);
                HxColorUtlis.updateStrokeColor(viewHolder.mAllBg, DpUtil.dp2px(1.0f), strArr2[1]);
                viewHolder.mShadowLayout.setShadowColor(Color.parseColor(HxColorUtlis.getTranslucentColor(strArr2[1], 0.6f)));
            }
            if (i == 2) {
                String[] strArr3 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).rankLinear3;
                HxColorUtlis.updateShapeGradientColor(viewHolder.mTxTitle, GradientDrawable.Orientation.RIGHT_LEFT, strArr3);
                HxColorUtlis.updateStrokeColor(viewHolder.mAllBg, DpUtil.dp2px(1.0f), strArr3[1]);
                viewHolder.mShadowLayout.setShadowColor(Color.parseColor(HxColorUtlis.getTranslucentColor(strArr3[1], 0.6f)));
            }
            HxColorUtlis.updateShapeSolidColor(viewHolder.mAllBg, ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).secondaryBgColor1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commas are removed before parsing, then the default-locale NumberFormat gives exactly two
     * decimals, so "12" becomes "12.00"; text that is not a number makes parseDouble throw.
     */
    private String getFloatFromString(String amount) {
        double value = Double.parseDouble(amount.replace(",", ""));
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return format.format(value);
    }

    public final class ViewHolder {
        public View mAllBg;
        public HXShadowLayout mShadowLayout;
        public TextView mTxHxMoney;
        public TextView mTxMoney;
        public TextView mTxTitle;

        public ViewHolder() {
        }
    }
}
