/*
 * Builds and shows the promotion rules popup. Each rule becomes one text line chosen by
 * promotionType, and the lines are joined into a single TextView. The popup is focusable, full
 * width, and anchored to the bottom of the root view. When rules are hidden or none produce text,
 * a fixed "none" string is shown instead.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.components.entity.charge.PromotionItem;
import com.welvitec.app.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * The charge pages' promotion rules, one line each, over the page's bottom. promotionType tells
 * what a rule's result is: 1 the percent paid, 2 yuan off, 3 bonus coins (moneyType 0) or bonus
 * money (moneyType 1), 4 a membership given.
 */
final class ChargePromotionPopup {
    private ChargePromotionPopup() {
    }

    static void show(Context context, View root, List<PromotionItem> items, int isShow, int promotionType, int moneyType,
                     PopupWindow.OnDismissListener onDismiss) {
        View content = LayoutInflater.from(context).inflate(R.layout.charge_promotion_popup, null);
        TextView rules = (TextView) content.findViewById(R.id.charge_promotion_rules);
        StringBuilder text = new StringBuilder();
        // Any isShow other than 1 skips the rules, so the popup says there are none.
        if (isShow == 1) {
            // Conditions use the default locale with at most two decimals: 100 gives "100", 12.5
            // gives "12.5", and 1000 gets the locale's grouping separator.
            NumberFormat f = NumberFormat.getNumberInstance();
            f.setMaximumFractionDigits(2);
            for (PromotionItem item : items) {
                // The newline goes before every line except the first, so the text never ends in a
                // blank line.
                if (text.length() > 0) {
                    text.append('\n');
                }
                String condition = f.format(item.condition);
                switch (promotionType) {
                    case 1:
                        text.append(context.getString(R.string.charge_promotion_percent, condition, item.result));
                        break;
                    case 2:
                        text.append(context.getString(R.string.charge_promotion_minus, condition, item.result));
                        break;
                    case 3:
                        text.append(context.getString(moneyType == 1 ? R.string.charge_promotion_money
                                : R.string.charge_promotion_coins, condition, item.result));
                        break;
                    case 4:
                        // Membership rules show the member type's name in place of a result.
                        text.append(context.getString(R.string.charge_promotion_member, condition, item.userTypeName));
                        break;
                    default:
                        // An unknown promotionType shows the bare condition.
                        text.append(condition);
                }
            }
        }
        // This is also true when isShow is 1 but items is empty.
        if (text.length() == 0) {
            text.append(context.getString(R.string.charge_promotion_none));
        }
        rules.setText(text);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a tap outside the popup
        // dismiss it, and the caller's listener then runs.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(onDismiss);
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
