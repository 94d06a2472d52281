/*
 * Payload of fetchStaticImgAds: an md5 string plus a list of title, subtitle and image URL items.
 */
package com.daltetix.http.model.ads;

import java.util.List;

public class ImgStaticData {

    public String md5;
    public List<StaticImgItem> adsList;

    public static class StaticImgItem {
        public String title;
        public String subtitle;
        public String imgUrl;

    }
}
