/*
 * Declares the names of two custom permissions, one for reading and one for writing data.
 */
package com.welvitec.app;

public final class Manifest {
    public static final class permission {
        public final static String READ_DATA=  "com.welvitec.permission.READ_DATA";
        public final static String WRITE_DATA=  "com.welvitec.permission.WRITE_DATA";
    }
}
