package com.daltetix.pages.welfare;

import java.util.List;

/**
 * Data of a claimed newbie welfare mission: the prizes given, each with its icon and tip text.
 */
public class ReceiveNewbieMissionData {
    private List<PrizeListBean> prizeList;

    public List<PrizeListBean> getPrizeList() {
        return prizeList;
    }

    public static class PrizeListBean {
        private String url;
        private String tips;

        public String getUrl() {
            return url;
        }

        public String getTips() {
            return tips;
        }
    }
}
