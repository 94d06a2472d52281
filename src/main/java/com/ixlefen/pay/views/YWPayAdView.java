/*
 * A padded text banner that shows a PayADItem's info text. A tap opens YWPayBrowserActivity with
 * the item's url in the "Url" extra, and does nothing while no item or no url is set.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.pay.YWPayBrowserActivity;
import com.ixlefen.pay.core.entity.PayADItem;

/** The pay server's notice above the amounts; a tap opens its page when it has one. */
public class YWPayAdView extends TextView {
    private PayADItem mItem;

    public YWPayAdView(Context context) {
        super(context);
        // Converts 12 dp to pixels, so density 3 gives 36 px of padding on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF6E5);
        setTextColor(0xFF8A5A00);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads mItem when tapped, so it always follows the latest setADData.
                if (mItem == null || TextUtils.isEmpty(mItem.getUrl())) {
                    return;
                }
                Intent intent = new Intent(getContext(), YWPayBrowserActivity.class);
                intent.putExtra("Url", mItem.getUrl());
                getContext().startActivity(intent);
            }
        });
    }

    public void setADData(PayADItem item) {
        mItem = item;
        // Passing null clears the text and also turns taps into no-ops.
        setText(item == null ? "" : item.getInfo());
    }
}
