/*
 * Static directory statistics hooks keyed by a long book id; all six bodies are empty, so calls
 * have no effect.
 */
package com.daltetix.statistic;

public class DirectoryStatistic {

    public static void Acg_J06(long qdBookId) {
    }

    public static void Acg_J07(long qdBookId) {
    }

    public static void Acg_CJ06(long qdBookId) {
    }

    public static void Acg_CJ07(long qdBookId) {
    }

    public static void Acg_P_catalogue(long qdBookId) {
    }

    public static void Acg_P_Ccatalogue(long qdBookId) {
    }
}
