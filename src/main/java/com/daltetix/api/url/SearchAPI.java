/*
 * Builds the search URLs for results, association words and hot words by prefixing fixed paths
 * with the API host. The first two are format templates that callers fill with String.format.
 */
package com.daltetix.api.url;

import com.jaltelio.QDReader.core.Host;

public class SearchAPI {


    /**
     * Positions 1 to 5 take keyword, type, page index, page size and origin. The template does not
     * encode anything, so callers must pass the keyword already URL-encoded.
     */
    private final static String SEARCH_RESULT_URL = "/api/v1/search/getResult?keyword=%1$s&type=%2$s&pageIndex=%3$s&pageSize=%4$s&origin=%5$s";//搜索结果列表
    /**
     * Plain %s slots are filled in argument order: keyword, then origin.
     */
    private final static String SEARCH_ASSOCATION_URL = "/api/v1/search/getAssociation?keyword=%s&origin=%s";//搜索联想词列表
    private final static String SEARCH_HOT_URL = "/api/v1/search/getHot";//搜索热词列表

    public static String getSearchResultUrl(){
        return Host.getApiHost()+SEARCH_RESULT_URL;
    }

    public static String getSearchAssocationUrl(){
        return Host.getApiHost()+SEARCH_ASSOCATION_URL;
    }

    public static String getSearchHotUrl(){
        return Host.getApiHost()+SEARCH_HOT_URL;
    }


}
