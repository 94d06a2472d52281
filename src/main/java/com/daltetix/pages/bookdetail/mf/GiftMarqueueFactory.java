/*
 * Turns each gift-square entry into one marquee row for the MarqueeFactory base class. The
 * constructor creates one inflater, and every call to generateMarqueeItemView reuses it. Each call
 * inflates a fresh row, fills the avatar and its frame from the entry, sets a formatted text line,
 * and returns the row.
 */
package com.daltetix.pages.bookdetail.mf;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.daltetix.R;
import com.daltetix.http.model.bookdetail.CommentInfo;

public class GiftMarqueueFactory extends MarqueeFactory<RelativeLayout, CommentInfo.GiftSquare> {

    private LayoutInflater inflater;

    public GiftMarqueueFactory(Context mContext) {
        super(mContext);
        // Created once here so each generated row reuses the same inflater.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RelativeLayout generateMarqueeItemView(CommentInfo.GiftSquare data) {
        // Inflated with no parent, so the row is returned detached from any view group.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_gift_square, null);
        ProfilePictureView itemAvatar = (ProfilePictureView) view.findViewById(R.id.item_avatar);
        TextView itemComment = (TextView) view.findViewById(R.id.item_comment);
        itemAvatar.setProfilePicture(data.avatar);
        itemAvatar.setProfilePictureFrame(data.pendantUrl);
        // The string resource is formatted with the nickname as its first argument and the comment
        // as its second.
        itemComment.setText(String.format(mContext.getString(R.string.git_square_text), data.nickName, data.comment));
        return view;
    }

}
