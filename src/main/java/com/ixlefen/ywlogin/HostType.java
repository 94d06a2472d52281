package com.ixlefen.ywlogin;

/**
 * Which login server the library talks to: the live one or the test (OA) one. Urls turns it into
 * a host.
 */
public enum HostType {
    PTLOGIN,
    OAPTLOGIN
}
