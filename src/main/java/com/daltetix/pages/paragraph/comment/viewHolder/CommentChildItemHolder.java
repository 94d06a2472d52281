/*
 * Binds one reply under a paragraph comment into a RecyclerView row. It builds a single spannable
 * line (avatar, clickable nickname, optional author badge, optional reply target, then content)
 * and fills in the like count, time, like icon and divider. One HolderClickListener, rebuilt on
 * each bind, serves the content, like row, like icon and like text. A like click flips the item's
 * like state and count locally, redraws, and sends the request on a thread pool. bindData must run
 * before any click, because it stores the listener and the book, chapter and paragraph ids that
 * the click handlers read.
 */
package com.daltetix.pages.paragraph.comment.viewHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.paragraph.CommentContentText;
import com.daltetix.pages.paragraph.CommentListActivity;
import com.daltetix.pages.paragraph.comment.span.HxNetImageSpan;
import com.daltetix.pages.paragraph.comment.span.HxVerticalImageSpan;
import com.daltetix.util.CommentUtil;
import com.daltetix.util.Navigator;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.Locale;

public class CommentChildItemHolder extends RecyclerView.ViewHolder {

    public View mCardRoot;
    public CommentContentText mComment;
    public TextView mTimeAndFloor;
    public View mRlStar;
    public HxSvgImageView mStarIv;
    public TextView mStarTv;
    public FrameLayout mStarPopContainer;
    public View body;
    /**
     * Set by bindData and read later by the click handlers for statistics; mBookId is also sent
     * with the like request.
     */
    private long mChapterId;
    public long mBookId;
    private long mParagraphId;
    public View line;

    /**
     * Values compared against CommentItem.isLike, where 1 means the current user has liked the
     * reply.
     */
    public static final int UNSTAR = 0;
    public static final int STAR = 1;

    public View mRelRabulous;
    public TextView mTxRabulous;
    public HxSvgImageView mImgRabulousJiao;

    /**
     * Recreated on every bind so it always refers to the item currently shown; the same instance
     * is attached to four views.
     */
    HolderClickListener mClickListener;
    public CommentChildItemHolder(View itemView) {
        super(itemView);
        mCardRoot = itemView.findViewById(R.id.card_root);
        mComment = (CommentContentText) itemView.findViewById(R.id.comment_content);
        mTimeAndFloor = (TextView) itemView.findViewById(R.id.time_floor);
        mRlStar = (View) itemView.findViewById(R.id.rl_star);
        mStarIv = (HxSvgImageView) itemView.findViewById(R.id.star_iv);
        mStarTv = (TextView) itemView.findViewById(R.id.star_tv);
        mStarPopContainer = (FrameLayout) itemView.findViewById(R.id.star_pop_container);
        body = itemView.findViewById(R.id.body);
        line = itemView.findViewById(R.id.line);

        mRelRabulous = itemView.findViewById(R.id.rel_rabulous);
        mTxRabulous = (TextView) itemView.findViewById(R.id.tx_rabulous);
        mImgRabulousJiao = (HxSvgImageView) itemView.findViewById(R.id.img_rabulous_jiao);

    }

    /**
     * Every view state touched here is set in both directions where the code allows, because
     * recycled holders keep whatever the previous item left. The item is stored as the itemView
     * tag so the asynchronous avatar callback can tell whether the row still shows it.
     */
    public void bindData(final Context context, long bookId, long chapterId, long paragraphId, final ParagraphCommentBean.CommentItem commentItem){
        itemView.setTag(commentItem);
        mClickListener = new HolderClickListener(context, commentItem);
        mBookId = bookId;
        mChapterId = chapterId;
        mParagraphId = paragraphId;

        // Hidden first, so a recycled row does not keep the block from an earlier item when
        // authorLikeStr is empty.
        mRelRabulous.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(commentItem.authorLikeStr)) {
            mRelRabulous.setVisibility(View.VISIBLE);
            mTxRabulous.setText(commentItem.authorLikeStr);
            // In night mode the corner asset and the bubble background are swapped for dark
            // variants.
            if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                //暗黑
                mImgRabulousJiao.setImageAsset("svg_image/comment_rabulous_bg_jiao1.svg");
                HxColorUtlis.updateShapeSolidColor(mTxRabulous,"#1A1718");
            }
        }

        // Placeholder bitmap handed to the image span, shown until the avatar URL loads.
        Bitmap userIconBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_report_item_unchecked);
        final SpannableStringBuilder finalSpannableBuilder = new SpannableStringBuilder();
        // Two spaces: the image and click spans cover only index 0, so the second space stays as a
        // gap before the nickname.
        SpannableString avatarSp = new SpannableString("  ");

        HxNetImageSpan imageSpan = new HxNetImageSpan(context, commentItem.userInfo.avatar, userIconBit, new HxNetImageSpan.NetImageSpanCallback() {
            @Override
            public void onSuccess() {
                // The builder is shared with the row, and the callback only re-sets the text while
                // the tag is still this item. If the holder was rebound to another reply in the
                // meantime, a late avatar load is ignored.
                if (itemView.getTag() == commentItem) {
                    mComment.setText(finalSpannableBuilder);
                }
            }
        });
        avatarSp.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Avatar tap logs the statistic, then opens the author page when isAuthor is 1 and
        // authorId is non-empty, and the person page by userId otherwise. The same routing is
        // repeated for the nickname and in HolderClickListener.
        ClickableSpan iconLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                int isAuthor = commentItem.userInfo.isAuthor;
                String authorId = commentItem.userInfo.authorId;
                String userId = commentItem.userInfo.userId;
                TogetherStatistic.statisticParagraphcommentlistHeads(String.valueOf(mBookId),String.valueOf(mChapterId),userId,String.valueOf(mParagraphId));
                if (isAuthor == 1 && !TextUtils.isEmpty(authorId)) {
                    Navigator.to(context, String.format(Locale.getDefault(), "/author/%1$s", authorId));
                }else{
                    Navigator.to(context, String.format("/person/%1$s", userId));
                }
            }
        };
        avatarSp.setSpan(iconLinkSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalSpannableBuilder.append(avatarSp);

        // The theme's primary color string may be empty, in which case resource colors are used
        // instead; primary and nigh are captured by the span callbacks below.
        int grayColor = context.getResources().getColor(R.color.color3);
        String primary = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        boolean nigh = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

        SpannableString nameSp = new SpannableString(commentItem.userInfo.nickName);
        nameSp.setSpan(new ForegroundColorSpan(grayColor), 0, commentItem.userInfo.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan nameLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                int isAuthor = commentItem.userInfo.isAuthor;
                String authorId = commentItem.userInfo.authorId;
                String userId = commentItem.userInfo.userId;
                TogetherStatistic.statisticParagraphcommentlistHeads(String.valueOf(mBookId),String.valueOf(mChapterId),userId,String.valueOf(mParagraphId));
                if (isAuthor == 1 && !TextUtils.isEmpty(authorId)) {
                    Navigator.to(context, String.format(Locale.getDefault(), "/author/%1$s", authorId));
                }else{
                    Navigator.to(context, String.format("/person/%1$s", userId));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Names flagged with changeNameColor 1 are drawn in the theme primary, or
                // R.color.primary1 when that is empty; other names get the day or night gray.
                // Removing the underline keeps the link looking like plain text.
                if (commentItem.userInfo.changeNameColor == 1) {
                    ds.setColor(TextUtils.isEmpty(primary) ? context.getResources().getColor(R.color.primary1) : Color.parseColor(primary));
                } else {
                    ds.setColor(nigh ? context.getResources().getColor(R.color.color3_night) : context.getResources().getColor(R.color.color3));
                }
                ds.setUnderlineText(false);
            }
        };
        nameSp.setSpan(nameLinkSpan, 0, commentItem.userInfo.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalSpannableBuilder.append(nameSp);

        if (commentItem.userInfo.isAuthor == 1) {
            //作者标志
            SpannableString authorWriterSp = new SpannableString("  ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_writer);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            HxVerticalImageSpan imageWriterSpan = new HxVerticalImageSpan(drawable);
            authorWriterSp.setSpan(imageWriterSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalSpannableBuilder.append(authorWriterSp);
        }

        //回复XX标志
        if (!TextUtils.isEmpty(commentItem.replyUserName)) {
            // The leading space holds the arrow icon. For example, "Ann" becomes " Ann": icon at
            // 0, gray text over 1 to 4, and the click span over 0 to 4, so both the icon and the
            // name are tappable.
            String replyRows = " " + commentItem.replyUserName;
            SpannableString replySpan = new SpannableString(replyRows);
            Drawable drawableTo = context.getResources().getDrawable(R.drawable.icon_comment_child_to);
            drawableTo.setBounds(0, 0, drawableTo.getIntrinsicWidth(), drawableTo.getIntrinsicHeight());
            HxVerticalImageSpan imageToSpan = new HxVerticalImageSpan(drawableTo);
            replySpan.setSpan(imageToSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replySpan.setSpan(new ForegroundColorSpan(grayColor), 1, commentItem.replyUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan replyUserNameSpan = new ClickableSpan() {
                @Override
                public void onClick(android.view.View widget) {
                    // Always opens the person page by replyUserId, with no author check and no
                    // statistic.
                    Navigator.to(context, String.format("/person/%1$s", commentItem.replyUserId));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(nigh ? context.getResources().getColor(R.color.color3_night) : context.getResources().getColor(R.color.color3));
                    ds.setUnderlineText(false);
                }
            };
            replySpan.setSpan(replyUserNameSpan, 0, commentItem.replyUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalSpannableBuilder.append(replySpan);
        }
        //正文
        SpannableString replycontentSpan = new SpannableString(": ");
        // Only the colon is grayed; the following space has no span.
        replycontentSpan.setSpan(new ForegroundColorSpan(grayColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalSpannableBuilder.append(replycontentSpan);

        SpannableString contentSpan = new SpannableString(commentItem.content);
        contentSpan.setSpan(new ForegroundColorSpan(nigh ? context.getResources().getColor(R.color.color1_night) : context.getResources().getColor(R.color.color1)), 0, commentItem.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalSpannableBuilder.append(contentSpan);

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the avatar
        // and name links would not respond.
        mComment.setMovementMethod(LinkMovementMethod.getInstance());
        mComment.setTypeface(FontTypeUtil.getInstance().getTypeface());
        mComment.setText(finalSpannableBuilder);


        // Stores the ids that a content tap later passes back to the activity to start a reply.
        // replyId and userId must be numeric strings, since Long.parseLong throws
        // NumberFormatException on null or non-numeric input.
        mComment.setCommentInfo(Long.parseLong(commentItem.replyId), Long.parseLong(commentItem.userInfo.userId), commentItem.userInfo.nickName);


        // The count text is hidden whenever CommentUtil returns an empty string for the current
        // likeCount.
        mStarTv.setText(CommentUtil.getStarString(context, commentItem.likeCount));
        if( TextUtils.isEmpty(mStarTv.getText().toString()) ){
            mStarTv.setVisibility(View.GONE);
        }else{
            mStarTv.setVisibility(View.VISIBLE);
        }

        // The format resource receives only createTime.
        String timeAndFloor = String.format(mTimeAndFloor.getResources().getString(R.string.floor_and_time1), commentItem.createTime);
        mTimeAndFloor.setText(timeAndFloor);

        // The like icon is recolored only when the theme supplies a primary color: the theme color
        // when liked, a fixed gray when not.
        if (!TextUtils.isEmpty(primary)) {
            if (commentItem.isLike == STAR) {
                mStarIv.setAssetSingleColor("svg_image/ic_stared.svg", primary);

            } else {
                mStarIv.setAssetSingleColor("svg_image/ic_star.svg", "#9B9B9B");
            }
        }

        // Pop views left in the container are cleared for items that are not liked; a liked item
        // keeps the container's contents.
        if (commentItem.isLike != STAR) {
            mStarPopContainer.removeAllViews();
        }

        // The divider shows only under the item flagged as the last in its group.
        if(commentItem.isLastItem){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }

        // Tagging the icon with this holder under the container's id lets code that holds only the
        // icon view get back to the holder.
        mStarIv.setTag(R.id.star_pop_container, this);
        mStarTv.setTag( commentItem);
        mComment.setTag(commentItem);
        mCardRoot.setTag(commentItem);
        mComment.setOnClickListener(mClickListener);
        mStarIv.setOnClickListener(mClickListener);
        mRlStar.setOnClickListener(mClickListener);
        mStarTv.setOnClickListener(mClickListener);

    }

    /**
     * Dispatches by the clicked view's id; the item and context are fixed when bindData creates
     * it.
     */
    private class HolderClickListener implements View.OnClickListener{
        ParagraphCommentBean.CommentItem mCommentItem;
        Context mContext;

        public HolderClickListener(Context context, ParagraphCommentBean.CommentItem commentItem){
            mContext = context;
            mCommentItem = commentItem;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_star:
                case R.id.star_iv:
                case R.id.star_tv:
                    onStarClick(mContext, mCommentItem, v);
                    // The statistic uses replyId, or commentId when replyId is empty. It is sent
                    // after onStarClick even if that returned early for no network or no login.
                    TogetherStatistic.statisticParagraphcommentlistLikes(String.valueOf(mBookId),String.valueOf(mChapterId),String.valueOf(TextUtils.isEmpty(mCommentItem.replyId) ? mCommentItem.commentId : mCommentItem.replyId),String.valueOf(mParagraphId));
                    break;
                case R.id.comment_content:
                    // A reply is opened only when the context is CommentListActivity and the view
                    // is the CommentContentText; it receives the ids stored by setCommentInfo.
                    if(mContext instanceof CommentListActivity) {
                        if(v instanceof CommentContentText){
                            CommentContentText comment = (CommentContentText) v;
                            ((CommentListActivity) mContext).onSendClick(comment.getReplyCommentId(),
                                    comment.getReplyUserId(),
                                    comment.getReplyUserName(),
                                    true);
                            TogetherStatistic.statisticParagraphcommentlistReplyOnclick(String.valueOf(mBookId),String.valueOf(mChapterId),String.valueOf(comment.getReplyCommentId()),String.valueOf(mParagraphId));
                        }

                    }
                    break;
                // Same author-or-person routing as the avatar and name spans.
                case R.id.avatar:
                case R.id.userName:
                    int isAuthor = mCommentItem.userInfo.isAuthor;
                    String authorId = mCommentItem.userInfo.authorId;
                    String userId = mCommentItem.userInfo.userId;
                    TogetherStatistic.statisticParagraphcommentlistHeads(String.valueOf(mBookId),String.valueOf(mChapterId),userId,String.valueOf(mParagraphId));
                    if (isAuthor == 1 && !TextUtils.isEmpty(authorId)) {
                        Navigator.to(mContext, String.format(Locale.getDefault(), "/author/%1$s", authorId));
                    }else{
                        Navigator.to(mContext, String.format("/person/%1$s", userId));
                    }
                    break;
            }
        }
    }

    /**
     * The checks run in order: network, then login (opening quick login and stopping), then the
     * global effect, then the toggle. The effect receives the state before toggling, so true means
     * the reply is currently liked and is being unliked.
     */
    private void onStarClick( Context mContext, ParagraphCommentBean.CommentItem commentItem, View v){
        if (!QDNetUtil.isNetworkConnected(mContext)) {
            HXToast.showShortToast(R.string.text_network_problem);
            return;
        }

        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mContext,0);

            return;
        }

        if (mContext instanceof CommentListActivity) {
            final boolean state = commentItem.isLike == STAR;
            ((CommentListActivity) mContext).startGlobalDynamicEffect(state, v);
        }
        star(commentItem);
    }

    /**
     * Updates the UI before the request is sent, and the API result is not read here. For example,
     * isLike 1 with likeCount 5 becomes isLike 0 and likeCount 4, and 0 is sent.
     */
    private void star(ParagraphCommentBean.CommentItem commentItem){
        boolean like = CommentUtil.isStar(commentItem.isLike);

        commentItem.isLike = like ? 0 : 1 ;

        if (like) {
            commentItem.likeCount --;
        } else {
            commentItem.likeCount ++;
        }
        mStarTv.setText(CommentUtil.getStarString(mStarTv.getContext(), commentItem.likeCount));
        if( TextUtils.isEmpty(mStarTv.getText().toString()) ){
            mStarTv.setVisibility(View.GONE);
        }else{
            mStarTv.setVisibility(View.VISIBLE);
        }
        // Icon colors follow the same rule as in bindData, now based on the toggled state.
        String primary = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        if (!TextUtils.isEmpty(primary)) {
            if (commentItem.isLike == STAR) {
                mStarIv.setAssetSingleColor("svg_image/ic_stared.svg", primary);
            } else {
                mStarIv.setAssetSingleColor("svg_image/ic_star.svg", "#9B9B9B");
            }
        }

        // The request is keyed by replyId, and the state sent is the new isLike value.
        star(mBookId, Long.parseLong(commentItem.replyId), like ? 0 : 1);
    }

    /**
     * 点赞
     * @param bookId
     * @param commentId
     * @param likeState 点赞状态 ( 0 : 取消点赞  1: 点赞 )
     */
    private void star(final long bookId, final long commentId,final int likeState) {
        // The network call runs on pool 0, off the calling thread, so the click handler returns
        // immediately.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ParagraphCommentApi.likeChapterComment(bookId, commentId, likeState);
            }
        });
    }

    /**
     * Returns the animation without starting it; the caller decides when to run it. Over 100 ms,
     * linearly, the view shrinks to half scale and its alpha goes to 0.5, then the view is set to
     * GONE. In night mode alpha starts at 0.5, so only the scale changes.
     */
    public Runnable getHideRunnable(final View star){
        return new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? 0.5f : 1.0f, 0.5f);
                PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f);
                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f);
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(star, alpha, pvhScaleX, pvhScaleY);
                anim.setDuration(100);
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        star.setVisibility(View.GONE);
                    }
                });
                anim.start();

            }
        };
    }
}
