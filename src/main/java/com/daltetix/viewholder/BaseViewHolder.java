/*
 * Abstract holder with public fields for a book's name, author, description and cover; subclasses
 * implement both initView overloads, one taking a position.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseViewHolder {
    public TextView bookNameTxt;
    public TextView bookAuthorTxt;
    public TextView describleTxt;
    public ImageView bookImg;

    // 设置显示数据
    abstract void initView(View convertView, int position);

    // 设置控件
    abstract void initView(View convertView);

}
