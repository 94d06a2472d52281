/*
 * Binds the expand row under a comment's replies. The title text depends on the item's mMoreStyle,
 * and both the title and the down arrow take the current theme's primary1 colour.
 */
package com.daltetix.pages.paragraph.comment.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentBean;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

public class CommentLoadMoreHolder extends RecyclerView.ViewHolder {
    public QDFontTextView title;
    public View mAll, mTitleLin;
    public HxSvgImageView mTitleArrowDown;

    public CommentLoadMoreHolder(@NonNull View itemView) {
        super(itemView);
        mAll = itemView.findViewById(R.id.all);
        title = itemView.findViewById(R.id.title);
        mTitleLin = itemView.findViewById(R.id.title_lin);
        mTitleArrowDown = itemView.findViewById(R.id.title_arrow_down);
    }

    public void bindData(Context context, ParagraphCommentBean.CommentItem commentItem) {
        // Style 1 shows the total replyCount and style 2 a generic label. Any other value leaves
        // the title as it was, which on a recycled holder is the previous row's text.
        if(commentItem.mMoreStyle == 1){
            title.setText("展开全部"+commentItem.replyCount+"条");
        } else if(commentItem.mMoreStyle == 2){
            title.setText("展开更多");
        }
        String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        title.setTextColor(Color.parseColor(primary1));
        mTitleArrowDown.setSingleColor(primary1);
    }
}
