/*
 * Binds a message row whose tap asks the callback to refresh and reports where the refresh was
 * triggered.
 */
package com.daltetix.pages.recommend.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.pages.recommend.RecommendViewNew;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.util.FastClickUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class RefreshHolder extends RecyclerView.ViewHolder {
    TextView tvContent;
    RelativeLayout rlContainer;

    public RefreshHolder(View itemView) {
        super(itemView);
        AppMethodBeat.i(70473);
        tvContent = itemView.findViewById(R.id.tv_recommend_msg);
        rlContainer = itemView.findViewById(R.id.rl_recommend_msg_parent);
        AppMethodBeat.o(70473);
    }

    /**
     * Returns without binding when the item or callback is null, which leaves a recycled view's
     * previous text and click listener in place.
     */
    public void bindData(final Context mContext, final RecommendBookItem itemData, RecommendViewNew.RefreshCallback callback) {
        AppMethodBeat.i(70474);
        if (itemData == null || callback == null) {
            AppMethodBeat.o(70474);
            return;
        }
        tvContent.setText(itemData.getMesssage());
        rlContainer.setOnClickListener(v -> {
            AppMethodBeat.i(70475);
            // Fast repeat taps are ignored. The statistic is sent after refresh: message type 102
            // reports bottom, 101 reports middle, and any other type refreshes without a report.
            if (!FastClickUtil.isFastClick()) {
                if (callback != null) {
                    callback.refresh();
                    if (itemData.getMsgType() == 102) {
                        TogetherStatistic.statisticRecommendPageRefreshClick("bottom", "adult");
                    } else if (itemData.getMsgType() == 101) {
                        TogetherStatistic.statisticRecommendPageRefreshClick("middle", "adult");
                    }
                }
            }
            AppMethodBeat.o(70475);
        });
        AppMethodBeat.o(70474);
    }
}
