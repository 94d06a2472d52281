package com.jaltelio.QDReader.components.entity.charge;

/** One rule of a charge promotion: charging {@code condition} gives {@code result}. */
public class PromotionItem {
    public double condition;
    public String result;
    public String userTypeName;
}
