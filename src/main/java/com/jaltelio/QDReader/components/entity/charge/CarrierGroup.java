package com.jaltelio.QDReader.components.entity.charge;

import java.util.List;

/** A phone carrier's card amounts: type "0" China Mobile, "1" China Unicom, "2" China Telecom. */
public class CarrierGroup {
    public String type;
    public String name;
    public List<ChargeAmount> amounts;
}
