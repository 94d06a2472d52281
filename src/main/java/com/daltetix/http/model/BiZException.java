/*
 * Checked exception that carries an int code next to its message.
 */
package com.daltetix.http.model;

public class BiZException extends Exception{
    /**
     * Final and set once in the constructor, so the code cannot change after creation.
     */
    public final int mCode;

    public BiZException(int code, String message) {
        super(message);
        this.mCode = code;
    }
}
