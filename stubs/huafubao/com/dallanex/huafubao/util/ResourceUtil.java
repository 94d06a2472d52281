// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. Its resources looked up by name, and text helpers.
package com.dallanex.huafubao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dallanex.huafubao.model.PayType;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    private static int find(Context context, String name, String type) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    /** The text with each occurrence of part in red. */
    public static CharSequence highlightText(String text, String part) {
        SpannableString span = new SpannableString(text);
        if (part != null && !part.isEmpty()) {
            for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
                span.setSpan(new ForegroundColorSpan(Color.RED), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Offers the vendor's payment app: there is none to offer here. */
    public static void handleAction(Activity activity, PayType type, String merId) {
    }
}
