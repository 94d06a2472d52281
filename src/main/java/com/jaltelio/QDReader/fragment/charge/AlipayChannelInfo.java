package com.jaltelio.QDReader.fragment.charge;

/** The Alipay channel that the SMS list offers instead (China Mobile's Alipay type). */
class AlipayChannelInfo {
    String code;
    String name;
    String title;
    String extraInfo;
    CharSequence moreText;

    AlipayChannelInfo(ChargeMobilePayFragment fragment) {
    }
}
