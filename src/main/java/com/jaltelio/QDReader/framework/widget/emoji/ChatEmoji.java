/*
 * Holds one emoji slot; DELETE_POS marks the delete-key entry.
 */
package com.jaltelio.QDReader.framework.widget.emoji;

public class ChatEmoji {

	public static final int DELETE_POS = -1;
	public int position;
	public int resId;

}
