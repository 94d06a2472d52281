/*
 * A CheckBox that stops handling touches once checked, so a tap can check it but not uncheck it.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * 
 * 阅读器选择框
 * <br>选中后不再处理触摸事件
 * 
 *
 */
public class Xs8_ReaderCheckbox extends CheckBox {

	public Xs8_ReaderCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Xs8_ReaderCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Xs8_ReaderCheckbox(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 选中无效
		if(isChecked()){
			// Returns false without toggling, leaving the event unconsumed.
			return false;
		}
		return super.onTouchEvent(event);
	}

}
