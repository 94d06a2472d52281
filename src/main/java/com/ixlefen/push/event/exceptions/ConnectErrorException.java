package com.ixlefen.push.event.exceptions;

/** The report server could not be reached; the batch is kept and sent again. */
public class ConnectErrorException extends Exception {
    public ConnectErrorException(String message) {
        super(message);
    }

    public ConnectErrorException(Throwable cause) {
        super(cause);
    }
}
