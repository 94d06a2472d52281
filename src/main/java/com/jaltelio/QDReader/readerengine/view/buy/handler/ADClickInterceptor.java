/*
 * Hook that can take over an ad click; returning true skips the default handling.
 */
package com.jaltelio.QDReader.readerengine.view.buy.handler;

public interface ADClickInterceptor {
    boolean handleClick(ADRequestParams params, String adToastStr);
}
