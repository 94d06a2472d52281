package com.daltetix.api;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

/**
 * Share content from the server: the WeChat mini-program code of a book, the red-envelope share,
 * and the web link of a book. The two requests are synchronous: call them off the main thread.
 */
public final class ShareApi {
    private static final String URL_WX_SHARE = "/api/v1/share/getWxQrcode";
    private static final String URL_RED_ENVELOPES = "/api/v1/share/getRedPacket";
    private static final String URL_BOOK_SHARE_LINK = "/share/book/";

    /**
     * The mini-program code of a book's page; data.qrcodeUrl is the image of width px.
     */
    public static QDHttpResp getWXShare(long bookId, String page, int width) {
        String url = Host.getApiHost() + URL_WX_SHARE + "?bookId=" + bookId
                + "&page=" + (page == null ? "" : page) + "&width=" + width;
        return new QDHttpClient.Builder().setLazyLoad(false).build().get(url);
    }

    /**
     * The red-envelope share: data.redPacketUrl, data.redPacketImgUrl and its texts.
     */
    public static QDHttpResp getRedEnvelopes() {
        return new QDHttpClient.Builder().setLazyLoad(false).build().get(Host.getApiHost() + URL_RED_ENVELOPES);
    }

    /**
     * The web page of a book for sharing.
     */
    public static String getReadXShareLink(long bookId, String bookType) {
        return Host.getHostApiH5() + URL_BOOK_SHARE_LINK + bookId + "?bookType=" + bookType;
    }
}
