/*
 * Orders country-code items by their sort letters, with "☆" placed before every other group, "#"
 * placed after every other group, and all other letters compared as plain strings.
 */
package com.daltetix.util;

import com.jaltelio.QDReader.component.entity.CountryCodeItem;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CountryCodeItem> {

    public int compare(CountryCodeItem o1, CountryCodeItem o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("☆") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("☆")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
