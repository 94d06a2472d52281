/*
 * Groups two RecommendBookResponseInfo parts, a header part and a flow part, which are set and
 * read independently and may each stay null.
 */
package com.daltetix.pages.recommend.bean;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class RecommendBookResponseV2 {

    private RecommendBookResponseInfo headerInfo;
    private RecommendBookResponseInfo flowInfo;

    public RecommendBookResponseInfo getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(RecommendBookResponseInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public RecommendBookResponseInfo getFlowInfo() {
        return flowInfo;
    }

    public void setFlowInfo(RecommendBookResponseInfo flowInfo) {
        this.flowInfo = flowInfo;
    }


    @Override
    public String toString() {
        // Traced with its own id, 70439. Each part prints through its own toString, and a null
        // part shows as "null" through string concatenation.
        AppMethodBeat.i(70439);
        String str = "RecommendBookResponseInfo{" +
                "headerInfo=" + headerInfo +
                ", flowInfo=" + flowInfo +
                '}';
        AppMethodBeat.o(70439);
        return str;
    }
}
