/*
 * Fills the top block of the search keyword list: a row of hot-word chips, one per word, and a
 * history header that can be shown or hidden. Chips share one click listener and carry their index
 * in the word list as a tag, so the listener can look up the word.
 */
package com.daltetix.pages.search.viewholder;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.R;
import com.daltetix.view.HotWordsView;
import com.daltetix.view.support.QDFontTextView;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

/**
 * 搜索TopViewHolder 热词、历史
 */
public class SearchKeyHeadViewHolder extends SearchKeyBaseViewHolder implements View.OnClickListener {
    private View mView;
    private LinearLayout mLLSearchKeyHot;
    private HotWordsView mHotWordsView;
    private RelativeLayout mLLHistoryView;

    private View.OnClickListener onHotKeyListener;
    private int EndIndex = 0;
    private int StartIndex = 0;
    private int paddingVertical;
    private int paddingHorizontal;
    private int textSize;


    public SearchKeyHeadViewHolder(View view) {
        super(view);
        mView = view;
        mLLSearchKeyHot = (LinearLayout) mView.findViewById(R.id.ll_search_key_hot);
        mHotWordsView = (HotWordsView) mView.findViewById(R.id.hot_words_view);
        mLLHistoryView = (RelativeLayout) mView.findViewById(R.id.ll_search_history);
        paddingVertical = 3;
        // Horizontal chip padding is kept in px, while textSize 12 is later passed to
        // TextView.setTextSize(float), which reads it as sp.
        paddingHorizontal = DpUtil.dp2px(10f);
        textSize = 12;
    }


    @Override
    public void bindView() {
    }

    /**
     * 历史
     */
    public void setHistoryHeaderShow(boolean isShow) {
        if (isShow) {
            mLLHistoryView.setVisibility(View.VISIBLE);
        } else {
            mLLHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Chips capture the listener when they are built, so this must be called before
     * bindHotKeysView; later calls do not reach existing chips.
     */
    public void setHotKeyListener(View.OnClickListener onHotKeyListener) {
        this.onHotKeyListener = onHotKeyListener;
    }

    //热词
    public void bindHotKeysView(ArrayList<String> hotKeys, boolean isMoreShow) {
        // An empty or null list hides only the hot-word section; the outer view's visibility is
        // left as it was.
        if (hotKeys != null && hotKeys.size() > 0) {
            mView.setVisibility(View.VISIBLE);
            mLLSearchKeyHot.setVisibility(View.VISIBLE);
            mHotWordsView.setCount(2);
            // Old chips are removed first so a rebind replaces the words instead of appending to
            // them.
            mHotWordsView.removeAllViews();
            for (int i = 0; i < hotKeys.size(); i++) {
                String keyHot = hotKeys.get(i);
                // Null or empty words get no chip and no exposure report.
                if (TextUtils.isEmpty(keyHot))
                    continue;
                TogetherStatistic.statisticSearchhotHotwords(keyHot);
                // The tag is the index in hotKeys, not among the chips: for ["a", "", "b"] the
                // chips carry tags 0 and 2.
                View hotView = getHotView(keyHot, i);
                mHotWordsView.addView(hotView);
            }
        } else {
            mLLSearchKeyHot.setVisibility(View.GONE);
        }
    }

    private View getHotView(String keyHot, int position) {
        QDFontTextView hotView = new QDFontTextView(mView.getContext(), null);
        hotView.setText(keyHot);
        hotView.setGravity(Gravity.CENTER);
        hotView.setTextSize(textSize);
        hotView.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        // Colour and background come from the skin resources so they follow the active skin.
        hotView.setTextColor(SkinCompatResources.getColor(hotView.getContext(), R.color.color3));
        hotView.getPaint();
        hotView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // A fixed 26dp height with zero vertical padding keeps the text centred by gravity.
        hotView.setHeight(DpUtil.dp2px(26f));
        hotView.setBackground(SkinCompatResources.getDrawable(hotView.getContext(), R.drawable.search_result_unselected));
        hotView.setTag(position);
        hotView.setOnClickListener(onHotKeyListener);

        return hotView;
    }

    // 返回从curIndex开始遍历到的最后一个下标，未遍历时为0
    private int calculatePosition(ArrayList<String> hotKeys, int curIndex) {
        DpUtil.dp2px(16f);
        DeviceUtil.getScreenWidth();
        DpUtil.dp2px(32f);
        int lastIndex = 0;
        for (int i = curIndex; i < hotKeys.size(); i++) {
            String word = hotKeys.get(i);
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            paint.measureText(word);
            DpUtil.dp2px(20f);
            DpUtil.dp2px(8f);
            lastIndex = i;
        }
        return lastIndex;
    }

    @Override
    public void onClick(View v) {

    }

}
