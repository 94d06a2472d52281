package com.jaltelio.QDReader.components.entity.charge;

/**
 * One amount a charge page offers. Each channel's server fills the fields it uses: amount (in
 * yuan, or in fen for phone cards), money and telecomMoney (in fen, for SMS charges), price (for
 * Paypal) and the ids that the order is made with.
 */
public class ChargeAmount {
    public double amount;
    public int money;
    public int telecomMoney;
    public double price;
    public String productId;
    public String productCode;
    public String payCode;
    public String payId;
}
