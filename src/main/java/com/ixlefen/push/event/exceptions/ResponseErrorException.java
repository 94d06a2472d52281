package com.ixlefen.push.event.exceptions;

/** The report server answered with an error; the batch is kept and sent again. */
public class ResponseErrorException extends Exception {
    public ResponseErrorException(String message) {
        super(message);
    }
}
