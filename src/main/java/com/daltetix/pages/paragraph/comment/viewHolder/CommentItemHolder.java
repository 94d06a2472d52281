/*
 * Binds one paragraph-comment row in a RecyclerView. bindData fills the avatar, name, badges, mood
 * icon, like count and text from a CommentItem, stores the book, chapter and paragraph ids, tags
 * views with the item, and attaches one HolderClickListener to the clickable views. Avatar or name
 * clicks open a profile page, text clicks ask the hosting CommentListActivity to start a reply,
 * and like-area clicks go through onStarClick. A like flips the item's isLike and likeCount in
 * place, refreshes the count and icon, shows a short pop image for a new like, and sends the
 * request on a pool thread without reading its result.
 */
package com.daltetix.pages.paragraph.comment.viewHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.paragraph.CommentContentText;
import com.daltetix.pages.paragraph.CommentListActivity;
import com.daltetix.util.CommentUtil;
import com.daltetix.util.Navigator;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.view.tagtextview.HotCommetSpan;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.Locale;

public class CommentItemHolder extends RecyclerView.ViewHolder {
    public View mCardRoot, rel_header, line;
    public ProfilePictureView mAvatar;
    public TextView mUserName, mTimeAndFloor, mStarTv;
    public ImageView mMemberIv;
    public ImageView mFansIcon;
    public ImageView mAuthorIcon;
    public CommentContentText mComment;
    public HxSvgImageView mStarIv;
    /**
     * STAR and UNSTAR are written into the item's isLike and passed as the flag of the like
     * request.
     */
    public static final int STAR = 1;
    public static final int UNSTAR = 0;
    public long mBookId;
    private long mChapterId;
    private long mParagraphId;
    public FrameLayout mStarPopContainer;
    public ImageView mMoodIcon;//表情icon
    /**
     * Indexed by emotionId minus 1, so emotion ids 1 to 6 map to these six entries in order.
     */
    public static final int[] sWebpStaticImgId = new int[]{R.drawable.papapa_static,
            R.drawable.hahaha_static, R.drawable.tianzizi_static, R.drawable.yingyingying_static,
            R.drawable.jingle_static, R.drawable.fangle_static};
    /**
     * Rebuilt on every bindData, so it always refers to the item currently bound to this holder.
     */
    HolderClickListener mClickListener;
    public View rl_star;
    public View mRelRabulous;
    public TextView mTxRabulous;
    public HxSvgImageView mImgRabulousJiao;

    public CommentItemHolder(@NonNull View itemView) {
        super(itemView);
        mCardRoot = itemView.findViewById(R.id.card_root);
        mAvatar = itemView.findViewById(R.id.avatar);
        mUserName = itemView.findViewById(R.id.userName);
        mComment = itemView.findViewById(R.id.comment_content);
        mTimeAndFloor = itemView.findViewById(R.id.time_floor);
        mStarIv = itemView.findViewById(R.id.star_iv);
        mStarTv = itemView.findViewById(R.id.star_tv);
        rl_star = itemView.findViewById(R.id.rl_star);
        rel_header = itemView.findViewById(R.id.rel_header);
        mMemberIv = itemView.findViewById(R.id.memberIcon);
        mFansIcon = itemView.findViewById(R.id.fansIcon);
        mAuthorIcon = itemView.findViewById(R.id.authorIcon);
        mStarPopContainer = itemView.findViewById(R.id.star_pop_container);
        mMoodIcon = itemView.findViewById(R.id.moodIcon);
        line = itemView.findViewById(R.id.line);
        mRelRabulous = itemView.findViewById(R.id.rel_rabulous);
        mTxRabulous = itemView.findViewById(R.id.tx_rabulous);
        mImgRabulousJiao = itemView.findViewById(R.id.img_rabulous_jiao);
    }


    /**
     * Must run before any click handling, because the listener, ids and view tags all come from
     * here. A recycled holder is reset by setting each conditional view's visibility in both
     * branches.
     */
    public void bindData(Context context, long bookId, long chapterId, long paragraphId, ParagraphCommentBean.CommentItem commentItem) {
        // The Glide callback below compares against this tag to drop a badge image that finishes
        // after the holder was rebound to another item.
        itemView.setTag(commentItem);
        mClickListener = new HolderClickListener(context, commentItem);
        mBookId = bookId;
        mChapterId = chapterId;
        mParagraphId = paragraphId;

        // Starting width for the user name: the screen width minus the row's fixed horizontal
        // spacing. Each badge shown further down subtracts its own width, and the result caps the
        // name only if it stays positive.
        int commentContentWidth = CommonUtil.getScreenWidthInPixels(context) - context.getResources().getDimensionPixelSize(R.dimen.length_16) - context.getResources().getDimensionPixelSize(R.dimen.length_16) - context.getResources().getDimensionPixelSize(R.dimen.length_9) - context.getResources().getDimensionPixelSize(R.dimen.xlength_38) - context.getResources().getDimensionPixelSize(R.dimen.xlength_24) - context.getResources().getDimensionPixelSize(R.dimen.xlength_16) - context.getResources().getDimensionPixelSize(R.dimen.xlength_4);

        // Hidden first so a recycled row does not keep the author-like label of a previous item.
        mRelRabulous.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(commentItem.authorLikeStr)) {
            mRelRabulous.setVisibility(View.VISIBLE);
            mTxRabulous.setText(commentItem.authorLikeStr);
            // In night mode the label background and its corner svg are recoloured. In day mode
            // nothing is recoloured here.
            if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                mImgRabulousJiao.setAssetSingleColor("svg_image/comment_rabulous_bg_jiao.svg", "#1A1718");
                HxColorUtlis.updateShapeSolidColor(mTxRabulous, "#1A1718");
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Hot comments get the hot label, a space, then the content. The span covers the first two
        // characters of the builder and is applied only when the builder is longer than two.
        if (commentItem.isHot) {
            builder = new SpannableStringBuilder(context.getResources().getString(R.string.text_hot_comment) + " " + CommentUtil.getCommentContent(commentItem.content, commentItem.replyUserName));
            String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
            int primary1Color = context.getResources().getColor(R.color.primary1);
            // A non-empty theme primary1 overrides the resource colour.
            if (!TextUtils.isEmpty(primary1)) {
                primary1Color = Color.parseColor(primary1);
            }
            if (builder.length() > 2) {
                if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                    builder.setSpan(new HotCommetSpan(primary1Color, context.getResources().getColor(R.color.color6_night), DpUtil.dp2px(10)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new HotCommetSpan(primary1Color, context.getResources().getColor(R.color.color6), DpUtil.dp2px(10)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            builder = new SpannableStringBuilder(CommentUtil.getCommentContent(commentItem.content, commentItem.replyUserName));
        }
        mComment.setText(builder);
        // Both ids must be numeric strings, otherwise Long.parseLong throws.
        mComment.setCommentInfo(Long.parseLong(commentItem.commentId), Long.parseLong(commentItem.userInfo.userId), commentItem.userInfo.nickName);
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            mComment.setTextColor(context.getResources().getColor(R.color.color1_night));
        } else {
            mComment.setTextColor(context.getResources().getColor(R.color.color1));
        }
        mStarTv.setText(CommentUtil.getStarString(context, commentItem.likeCount));
        // When getStarString returns empty text for the count, the count view is hidden instead of
        // shown blank.
        if (TextUtils.isEmpty(mStarTv.getText().toString())) {
            mStarTv.setVisibility(View.GONE);
        } else {
            mStarTv.setVisibility(View.VISIBLE);
        }
        String floorAndTime = String.format(mTimeAndFloor.getResources().getString(R.string.floor_and_time1), commentItem.createTime);
        mTimeAndFloor.setText(floorAndTime);
        String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        // The star icon is recoloured only when the theme primary1 is non-empty; otherwise it
        // keeps its previous drawable. A liked item (isLike 1) gets the filled icon in primary1,
        // and anything else gets the grey outline.
        if (!TextUtils.isEmpty(primary1)) {
            if (commentItem.isLike == 1) {
                mStarIv.setAssetSingleColor("svg_image/ic_stared.svg", primary1);
            } else {
                mStarIv.setAssetSingleColor("svg_image/ic_star.svg", "#9B9B9B");
            }
        }

        // Clears a leftover like pop when the item is not liked. A liked item keeps whatever the
        // container holds.
        if (commentItem.isLike != 1) {
            mStarPopContainer.removeAllViews();
        }
        mAvatar.setProfilePicture(commentItem.userInfo.avatar);
        mAvatar.setProfilePictureFrame(commentItem.userInfo.pendantUrl);
        ViewGroup.MarginLayoutParams relLayoutParam = (ViewGroup.MarginLayoutParams) rel_header.getLayoutParams();
        // Without a pendant frame, the header is pulled up by 2dp with a negative top margin. With
        // one, the margin is zero.
        if (TextUtils.isEmpty(commentItem.userInfo.pendantUrl)) {
            relLayoutParam.setMargins(0, DPUtil.dip2px(-2f), 0, 0);
        } else {
            relLayoutParam.setMargins(0, 0, 0, 0);
        }
        // Only emotion ids 1 through 6 show an icon. For example, "3" passes both bounds and
        // becomes index 2, the third image. Empty or out-of-range ids hide the icon.
        if (!TextUtils.isEmpty(commentItem.emotionId) && Long.parseLong(commentItem.emotionId) < 7 && Long.parseLong(commentItem.emotionId) > 0) {
            mMoodIcon.setVisibility(View.VISIBLE);
            Integer emotionId = Long.valueOf(Long.parseLong(commentItem.emotionId)).intValue();
            int realEmotionId = emotionId - 1;
            mMoodIcon.setImageResource(sWebpStaticImgId[realEmotionId]);
        } else {
            mMoodIcon.setVisibility(View.GONE);
        }
        boolean isMember = false;
        int memberType = commentItem.userInfo.memberType;
        // Any memberType above 0 counts as a member and shows the badge view. Only types 1 and 3
        // choose an image URL below, so other types keep an empty icon string.
        if (memberType > 0) {
            isMember = true;
        }
        double imgScale = 0;
        String membershipIcon = "";
        int memberYear = commentItem.userInfo.isYearMember;

        // Each type picks a year or normal image from isYearMember. The old type uses one shared
        // ratio, and the new type has a ratio per image. Ratios are parsed with
        // Double.parseDouble.
        HXAppConfig.DataBean.MemberShipBean memberShipBean = CommonConfigManager.getInstance().mMemberShip;
        if (memberShipBean != null) {
            // 1: old membership, 3: new membership
            if (memberType == 1) {
                if (memberYear == 1) {
                    membershipIcon = memberShipBean.oldYearMembershipImg;
                } else {
                    membershipIcon = memberShipBean.oldNormalMembershipImg;
                }
                imgScale = Double.parseDouble(memberShipBean.oldMembershipImgRatio);
            } else if (memberType == 3) {
                if (memberYear == 1) {
                    membershipIcon = memberShipBean.yearMembershipImg;
                    imgScale = Double.parseDouble(memberShipBean.yearMembershipImgRatio);
                } else {
                    membershipIcon = memberShipBean.normalMembershipImg;
                    imgScale = Double.parseDouble(memberShipBean.normalMembershipImgRatio);
                }
            }
        }

        // Effectively final copies so the anonymous Glide target can read them.
        boolean finalIsMember = isMember;
        double finalImgScale = imgScale;
        // Cleared before the asynchronous load so a recycled row does not briefly show the
        // previous user's badge.
        mMemberIv.setBackground(null);
        Glide.with(context)
                .load(membershipIcon)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The holder has been rebound to another item since this load started, so
                        // the image is discarded.
                        if (itemView.getTag() != commentItem) {
                            return;
                        }
                        mMemberIv.setBackground(resource);
                        if (finalIsMember) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMemberIv.getLayoutParams();
                            // The badge width is the ratio times 16dp. For example, a ratio of 2.5
                            // gives 40dp.
                            lp.width = DpUtil.dp2px((float) (finalImgScale * 16));
                            mMemberIv.setLayoutParams(lp);
                        }
                    }
                });
        mMemberIv.setVisibility(isMember ? View.VISIBLE : View.GONE);
        if (isMember) {
            // Reserves badge space in the name's maximum width.
            commentContentWidth = commentContentWidth - context.getResources().getDimensionPixelSize(R.dimen.xlength_22);
        }

        int fansLevel = commentItem.userInfo.fansLevel;
        boolean isFans = fansLevel > 0;
        // Looked up by fans level. If the config has no entry, the image is cleared, but the icon
        // is still shown for any level above 0.
        HXAppConfig.DataBean.FansLevelBean fansIconBean = CommonConfigManager.getInstance().mFansLevelMap.get(fansLevel);
        if (fansIconBean != null) {
            ImageUtils.displayImage(fansIconBean.fanslevelImg, mFansIcon);
        } else {
            mFansIcon.setImageDrawable(null);
        }
        // The fans icon is visible for any level above 0, even when the image was cleared.
        mFansIcon.setVisibility(isFans ? View.VISIBLE : View.GONE);
        if (isFans) {
            commentContentWidth = commentContentWidth - context.getResources().getDimensionPixelSize(R.dimen.xlength_32);
        }

        boolean isAuthor = commentItem.userInfo.isAuthor == 1;
        mAuthorIcon.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        if (isAuthor) {
            commentContentWidth = commentContentWidth - context.getResources().getDimensionPixelSize(R.dimen.xlength_40);
        }
        // A non-positive width, for example on a very narrow screen with all three badges, leaves
        // the previous max width in place.
        if (commentContentWidth > 0) {
            mUserName.setMaxWidth(commentContentWidth);
        }

        mUserName.setText(commentItem.userInfo.nickName);
        if (commentItem.userInfo.changeNameColor == 1) {
            // An empty theme primary1 falls back to the primary1 resource colour.
            mUserName.setTextColor(TextUtils.isEmpty(primary1) ? context.getResources().getColor(R.color.primary1) : Color.parseColor(primary1));
        } else {
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            mUserName.setTextColor(context.getResources().getColor(isNight ? R.color.color3_night : R.color.color3));
        }
        // The divider line is shown only under the item flagged as last.
        if (commentItem.isLastItem) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        // The star icon is tagged with this holder under the star_pop_container key, while the
        // other views carry the item itself.
        mStarIv.setTag(R.id.star_pop_container, this);
        mStarTv.setTag(commentItem);
        mComment.setTag(commentItem);
        mCardRoot.setTag(commentItem);
        mAvatar.setTag(commentItem);
        mUserName.setTag(commentItem);
        // One listener serves all six views and tells them apart by view id in onClick.
        mUserName.setOnClickListener(mClickListener);
        mComment.setOnClickListener(mClickListener);
        mAvatar.setOnClickListener(mClickListener);
        mStarIv.setOnClickListener(mClickListener);
        mStarTv.setOnClickListener(mClickListener);
        rl_star.setOnClickListener(mClickListener);
    }

    /**
     * Without a network it shows a toast, and without a login it opens quick login. In both cases
     * it returns with the item unchanged.
     */
    private void onStarClick(Context context, ParagraphCommentBean.CommentItem commentItem) {
        if (!QDNetUtil.isNetworkConnected(context)) {
            HXToast.showShortToast(R.string.text_network_problem);
            return;
        }
        boolean isLogin = QDUserManager.getInstance().isLogin();
        if (!isLogin) {
            Navigator.quickLogin(context, 0);
            return;
        }
        star(commentItem);
    }

    /**
     * The local item and views are updated before the server call and do not depend on its
     * outcome.
     */
    private void star(ParagraphCommentBean.CommentItem commentItem) {
        // isStar is the state before this tap.
        boolean isStar = CommentUtil.isStar(commentItem.isLike);
        // For example, isLike 1 with likeCount 10 becomes isLike 0 with likeCount 9. Tapping again
        // restores 1 and 10.
        commentItem.isLike = isStar ? UNSTAR : STAR;
        if (isStar) {
            commentItem.likeCount--;
        } else {
            commentItem.likeCount++;
        }
        mStarTv.setText(CommentUtil.getStarString(mStarTv.getContext(), commentItem.likeCount));
        if (TextUtils.isEmpty(mStarTv.getText().toString())) {
            mStarTv.setVisibility(View.GONE);
        } else {
            mStarTv.setVisibility(View.VISIBLE);
        }
        String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        if (!TextUtils.isEmpty(primary1)) {
            if (commentItem.isLike == 1) {
                mStarIv.setAssetSingleColor("svg_image/ic_stared.svg", primary1);
            } else {
                mStarIv.setAssetSingleColor("svg_image/ic_star.svg", "#9B9B9B");
            }
        }
        // Any pop from an earlier tap is removed. A new one is added only when this tap creates a
        // like.
        mStarPopContainer.removeAllViews();
        if (!isStar) {
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            ImageView starPop = new QDAppCompatImageView(mStarPopContainer.getContext());
            starPop.setBackgroundResource(R.drawable.star_pop_bg);
            // The pop is shown at half opacity at night and at full opacity by day.
            starPop.setAlpha(isNight ? 0.5F : 1);
            try {
                // The like webp is loaded from assets with memory and disk caching turned off. A
                // load exception is only logged, and the pop still shows its background.
                GlideApp.with(mStarPopContainer.getContext()).load("file:///android_asset/like.webp").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(starPop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After 800ms the pop shrinks and is then hidden. The runnable is also stored as the
            // view's tag.
            Runnable runnable = getHideRunnable(starPop);
            starPop.postDelayed(runnable, 800);
            starPop.setTag(runnable);
            mStarPopContainer.addView(starPop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Sends the new state, which is UNSTAR when the item was liked before the tap.
        star(mBookId, Long.parseLong(commentItem.commentId), isStar ? UNSTAR : STAR);

    }

    /**
     * The request is submitted to pool 0 and the returned future is ignored, so failures are not
     * reflected back into the row.
     */
    private void star(long bookId, long commentId, int isStar) {
        ThreadPool.getInstance(0).submit(() ->
                ParagraphCommentApi.likeChapterComment(bookId, commentId, isStar));
    }

    /**
     * Builds a 100ms linear animation that scales the view from 1 to 0.5 on both axes. Alpha goes
     * from 1 to 0.5 by day and stays at 0.5 at night. At the end the view is set GONE but stays in
     * its container until the next removeAllViews.
     */
    public Runnable getHideRunnable(final View star) {
        return new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder alpha;
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                if (isNight) {
                    alpha = PropertyValuesHolder.ofFloat("alpha",0.5f,0.5f);
                } else {
                    alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0.5f);
                }
                PropertyValuesHolder sxh = PropertyValuesHolder.ofFloat("scaleX", 1, 0.5f);
                PropertyValuesHolder syh = PropertyValuesHolder.ofFloat("scaleY", 1, 0.5f);
                ObjectAnimator animator = ObjectAnimator
                        .ofPropertyValuesHolder(star,
                                alpha, sxh, syh);
                animator.setDuration(100);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        star.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        };
    }

    /**
     * Keeps the context and item captured at bind time.
     */
    public class HolderClickListener implements View.OnClickListener {
        Context mContext;
        ParagraphCommentBean.CommentItem mCommentItem;

        public HolderClickListener(Context context, ParagraphCommentBean.CommentItem commentItem) {
            mContext = context;
            mCommentItem = commentItem;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Dispatches on the clicked view's id. Ids outside these cases do nothing.
            switch (id) {
                case R.id.avatar:
                case R.id.userName:
                    int isAuthor = mCommentItem.userInfo.isAuthor;
                    String authorId = mCommentItem.userInfo.authorId;
                    String userid = mCommentItem.userInfo.userId;
                    TogetherStatistic.statisticParagraphcommentlistHeads(String.valueOf(mBookId),
                            String.valueOf(mChapterId),userid,String.valueOf(mParagraphId));
                    // An author with a non-empty authorId opens the author route. Everyone else
                    // opens the person route with userId.
                    if (isAuthor == 1 && !TextUtils.isEmpty(authorId)) {
                        Navigator.to(mContext, String.format(Locale.getDefault(), "/author/%1$s", authorId));
                    } else {
                        Navigator.to(mContext, String.format("/person/%1$s", userid));
                    }
                    break;
                case R.id.comment_content:
                    // The reply and its statistic happen only when the context is a
                    // CommentListActivity and the view is a CommentContentText.
                    if (mContext instanceof CommentListActivity && v instanceof CommentContentText) {
                        CommentContentText comment = (CommentContentText) v;
                        CommentListActivity activity = (CommentListActivity) mContext;
                        activity.onSendClick(comment.getReplyCommentId(), comment.getReplyUserId(), comment.getReplyUserName(), true);
                        TogetherStatistic.statisticParagraphCommentListComments(String.valueOf(mBookId),
                                String.valueOf(mChapterId),String.valueOf(comment.getReplyCommentId()),String.valueOf(mParagraphId));

                    }
                    break;
                case R.id.rl_star:
                case R.id.star_iv:
                case R.id.star_tv:
                    onStarClick(mContext, mCommentItem);
                    // Reported even when onStarClick returned early for no network or no login.
                    TogetherStatistic.statisticParagraphCommentlistLikes(String.valueOf(mBookId),
                            String.valueOf(mChapterId),String.valueOf(mCommentItem.commentId),String.valueOf(mParagraphId));
                    break;

            }
        }
    }
}
