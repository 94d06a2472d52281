/*
 * Exception that carries an HTTP status code alongside its message; toString appends the code in
 * brackets, so a 404 ends in "[404]".
 */
package com.ixlefen.networking.http;

public class HttpResponseException extends Exception {

	private static final long serialVersionUID = 1L;
	private int stateCode = 200;

	public HttpResponseException(int responseCode, String message) {
		super(message);
		stateCode = responseCode;
	}

	public int getStateCode() {
		return stateCode;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + stateCode + "]";
	}

}
