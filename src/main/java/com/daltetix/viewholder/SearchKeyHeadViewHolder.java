/*
 * Builds the header of the search keyword list. It has a section of hot-keyword chips and a
 * history header that setHistoryHeaderShow toggles. bindHotKeysView rebuilds the chips from
 * scratch on each call, creating one styled text view per non-empty keyword and adding it to the
 * HotWordsView. Every chip shares one click listener, which is captured when the chip is created.
 * setHotKeyListener must therefore be called before bindHotKeysView, or the chips get a null
 * listener.
 */
package com.daltetix.viewholder;

import android.support.v7.app.QDFontTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.R;
import com.daltetix.view.HotWordsView;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class SearchKeyHeadViewHolder extends SearchKeyBaseViewHolder implements View.OnClickListener {

    private View mView;
    private LinearLayout mLLSearchKeyHot;
    private HotWordsView mHotWordsView;
    private RelativeLayout mLLHistoryView;

    private int paddingVertical;
    private int paddingHorizontal;
    private int textSize;
    private View.OnClickListener onHotKeyListener;

    private int EndIndex = 0;
    private int StartIndex = 0;


    public SearchKeyHeadViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mLLSearchKeyHot = (LinearLayout) mView.findViewById(R.id.ll_search_key_hot);
        mHotWordsView = mView.findViewById(R.id.hot_words_view);
        mLLHistoryView =  mView.findViewById(R.id.ll_search_history);
        paddingVertical = 3;
        // paddingHorizontal is converted to pixels here. textSize stays a plain 12, because
        // TextView.setTextSize treats it as sp.
        paddingHorizontal = DpUtil.dp2px(10);
        textSize = 12;
    }

    public void setHistoryHeaderShow(boolean isShow) {
        if (isShow) {
            mLLHistoryView.setVisibility(View.VISIBLE);
        } else {
            mLLHistoryView.setVisibility(View.GONE);
        }
    }

    public void setHotKeyListener(View.OnClickListener listener) {
        onHotKeyListener = listener;
    }

    public void bindHotKeysView(ArrayList<String> hotKeys, boolean isShowDelete) {
        int lineCount;
        // A null or empty list only hides the section. Chips from an earlier bind stay inside it.
        if (hotKeys == null || hotKeys.size() <= 0) {
            mLLSearchKeyHot.setVisibility(View.GONE);
        } else {
            mLLSearchKeyHot.setVisibility(View.VISIBLE);
            lineCount = 2;
            mHotWordsView.setCount(lineCount);
            // Clears the chips from the previous call, so rebinding does not add duplicates.
            mHotWordsView.removeAllViews();

            for (int i = 0; i < hotKeys.size(); i++) {
                String keyword = hotKeys.get(i);
                // Empty keywords are skipped, but i still advances. Each chip's tag is therefore
                // its position in hotKeys, not its position among the views. For example, ["a",
                // "", "b"] gives chips tagged 0 and 2.
                if (TextUtils.isEmpty(keyword)) {
                    continue;
                }
                View keywordView = getHotView(keyword, i);
                mHotWordsView.addView(keywordView);
            }
        }
    }

    /**
     * Colors and background come from the skin resources, so chips follow the current skin. The
     * tag lets the shared listener find the keyword with hotKeys.get(tag).
     */
    private View getHotView(String key, int index) {
        QDFontTextView qdFontTextView = new QDFontTextView(mView.getContext(), null);
        qdFontTextView.setText(key);
        qdFontTextView.setGravity(Gravity.CENTER);
        qdFontTextView.setTextSize(textSize);
        qdFontTextView.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        qdFontTextView.setTextColor(SkinCompatResources.getColor(qdFontTextView.getContext(), R.color.color_text3));
        qdFontTextView.getPaint();
        qdFontTextView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // Uses a fixed 26dp height with zero vertical padding. The text is centred by gravity
        // rather than by padding.
        qdFontTextView.setHeight(DpUtil.dp2px(26));
        qdFontTextView.setBackground(SkinCompatResources.getDrawable(qdFontTextView.getContext(), R.drawable.search_result_unselected));
        qdFontTextView.setTag(index);
        qdFontTextView.setOnClickListener(onHotKeyListener);
        return qdFontTextView;
    }

    private int calculatePosition(ArrayList<String> hotKeys, int start) {
        //计算padding宽度
        DpUtil.dp2px(16);
        DeviceUtil.getScreenWidth();
        DpUtil.dp2px(32);
        int lastIndex = 0;
        for (int i = start; i < hotKeys.size(); i++) {
            String text = hotKeys.get(i);
            TextPaint p = new TextPaint();
            p.setTextSize(textSize);
            p.measureText(text);
            DpUtil.dp2px(20);
            DpUtil.dp2px(8);
            lastIndex = i;
        }
        return lastIndex;
    }

    @Override
    public void bindView() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

}
