// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. The page's theme and its privacy sentence, whose clause names open their pages.
package com.unicom.xiaowo.account.shield.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginThemeConfig;

public final class UiUtils {
    private UiUtils() {
    }

    public static void applyTheme(Activity activity, LoginThemeConfig config) {
        if (config == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (config.getStatusBarColor() != 0) {
            activity.getWindow().setStatusBarColor(config.getStatusBarColor());
        }
        if (config.getNavigationBarColor() != 0) {
            activity.getWindow().setNavigationBarColor(config.getNavigationBarColor());
        }
    }

    /** Before-text, the operator's clause, then the app's clauses joined by the theme's words, then after-text. */
    public static void setPrivacyText(TextView view, String operatorClause, String operatorUrl, LoginThemeConfig config,
            final Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(nonNull(config.getPrivacyTextBefore()));
        appendClause(text, operatorClause, operatorUrl, config.getClauseColor(), context);
        String[] clauses = config.getPrivacyClauses();
        String[] joins = {config.getPrivacyTextAnd1(), config.getPrivacyTextAnd2(), config.getPrivacyTextAnd2()};
        for (int i = 0, j = 0; i < clauses.length; i += 2) {
            if (TextUtils.isEmpty(clauses[i])) {
                continue;
            }
            text.append(nonNull(joins[Math.min(j++, joins.length - 1)]));
            appendClause(text, clauses[i], clauses[i + 1], config.getClauseColor(), context);
        }
        text.append(nonNull(config.getPrivacyTextAfter()));
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(0);
    }

    private static void appendClause(SpannableStringBuilder text, String name, final String url, final int color,
            final Context context) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
