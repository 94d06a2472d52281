package com.jaltelio.QDReader.components.entity.charge;

import java.util.List;

/** A channel's amounts, with the notice (HTML) shown above them and the page it links to. */
public class ChargeInfoData {
    public String infoHtml;
    public String infoUrl;
    public List<ChargeAmount> amounts;
}
