/*
 * Holds base URLs in mutable static fields; reStoreUrlForKey resets the field for "novel" or
 * "pinglun" to its literal default and ignores any other key.
 */
package cn.xs8.app.reader.util;

/**
 * 请求域名转换工具类 将指定域名恢复为默认地址
 */
public class UrlsUtil {
    public static String PRE_URL = "http://";
    /**
     * Not final, so other code can reassign it and reStoreUrlForKey can restore it.
     */
    public static String URL_NOVEL = "http://novel.reader-site.example";
    public static String URL_PINGLUN = "http://pinglun.reader-site.example";

    public static void reStoreUrlForKey(String key) {

        if ("novel".equals(key)) {
            URL_NOVEL = "http://novel.reader-site.example";

        } 
         else if ("pinglun".equals(key)) {
             URL_PINGLUN = "http://pinglun.reader-site.example";
        }
    }

}
