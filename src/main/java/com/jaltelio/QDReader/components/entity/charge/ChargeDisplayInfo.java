package com.jaltelio.QDReader.components.entity.charge;

/** What the charge page shows for the chosen amount: the amount in yuan and the coins it buys. */
public class ChargeDisplayInfo {
    private String amount;
    private String pointsText;
    private String coinsText;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /** The chosen amount in yuan, as text; null until one is chosen. */
    public String getAmount() {
        return amount;
    }

    /** The sum the order is made for: the chosen amount. */
    public String getMoney() {
        return amount;
    }

    public void setPointsText(String pointsText) {
        this.pointsText = pointsText;
    }

    public void setCoinsText(String coinsText) {
        this.coinsText = coinsText;
    }
}
