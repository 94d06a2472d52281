package com.jaltelio.QDReader.component.entity.bookend;

/**
 * A count given as text and its unit, e.g. "1.2" and "万".
 */
public class Popular {
    private String count;
    private String unit;

    public String getCount() {
        return count;
    }

    public String getUnit() {
        return unit;
    }
}
