package cn.xs8.app.data.exception;

/**
 * The server answered a call with an error code; the message is the user-facing text.
 */
public class ApiErrorException extends Exception {

    public ApiErrorException(String message) {
        super(message);
    }
}
