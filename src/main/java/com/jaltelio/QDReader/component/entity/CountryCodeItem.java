package com.jaltelio.QDReader.component.entity;

/**
 * A country and its phone code, sorted by the first letter of its name.
 */
public class CountryCodeItem {
    private String code;
    private String countryName;
    private String sortLetters;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
