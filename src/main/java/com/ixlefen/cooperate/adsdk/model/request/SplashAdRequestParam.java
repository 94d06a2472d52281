/*
 * A splash ad request. It adds nothing to the base request except its type and is always built
 * without a book.
 */
package com.ixlefen.cooperate.adsdk.model.request;

public class SplashAdRequestParam extends AdRequestParam {

    public SplashAdRequestParam(long adPosition) {
        super(adPosition);
    }
}
