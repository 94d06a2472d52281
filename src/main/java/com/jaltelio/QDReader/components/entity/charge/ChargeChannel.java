package com.jaltelio.QDReader.components.entity.charge;

import java.util.List;

/** A pay channel as the server lists it, with the amounts it offers. */
public class ChargeChannel {
    public String key = "";
    public String name = "";
    public String code = "";
    public String title = "";
    public String extraInfo = "";
    public List<ChargeAmount> amounts;
}
