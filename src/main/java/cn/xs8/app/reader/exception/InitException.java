/*
 * Unchecked exception that passes only a detail message to its superclass.
 */
package cn.xs8.app.reader.exception;

/**
 * 初始化异常
 */
public class InitException extends RuntimeException {

	private static final long serialVersionUID = 5737264934665367980L;

	public InitException(String detailMessage) {
		super(detailMessage);
	}
}
