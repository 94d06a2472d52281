/*
 * Image view that counts a touch as a click only when the finger lifts within 10dp of where it
 * went down, on both axes; larger moves are consumed without a click. Down coordinates are stored
 * in fields and compared on the up event, so the two events must arrive in that order. The context
 * kept from construction converts the 10dp threshold into pixels.
 */
package com.ixlefen.cooperate.adsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import com.ixlefen.cooperate.adsdk.util.AdDisplayUtils

class AdImageView : ImageView {

    private var mContext: Context? = null
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun initView(context: Context){
        mContext = context
    }

    /**
     * 用于判断滑动还是点击
     */
    var onTouchDownX = -999f
    var onTouchDownY = -999f
    var onTouchUpX = -999f
    var onTouchUpY = -999f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            onTouchDownX = event.getX()
            onTouchDownY = event.getY()
            // ACTION_DOWN的时候必须 return true，要不收不到后续事件
            return true;
        } else if (event!!.action == MotionEvent.ACTION_UP) {
            // Example: down at (100,200), up at (120,205), with 10dp converted to 30px: dx 20 and
            // dy 5 are both under 30, so performClick fires.
            onTouchUpX = event.getX()
            onTouchUpY = event.getY()
            // 如果鼠标手指从点击到抬起位置移动范围小于10dp，则认为时点击手势
            if (Math.abs(onTouchUpX - onTouchDownX) < AdDisplayUtils.dp2px(mContext,10f) &&
                    Math.abs(onTouchUpY - onTouchDownY) < AdDisplayUtils.dp2px(mContext,10f)) {
                performClick();
            }
            // Up is consumed even when no click fires, so a drag never reaches ImageView's own
            // click handling.
            return true;
        } else {
            // Move, cancel and other actions go to ImageView's default handling.
            return super.onTouchEvent(event);
        }
    }
}
