/*
 * Turns a link taken from pasted text into an in-app navigation. reDirectToLongLink runs on a pool
 * thread: it expands a qdd.gg short link through its HTTP redirect and records an exposure. For
 * the two known web prefixes it rebuilds an in-app path from the link's path and query before
 * calling Navigator.to, and any other link goes to Navigator.to unchanged. setProcessActionUrl
 * stores an action already handled, and a prefixed link containing it only clears the clipboard.
 */
package com.daltetix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkUtil {
    private static final String TAG = "DeepLinkUtil";
    /**
     * Holds the action given to setProcessActionUrl, minus "hxreader:/"; while empty, no link is
     * skipped.
     */
    private static String mProcessActionUrl = "";
    private static final String MARK = "阅口令";
    public static boolean useClipBoard(Context context) {
    return false;
}

    public static void reStoreBook(final Context context) {
        if (AbTestUtil.isTopStackStatusForStart()) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the quick reader opens 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Navigator.quickReader(context);
                }
            }, 500);
        }
    }

    private static String getShortLink(String s) {
        Matcher matcher = Pattern.compile("http:\\/\\/qdd\\.gg\\/[0-9a-zA-Z]+").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        return sb.toString();
    }

    public static void reDirectToLongLink(final Context context, final String actionUrl) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (actionUrl == null || TextUtils.isEmpty(actionUrl)) return;
                    String urlFinal = actionUrl;
                    if (actionUrl.startsWith("http://qdd.gg")) {
                        // A null or empty Location keeps the short link as urlFinal, while a
                        // network exception ends the whole task through the catch below.
                        String longLink = getRedirectUrl(actionUrl);
                        if (!TextUtils.isEmpty(longLink)) {
                            urlFinal = longLink;
                        }
                    }
                    // The exposure is recorded before the duplicate check, so a skipped link is
                    // still counted.
                    TogetherStatistic.statisticDeepLinkExposure("paste", null, null, urlFinal);

                    if (urlFinal.startsWith("https://qidian.gtimg.com/HXReader") || urlFinal.startsWith("http://acts.book.qq.com/ixlefen/open-app.html")) {
                        Uri url = Uri.parse(urlFinal);
                        String tempPath = "";
                        String tempUrl = urlFinal.replaceFirst("https://qidian.gtimg.com/HXReader", "");
                        if (mProcessActionUrl != null && !TextUtils.isEmpty(mProcessActionUrl) && !TextUtils.isEmpty(tempUrl) && tempUrl.contains(mProcessActionUrl)) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                clipboard.setText("");
                            }
                            return;
                        }

                        String linkPath = url.getPath();
                        if (linkPath != null && linkPath.startsWith("/HXReader")) {
                            //先拿到link path部分的字符串
                            tempPath = linkPath.replaceFirst("/HXReader", "") + "?";
                        }

                        // Example: the query "action=HXReader/book&id=1&redirect=x" becomes
                        // "/book&id=1&redirect=x", and segmentWords then gives "/book?id=1". For
                        // the acts.book.qq.com prefix the path yields no tempPath, so the query
                        // alone forms the target.
                        tempUrl = url.getQuery();
                        if (tempUrl != null && tempUrl.startsWith("action=HXReader")) {
                            //拿到query部分字符串
                            tempUrl = tempUrl.replaceFirst("action=HXReader", "");
                        }
                        tempUrl = segmentWords(tempUrl);
                        tempUrl = tempPath + tempUrl;
                        Navigator.to(context, tempUrl);
                    } else {
                        Navigator.to(context, urlFinal);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redirects are not followed, so the Location header of the first response is returned as is,
     * or null when absent. getHeaderField performs the request, and each timeout is five seconds.
     */
    private static String getRedirectUrl(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Drops every parameter beginning with "redirect" and joins the rest with '?' rather than '&';
     * for example "a=1&redirect=x&b=2" gives "a=1?b=2", and null gives "".
     */
    private static String segmentWords(String url) {
        if (url == null) return "";
        String[] strings = url.split("&");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].startsWith("redirect")) {
                continue;
            }
            sb.append('?');
            sb.append(strings[i]);
        }
        // drop the leading separator, if anything was appended
        if (sb.length() > 0)
            sb.deleteCharAt(0);
        return sb.toString();

    }

    public static void setProcessActionUrl(String processActionUrl) {
        DeepLinkUtil.mProcessActionUrl = processActionUrl;
        if (mProcessActionUrl != null && !TextUtils.isEmpty(mProcessActionUrl) && mProcessActionUrl.startsWith("hxreader://")){
            mProcessActionUrl = mProcessActionUrl.replaceFirst("hxreader:/", "");
        }
    }

    public static void clearClipboard(Context context){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // The current clip is written back before the text is emptied, and any exception
                // from the clipboard is swallowed.
                ClipData clip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clip);
                clipboard.setText("");
            } catch (Exception e) {
                //ignore ex
            }
        }
    }
}
