/*
 * Backs a grid of charge amounts. setData stores the list, the channel type and the selected
 * position, then redraws. getView converts each amount by the type, formats it with at most two
 * decimals, and looks up bonus text whose Condition equals that converted price. The selected
 * position only sets the row view's selected state, so the layout's own drawables show the
 * highlight. setPromotion and setPromotionConfig store the JSON and redraw through
 * setSelectedPosition.
 */
package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.welvitec.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The amount grid of a charge page. The channel type tells which price an amount shows: 0 and 1
 * (SMS, China Mobile and Unicom) money in fen, 2 (SMS, China Telecom) telecomMoney in fen, 8
 * (phone cards) amount in fen, 9 (Paypal) price, any other type amount in yuan. An amount that a
 * shown promotion names gets its bonus under it. getItem hands out the whole list.
 */
public class ChargeChannelAdapter extends BaseAdapter {
    private static final int TYPE_CARD = 8;
    private static final int TYPE_PAYPAL = 9;
    private final LayoutInflater inflater;
    private List<ChargeAmount> items = new ArrayList<ChargeAmount>();
    private int type;
    /**
     * Position of the highlighted amount. A value outside 0 to count minus 1 highlights nothing.
     */
    private int selected;
    private JSONObject promotion;

    public ChargeChannelAdapter(Context context, int type) {
        this(context, null, type, 0);
    }

    public ChargeChannelAdapter(Context context, List<ChargeAmount> items, int type, int selected) {
        inflater = LayoutInflater.from(context);
        setData(items, type, selected);
    }

    public void setData(List<ChargeAmount> items, int type, int selected) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<ChargeAmount>() : items;
        this.type = type;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        setSelectedPosition(index);
    }

    /** The promotion (IsShow, PromotionConfig with Condition and Result) that marks amounts. */
    public void setPromotion(JSONObject promotion, int selected) {
        this.promotion = promotion;
        setSelectedPosition(selected);
    }

    public void setPromotionConfig(JSONObject promotion, int selected) {
        setPromotion(promotion, selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view. The text, the bonus, its visibility and the selected state are
        // all reset below, so nothing from the previous amount carries over.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.charge_channel_grid_item, parent, false);
        // For example, type 0 with money 600 gives 6.0, which shows as "6" followed by the yuan
        // string. Type 9 uses price without scaling.
        double price = priceOf(items.get(position));
        ((TextView) view.findViewById(R.id.charge_amount_text)).setText(
                format(price) + view.getContext().getString(R.string.yuan_one));
        TextView promotionText = (TextView) view.findViewById(R.id.charge_promotion_text);
        String bonus = bonusFor(price);
        promotionText.setText(bonus);
        promotionText.setVisibility(TextUtils.isEmpty(bonus) ? View.GONE : View.VISIBLE);
        view.setSelected(position == selected);
        return view;
    }

    private double priceOf(ChargeAmount item) {
        switch (type) {
            case 0:
            case 1:
                // Dividing by 100.0 gives a double, so 650 fen becomes 6.5 rather than a truncated
                // 6, even when the field is an integer.
                return item.money / 100.0;
            case 2:
                return item.telecomMoney / 100.0;
            case TYPE_CARD:
                return item.amount / 100.0;
            case TYPE_PAYPAL:
                return item.price;
            default:
                return item.amount;
        }
    }

    private String bonusFor(double price) {
        // Gives no bonus unless a promotion is set and its IsShow is 1. optInt yields 0 for a
        // missing key, which also hides the bonus.
        if (promotion == null || promotion.optInt("IsShow") != 1) {
            return null;
        }
        JSONArray rules = promotion.optJSONArray("PromotionConfig");
        // A missing PromotionConfig array ends the loop at once. Rules are tried in order, and the
        // first matching Condition wins.
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            // An exact double compare against the converted price, so Condition must be in the
            // same unit. For example, Condition 6 matches money 600 for type 0. A missing
            // Condition reads as NaN, which matches no price.
            if (rule != null && rule.optDouble("Condition") == price) {
                return rule.optString("Result");
            }
        }
        return null;
    }

    /**
     * Uses the default locale with no forced decimals: 6.0 prints as "6", 6.5 as "6.5", and longer
     * fractions are cut to two places.
     */
    private static String format(double value) {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(0);
        return f.format(value);
    }
}
