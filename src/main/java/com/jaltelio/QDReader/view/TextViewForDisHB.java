/*
 * Renders comment or reply text so that each occurrence of the two-character word 红包 carries its
 * own RedPacketSpan, which is built with this view. Link movement is switched on only when at
 * least one occurrence was found, so plain text keeps the default movement. The listener from
 * setListener is kept on the view the spans receive.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewForDisHB extends TextView{
	RedPacketListener listener;

	public TextViewForDisHB(Context context) {
		super(context);
	}

	public TextViewForDisHB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextViewForDisHB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setListener(RedPacketListener listener){
		this.listener = listener;
	}
	/**
	 * 设置评论(或回复)内容，使带"红包"字样为本类中特定的ClickableSpan
	 */
	public void setContent(String content) {
		if (content != null) {
			SpannableString spannStr = new SpannableString(content);
			int start = -1;
			boolean isFind = false;
			// The search resumes one past the previous match, starting at 0 because start begins
			// at -1, so "红包红包" yields spans at 0 and 2.
			while ((start = content.indexOf("红包", start + 1)) >= 0) {
				RedPacketSpan redPacketSpan = new RedPacketSpan(this);
				spannStr.setSpan(redPacketSpan, start, start + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				isFind = true;
			}
			if (isFind) {
				this.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// A null content skips the whole block, leaving the previous text shown.
			setText(spannStr);
		}
	}
	
}
