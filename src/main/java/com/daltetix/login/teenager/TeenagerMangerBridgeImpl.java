/*
 * Builds the agreement text shown on the teen-mode screens as two clickable lines, the user
 * agreement and the teen privacy policy, each opening its route through
 * Navigator.startFlutterPage.
 */
package com.daltetix.login.teenager;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaltelio.QDReader.core.Init;
import com.daltetix.R;
import com.daltetix.util.Navigator;

public class TeenagerMangerBridgeImpl implements ITeenagerMangerBridge {
    //封装SpannableStringBuilder 开放给底层
    @Override
    public SpannableStringBuilder buildYoungerAgreement() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(buildYoungerAgreementItem(Init.app.getString(R.string.user_protocol_server), "/userAgreement"));
        builder.append(new SpannableString("\n"));
        builder.append(buildYoungerAgreementItem(Init.app.getApplicationContext().getString(com.daltetix.login.R.string.user_younger_law), "/privacyPolicyTeen"));
        return builder;
    }

    /**
     * Wraps the whole text in one clickable span with its underline turned off; the link colour is
     * read from TeenagerManager.mNormalColor each time the span draws, so setThemeColor takes
     * effect on the next redraw.
     */
    private static SpannableString buildYoungerAgreementItem(String text, final String url) {
        SpannableString spaceStr = new SpannableString(text);
        spaceStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Navigator.startFlutterPage(textView.getContext(), url, "push");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor(TeenagerManager.mNormalColor));
                ds.setUnderlineText(false);
            }
        }, 0, spaceStr.length(), 33);
        return spaceStr;
    }
}
