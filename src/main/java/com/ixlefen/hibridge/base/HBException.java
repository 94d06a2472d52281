package com.ixlefen.hibridge.base;

/**
 * Thrown for bridge misuse: a missing plugin method, a wrong parameter count, a call off the main thread.
 */
public class HBException extends RuntimeException {
    public HBException(String message) {
        super(message);
    }
}
