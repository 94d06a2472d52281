/*
 * Pairs a picture with an action URL, both plain public fields.
 */
package com.jaltelio.QDReader.component.entity;

public class BookStoreSmartCoverItem {

	public String Pic;
	public String ActionUrl;


}
