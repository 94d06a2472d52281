/*
 * Callbacks, implemented by RecommendActivity and handed to its list adapter.
 */
package com.belveren.recommend;

import com.belveren.recommend.bean.RecommendBookInfo;

public interface IRecommend {


    void onRemove(RecommendBookInfo recommendBookInfo);

    void onRefresh();

    void onRemoveHeader();
}
