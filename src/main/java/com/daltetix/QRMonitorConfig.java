/*
 * Declares an empty public class with no fields or methods.
 */
package com.daltetix;

public class QRMonitorConfig {

}
