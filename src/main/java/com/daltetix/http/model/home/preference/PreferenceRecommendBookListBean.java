/*
 * Response of HomeService.readPreferenceBooks: day and night background images plus the
 * recommended book list.
 */
package com.daltetix.http.model.home.preference;

import java.util.List;

public class PreferenceRecommendBookListBean {
    public String bgImg;
    public String bdNightImg;
    public List<PreferenceRecommendBookInfoBean> bookList;
}
