package com.jaltelio.QDReader.components.entity.charge;

import java.util.ArrayList;

/** The SMS charge channels that the server offers. */
public class ChargeChannelList {
    public ArrayList<ChargeChannel> channels = new ArrayList<ChargeChannel>();
}
