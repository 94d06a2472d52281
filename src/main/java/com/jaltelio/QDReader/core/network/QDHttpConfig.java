/*
 * Holds the switches for one client, all public and changeable, tied to the owning QDHttp.
 * overwrite and followRedirect start on, timeout starts at 15000, and every other flag starts off.
 */
package com.jaltelio.QDReader.core.network;

/**
 * The settings shared by every request of one {@link QDHttp}.
 */
public class QDHttpConfig {
    public final QDHttp owner;
    public boolean lowPriority;
    public boolean resumeEnabled;
    public boolean overwrite = true;
    public boolean cacheEnabled;
    public boolean checkNetBitmap;
    public boolean compressEnabled;
    public boolean followRedirect = true;
    public boolean loggingEnabled;
    public boolean retryEnabled;
    /** Milliseconds. */
    public int timeout = 15000;

    public QDHttpConfig(QDHttp owner) {
        this.owner = owner;
    }
}
