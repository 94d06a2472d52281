/*
 * Abstract base for popup views: a vertical LinearLayout that stacks an up arrow, a background
 * panel holding the subclass's content, and a down arrow. A subclass calls init with its content
 * view, and init then runs the subclass's initView and initListener hooks. setArrow later picks
 * which arrow shows and where it sits. The book id, chapter id and bookmark item are plain fields
 * that the host sets for subclasses to read.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.readerengine.R;

public abstract class QDBasePopView extends LinearLayout {

    protected LinearLayout contentLayout;
    protected ImageView arrowUp, arrowDown;
    protected QDBookMarkItem bookMarkItem;
    protected Context mContext;
    protected long mQDBookId;
    protected long mChapterId;

    public QDBasePopView(Context context) {
        super(context);
        mContext = context;
    }

    protected abstract void initView();
    protected abstract void initListener();


    /**
     * Must run before setArrow can do anything, because setArrow returns early while the arrows
     * are null. Children are added in order: up arrow, content, down arrow. initView and
     * initListener run last, so subclasses find contentLayout and both arrows already built.
     */
    protected void init(View contentView) {
        setOrientation(VERTICAL);
        setPadding(getDimen(R.dimen.xlength_10), 0, getDimen(R.dimen.xlength_10), 0);
        arrowUp = new ImageView(mContext);
        arrowUp.setImageResource(R.drawable.pop_up_sanjiao);
        addView(arrowUp);

        contentLayout = new LinearLayout(mContext);
        //布局背景 及 内容
        contentLayout.setBackgroundResource(R.drawable.pop_bg);
        contentLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        arrowDown = new ImageView(mContext);
        arrowDown.setImageResource(R.drawable.pop_up_sanjiao);
        // Uses the same drawable as the up arrow, turned 180 degrees so it points the other way.
        arrowDown.setRotation(180);
        addView(arrowDown);
        initView();
        initListener();
    }

    /**
     * 设置展示的布局 及 arrow的位置
     *
     * @param type       1 显示 arrowUp, 其他值 显示arrowDown
     * @param arrowWidth arrow的左边距, 小于0时居中显示
     */
    public void setArrow(int type, int arrowWidth) {
        if (arrowUp == null || arrowDown == null) return;
        if (type == 1) {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
        } else {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
        }

        // Both arrows share one params object. A negative arrowWidth such as -1 centers them; a
        // value of 40 places each arrow 40 pixels inside the left padding.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (arrowWidth < 0) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.leftMargin = arrowWidth;
        }
        arrowUp.setLayoutParams(params);
        arrowDown.setLayoutParams(params);
        invalidate();
    }

    /**
     * Casts the float dimension to int, which drops the fraction, so 10.7 px becomes 10.
     */
    protected int getDimen(int id) {
        return (int) mContext.getResources().getDimension(id);
    }

    protected int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    public void setQDBookId(long qdBookId) {
        mQDBookId = qdBookId;
    }

    public void setChapterId(long chapterId) {
        mChapterId = chapterId;
    }

    public void setBookMarkItem(QDBookMarkItem bookMarkItem) {
        this.bookMarkItem = bookMarkItem;
    }
}
