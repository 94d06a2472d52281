/*
 * A grid cell that inflates its item layout into itself and binds one Data_Rec to it. The cover
 * comes from a URL built from the bid and is loaded through Universal Image Loader with the shared
 * options, alongside the title and the short intro.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.Data_Rec;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;

import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeContentbodyGrid extends RelativeLayout {
    ImageView bookicon;// 书籍icon
    RelativeLayout bookContent;// content
    TextView title;// 书籍名
    TextView subtitle;// 书籍简介

    public HomeContentbodyGrid(Context context) {
        this(context, null);
    }

    public HomeContentbodyGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout is added under this RelativeLayout and the view
        // returned is this same object.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_content_grid, this, true);
        bookContent = (RelativeLayout) view.findViewById(R.id.xs8_news_home_tab_bookcontent1);
        bookicon = (ImageView) view.findViewById(R.id.xs8_news_home_tab_bookicon1);
        title = (TextView) view.findViewById(R.id.xs8_news_home_tab_booktitle1);
        subtitle = (TextView) view.findViewById(R.id.xs8_news_home_tab_subtitlebooktitle1);
    }

    public void setData(Data_Rec info, OnClickListener mOnClickListener) {
        // Making the cell visible here means a cell hidden earlier shows again once it gets data.
        this.setVisibility(View.VISIBLE);
        // Clicks are set on bookContent, not on the cell, so the listener receives bookContent and
        // can read the record back from its tag.
        bookContent.setTag(info);
        bookContent.setOnClickListener(mOnClickListener);
        String iconUrl = AppConfig.getCoverUrl(String.valueOf(info.getBid()));
        ImageLoader.getInstance().displayImage(iconUrl, bookicon, GlobalValues.options);
        title.setText(info.getTitle());
        subtitle.setText(info.getIntro_short());
    }
}
