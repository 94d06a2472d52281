/*
 * Callbacks from the recommendation list back to its hosting screen.
 */
package com.daltetix.pages.recommend;

import com.daltetix.pages.recommend.bean.RecommendBookInfo;

public interface IRecommend {
    void onRemove(RecommendBookInfo info);

    void onRefresh();

    void onRemoveHeader();
}
