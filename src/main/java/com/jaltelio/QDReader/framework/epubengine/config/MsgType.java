/*
 * Message codes for opening a book: 10001 for success, 10002 for failure.
 */
package com.jaltelio.QDReader.framework.epubengine.config;

public class MsgType {

	/**
	 * 可能是打开书成功的消息
	 */
	public final static int MESSAGE_ACTION_OPEN_BOOK_SUCCESS = 10001;
	
	/**
	 * 可能是打开书失败的消息
	 */
	public final static int MESSAGE_ACTION_OPEN_BOOK_FAILED = 10002;
	
}
