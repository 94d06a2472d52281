/*
 * Ad block in BookDetailBean. Only one android entry is held, with an int adId, an image and a
 * URL.
 */
package com.daltetix.http.model.bookdetail;

public class AdInfo {
   public AndroidAd android;

    public static class AndroidAd {
        public int adId;
        public String img;
        public String url;
    }
}
