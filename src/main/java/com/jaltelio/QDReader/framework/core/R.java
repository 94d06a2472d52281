package com.jaltelio.QDReader.framework.core;

public final class R {
  private R() {
  }

  public static final class string {
    public final static int tian = 0x7f0f04fa;
    public final static int no_sd_space = 0x7f0f034b;
    public final static int qiantian = 0x7f0f03b7;
    public final static int miao = 0x7f0f0313;
    public final static int fenzhong = 0x7f0f0207;
    public final static int zuotian = 0x7f0f069b;
    public final static int xiaoshi = 0x7f0f0598;
    public final static int wan = 0x7f0f0570;
    public final static int fen = 0x7f0f0201;
    public final static int zi = 0x7f0f0695;
    public final static int yi = 0x7f0f05ac;
    public final static int shi = 0x7f0f0459;
    public final static int from_ios = 0x7f0f0224;
    public final static int yifenzhongyinei = 0x7f0f05b0;
    public final static int app_name = 0x7f0f0097;
    public final static int wanzi = 0x7f0f0574;
    public final static int xiaoshiqian = 0x7f0f059b;
    public final static int xiaoshihou = 0x7f0f059a;
    public final static int fenzhonghou = 0x7f0f0209;
    public final static int fenzhongyiqian = 0x7f0f020a;
    public final static int tianqian = 0x7f0f04ff;
    public final static int tianhou = 0x7f0f04fb;
    public final static int nian = 0x7f0f033e;
    public final static int yiguoqi = 0x7f0f05b1;
    public final static int yue = 0x7f0f05c0;
    public final static int from_android = 0x7f0f0223;
    public final static int nianyueriformat = 0x7f0f0340;
    public final static int sd_error = 0x7f0f041e;

    private string() {
    }
  }
}
