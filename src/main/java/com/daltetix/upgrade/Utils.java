/*
 * Compares dotted version strings by their first three numeric parts.
 */
package com.daltetix.upgrade;

public class Utils {
    /**
     * firstbig > secondsmall 则返回true
     */
    public static boolean isFirstBiggerNumber(String firstbig, String secondsmall) {
        // Returns false when the part counts differ or a compared part is missing or not an
        // integer. "1.3.0" vs "1.2.9" is true at the second part, and equal versions return false.
        // "1.2" vs "1.2" has no third part, so the caught index error gives false. Parts after the
        // third are ignored.
        try {
            String[] first = firstbig.split("\\.");
            String[] second = secondsmall.split("\\.");
            if (first.length != second.length) {
                return false;
            }
            int versionOne = Integer.parseInt(first[0]);
            int versionTwo = Integer.parseInt(second[0]);
            if (versionOne > versionTwo) {
                return true;
            } else if (versionOne == versionTwo) {
                versionOne = Integer.parseInt(first[1]);
                versionTwo = Integer.parseInt(second[1]);
                if (versionOne > versionTwo) {
                    return true;
                } else if (versionOne == versionTwo) {
                    versionOne = Integer.parseInt(first[2]);
                    versionTwo = Integer.parseInt(second[2]);
                    if (versionOne > versionTwo) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
