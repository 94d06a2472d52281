/*
 * Binds the book-detail comment section. The section is hidden when book data is missing, or when
 * the book's form is 1 and comment publishing is switched off in config. Otherwise up to three
 * fixed FrameLayout slots are filled from commentInfo.items, and a "more" entry appears when
 * totalCount exceeds three. Each slot is filled by user-info, content, quote and status binders,
 * and gets click listeners that route to author, person, comment or chapter pages. A like tap
 * updates isLike and likeCount locally, rebinds the status row, sends the request on a ThreadPool
 * worker and plays a pop image that a delayed runnable shrinks and hides. The two-argument
 * assembleData must run first, because it sets mView and mBookDetailBean, which the rest of the
 * code reads.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.api.CommentApi;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.CommentInfo;
import com.daltetix.login.LoginChecker;
import com.daltetix.util.CommentUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.widget.UserLevelView;
import com.sososeen09.actioncall.ActionCall;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.ArrayList;
import java.util.List;

public class BookCommentAssemble extends BaseViewAssemble {
    /**
     * Root of the section, set only by the two-argument assembleData; the single-argument overload
     * dereferences it immediately, so it must already be set.
     */
    private LinearLayout mView;
    /**
     * Read by the click and like handlers at click time to get bookId; the single-argument
     * assembleData does not update it.
     */
    private BookDetailBean mBookDetailBean;

    BookCommentAssemble(Context context) {
        super(context);
    }

    public void assembleData(LinearLayout view, BookDetailBean bookDetailBean) {
        mView = view;
        mBookDetailBean = bookDetailBean;
        assembleData(bookDetailBean);
    }

    public void assembleData(BookDetailBean bookDetailBean) {
        // INVISIBLE keeps the section's layout space while hiding it, unlike the GONE used for the
        // publish-disabled case below.
        if (bookDetailBean == null || bookDetailBean.bookInfo == null) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }
        if (bookDetailBean.bookInfo.form == 1
                && CommonConfigManager.getInstance().getEnablePublishComment() == 0) {
            mView.setVisibility(View.GONE);
            return;
        }

        mView.setVisibility(View.VISIBLE);
        // Slot order matters: slot i shows items.get(i), so comment_1 always holds the first item.
        List<FrameLayout> views = new ArrayList<FrameLayout>() {{
            add((FrameLayout) mView.findViewById(R.id.comment_1));
            add((FrameLayout) mView.findViewById(R.id.comment_2));
            add((FrameLayout) mView.findViewById(R.id.comment_3));
        }};

        // Every slot is reset to GONE first, so a rebind with fewer items than before hides slots
        // left over from the earlier bind.
        for (FrameLayout frameLayout : views) {
            frameLayout.setVisibility(View.GONE);
        }
        long bookId = bookDetailBean.bookInfo.bookId;


        // Clamps to both the list size and three slots: null commentInfo or null items gives 0,
        // two items give 2, five items give 3.
        int showCount = Math.min(3, bookDetailBean.commentInfo == null ? 0 : bookDetailBean.commentInfo.items == null? 0 : bookDetailBean.commentInfo.items.size());
        for (int i = 0; i < showCount; i++) {
            CommentInfo.CommentItem commentItem = bookDetailBean.commentInfo.items.get(i);

            FrameLayout frameLayout = views.get(i);
            frameLayout.setVisibility(View.VISIBLE);
            assembleCommentItemData(frameLayout, commentItem, i);
        }

        LinearLayout moreLayout = mView.findViewById(R.id.comment_more);
        long totalCount = bookDetailBean.commentInfo == null ? 0 : bookDetailBean.commentInfo.totalCount;
        // Uses the server total rather than the list size: totalCount 3 hides the entry, and
        // totalCount 4 shows it even if only three items arrived.
        moreLayout.setVisibility(totalCount > 3 ? View.VISIBLE : View.GONE);

        int chapterCommentCount = bookDetailBean.commentInfo == null ? 0 : bookDetailBean.commentInfo.chapterCommentCount;
        // The comments page opens on tab index 1 when chapter comments exist, else 0; for example
        // chapterCommentCount 12 and bookId 100 give "/book/100/comments?index=1".
        int index = chapterCommentCount > 0 ? 1 : 0;
        moreLayout.setOnClickListener(view -> {
            String url = String.format("/book/%1$d/comments?index=%2$d", bookDetailBean.bookInfo.bookId, index);
            Navigator.to(mContext, url);
            TogetherStatistic.statisticBookDetailAllComment(bookId);
        });
    }

    /**
     * The card listener is set on every bind; it replaces the previous one, so repeated binds do
     * not stack listeners on the same slot.
     */
    private void assembleCommentItemData(FrameLayout frameLayout, CommentInfo.CommentItem commentItem, int index) {
        frameLayout.setOnClickListener(view -> {
            handleToCommentPage(frameLayout, commentItem, index);
            TogetherStatistic.statisticBookDetailCommentClick(mBookDetailBean.bookInfo.bookId, commentItem.commentId);
        });
        assembleCommentUserInfoData(frameLayout, commentItem, index);
        assembleCommentDescData(frameLayout, commentItem, index);
        assembleQuoteData(frameLayout, commentItem, index);
        assembleCommentStatusInfoData(frameLayout, commentItem, index);
    }


    private void assembleCommentUserInfoData(FrameLayout frameLayout, CommentInfo.CommentItem commentItem, int index) {
        // Any nonzero flag counts here, while the level-badge check below compares isAuthor with 1
        // exactly.
        boolean isAuthor = commentItem.isAuthor != 0;
        boolean isBest = commentItem.better != 0;

        QDReaderUserSetting.getInstance().getSettingIsNight();

        ImageView authorTag = frameLayout.findViewById(R.id.ft_author_tag);
        ImageView ivCommentUserMembership = frameLayout.findViewById(R.id.iv_comment_user_membership);
        ImageView ivCommentUserTag = frameLayout.findViewById(R.id.iv_comment_user_tag);
        UserLevelView ivCommentReaderLevel = frameLayout.findViewById(R.id.tv_comment_user_exp_level);

        ProfilePictureView profilePictureView = frameLayout.findViewById(R.id.img_avatar);
        profilePictureView.setProfilePicture(commentItem.avatar);
        profilePictureView.setProfilePictureFrame(commentItem.pendantUrl);

        setTextWithColor(frameLayout, R.id.tv_nickname, commentItem.nickName, commentItem.changeNameColor);

        // user type
        int memberType = commentItem.memberType;
        // Only the value 1 selects the year variant of the badge; any other value selects the
        // normal one.
        int isMonthMember = commentItem.isYearMember;
        String memberUrl = "";
        boolean isShowUserMembership = false;
        // memberType 1 uses the old badge images and 3 the current ones; any other type, or a null
        // membership config, hides the badge. Example: type 3 with isYearMember 1 gives
        // yearMembershipImg.
        HXAppConfig.DataBean.MemberShipBean memberShip = CommonConfigManager.getInstance().mMemberShip;
        if (memberShip != null) {
            if (memberType == 1) {
                isShowUserMembership = true;
                if (isMonthMember == 1) {
                    memberUrl = memberShip.oldYearMembershipImg;
                } else {
                    memberUrl = memberShip.oldNormalMembershipImg;
                }
            } else if (memberType == 3) {
                isShowUserMembership = true;
                if (isMonthMember == 1) {
                    memberUrl = memberShip.yearMembershipImg;
                } else {
                    memberUrl = memberShip.normalMembershipImg;
                }
            }
        }
        ivCommentUserMembership.setVisibility(isShowUserMembership ? View.VISIBLE : View.GONE);
        if (isShowUserMembership) {
            ImageUtils.displayImage(memberUrl, ivCommentUserMembership);
        }

        int expLevel = commentItem.expLevel;
        boolean isShowExpLevelView = commentItem.isAuthor == 1;
        // The level view is shown only for expLevel above 0 and non-authors, but setData is called
        // in every case, hidden or not.
        ivCommentReaderLevel.setVisibility(expLevel > 0 && !isShowExpLevelView ? View.VISIBLE : View.GONE);
        ivCommentReaderLevel.setData(expLevel);

        int fansLevel = commentItem.fansLevel;
        // A fans level with no entry in the config map gives null; the tag image is then not
        // loaded and its visibility is left unchanged below.
        HXAppConfig.DataBean.FansLevelBean levelBean = CommonConfigManager.getInstance().mFansLevelMap.get(fansLevel);
        if (levelBean != null) {
            // Glide refuses to start a load for a destroyed Activity. Returning here also skips
            // the author tag, the best flags and the user-info click listener set below.
            if (this.mContext instanceof Activity && ((Activity) this.mContext).isDestroyed()) {
                return;
            }
            // The image arrives asynchronously and becomes the tag's background; the tag's
            // visibility is decided synchronously further down, not when the load finishes.
            Glide.with(mContext).load(levelBean.fanslevelImg).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    ivCommentUserTag.setBackground(resource);
                }
            });
        }

        // user info finish
        authorTag.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        // Authors never show the fan tag. Non-authors with a fans level entry show it; otherwise
        // its current visibility is kept.
        ivCommentUserTag.setVisibility(isAuthor ? View.GONE : (levelBean != null ? View.VISIBLE : ivCommentUserTag.getVisibility()));

        // best
        frameLayout.findViewById(R.id.iv_comment_best).setVisibility(isBest ? View.VISIBLE : View.GONE);
        // When the comment is marked best, the placeholder is INVISIBLE so that it reserves its
        // space; otherwise it is GONE and takes none.
        frameLayout.findViewById(R.id.ll_comment_best_place_holder).setVisibility(isBest ? View.INVISIBLE : View.GONE);

        FlexboxLayout flUserInfoContainer = frameLayout.findViewById(R.id.fl_user_info_container);
        // Authors route by authorId and everyone else by userId, both inserted as strings.
        flUserInfoContainer.setOnClickListener(v -> {
            if (isAuthor) {
                Navigator.to(mContext, String.format("/author/%1$s", commentItem.authorId));
            } else {
                Navigator.to(mContext, String.format("/person/%1$s", commentItem.userId));
            }
        });
    }

    private void assembleCommentDescData(FrameLayout frameLayout, final CommentInfo.CommentItem commentItem, final int index) {
        setText(frameLayout, R.id.tv_comment, commentItem.content);
    }

    private void assembleQuoteData(FrameLayout frameLayout, final CommentInfo.CommentItem commentItem, final int index) {
        LinearLayout quoteContainer = frameLayout.findViewById(R.id.ll_quote_container); //引用

        // Types 2 and 3 show the quote block, and only type 3 also shows the quoted paragraph; the
        // chapter name is set for both types.
        boolean show = commentItem.type == 2 || commentItem.type == 3;
        quoteContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }

        LinearLayout quoteParagraphContainer = frameLayout.findViewById(R.id.ll_paragraph_container);
        TextView tvParagraphContent = frameLayout.findViewById(R.id.tv_quote_paragraph_content); //段评内容
        TextView tvChapterName = frameLayout.findViewById(R.id.tv_quote_chapter_name); //章节名
        quoteParagraphContainer.setVisibility(commentItem.type == 3 ? View.VISIBLE : View.GONE);

        tvParagraphContent.setText(commentItem.paragraphContent);
        tvChapterName.setText(commentItem.chapterName);

        // Chapter-linked comments whose disableRead is nonzero are dimmed to 30% opacity;
        // handleToCommentPage ignores taps on the same comments.
        boolean isBan = (commentItem.type == 2 || commentItem.type == 3) && commentItem.disableRead != 0;
        quoteContainer.setAlpha(isBan ? 0.3f : 1f);
    }

    private void checkShowReplyImg(FrameLayout frameLayout, int type) {
        ImageView ivReply = frameLayout.findViewById(R.id.iv_comment_reply_img);
        TextView tvReply = frameLayout.findViewById(R.id.tv_comment_count);
        // INVISIBLE rather than GONE keeps the reply icon's and count's space, so the like
        // controls stay in place for chapter-linked types.
        if (type == 2 || type == 3) {
            ivReply.setVisibility(View.INVISIBLE);
            tvReply.setVisibility(View.INVISIBLE);
        } else {
            ivReply.setVisibility(View.VISIBLE);
            tvReply.setVisibility(View.VISIBLE);
        }
    }

    private void assembleCommentStatusInfoData(final FrameLayout frameLayout, final CommentInfo.CommentItem commentItem, final int index) {
        checkShowReplyImg(frameLayout, commentItem.type);
        setText(frameLayout, R.id.tv_comment, commentItem.content);
        // Formatted time and IP location, separated by two spaces.
        setText(frameLayout, R.id.tv_comment_time, StringUtil.fixMsgTime(commentItem.createTime) + "  " + commentItem.userIPLocation);
        setText(frameLayout, R.id.tv_comment_count, CommentUtil.getReplyString(mContext, commentItem.replyCount));
        setText(frameLayout, R.id.tv_like_count, CommentUtil.getStarString(mContext, commentItem.likeCount));

        // The theme's primary1 colour tints a liked star; when it is empty, the star icon is left
        // unchanged in both states.
        String highColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        HxSvgImageView hxSvgImageView = frameLayout.findViewById(R.id.img_star);
        if (!TextUtils.isEmpty(highColor)) {
            if (commentItem.isLike == 1) {
                hxSvgImageView.setAssetSingleColor("svg_image/ic_stared.svg", highColor);
            } else {
                hxSvgImageView.setAssetSingleColor("svg_image/ic_star.svg", "#4a4a4a");
            }
        }

        FlexboxLayout flStarContainer = frameLayout.findViewById(R.id.fl_star_container);
        flStarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handleOnClickStar is added as the target action with LoginChecker as its
                    // condition, then started through goAhead.
                    ActionCall.getInstance()
                            .addTargetAction(() -> handleOnClickStar(frameLayout, commentItem, index))
                            .addConditionAction(new LoginChecker(mView.getContext())).goAhead();
                }
            });
    }

    private void handleOnClickStar(FrameLayout frameLayout, final CommentInfo.CommentItem commentItem, final int index) {
        final long bookId = mBookDetailBean.bookInfo.bookId;
        final String chapterId = commentItem.chapterId;

        // Toggles the local state first. Example: liked with likeCount 10 becomes unliked with 9,
        // and an unliked 10 becomes liked with 11.
        final int toStatus = commentItem.isLike != 0 ? 0 : 1;
        commentItem.likeCount += (toStatus == 1 ? 1 : -1);
        commentItem.isLike = toStatus;
        // Rebinding refreshes the counts and star from the changed item before the request is
        // sent, and re-installs the star listener on the same item.
        assembleCommentStatusInfoData(frameLayout, commentItem, index);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads bookId again from the field when the task runs on the pool thread.
                long bookId = mBookDetailBean.bookInfo.bookId;
                TogetherStatistic.statisticBookDetailCommentLikeClick(bookId, commentItem.commentId);

                // Chapter-linked types 2 and 3 go through the paragraph-comment API, which also
                // takes bookId; all other types go through CommentApi.
                if (commentItem.type == 2 || commentItem.type == 3) {
                    ParagraphCommentApi.likeChapterComment(bookId, commentItem.commentId, toStatus);
                } else {
                    CommentApi.starCommentSync(mContext, commentItem.commentId, toStatus);
                }
            }
        };

        // Keeps the statistic and the like request off the click thread; the UI has already been
        // updated.
        ThreadPool.getInstance(1).submit(runnable);

        // Runs after isLike has been toggled, so the pop appears only when the tap turned the like
        // on.
        starAnimation(frameLayout, commentItem);
    }

    private void handleToCommentPage(FrameLayout frameLayout, final CommentInfo.CommentItem commentItem, final int index) {
        final long bookId = mBookDetailBean.bookInfo.bookId;

        if (commentItem.type == 2 || commentItem.type == 3) {
            // Chapter-linked comments open the chapter route, for example "/book/100/5", unless
            // reading is disabled; in that case the tap does nothing.
            if (commentItem.disableRead == 0) {
                Navigator.to(mContext, "/book/" + bookId + "/" + commentItem.chapterId);
            }
        } else {
            // Plain comments open their detail route; the %d specifiers require bookId and
            // commentId to be integral.
            Navigator.to(mContext, String.format("/book/%1$d/comment/%2$d", bookId, commentItem.commentId));
        }
    }

    private void starAnimation(final View view, final CommentInfo.CommentItem commentItem) {
        boolean isStar = CommentUtil.isStar(commentItem.isLike);

        FrameLayout MarkContainer = view.findViewById(R.id.star_pop_container);

        // Clearing first stops repeated taps from stacking pop images; unliking leaves the
        // container empty.
        MarkContainer.removeAllViews();

        if (isStar) {
            QDReaderUserSetting.getInstance().getSettingIsNight();

            final ImageView star = new QDAppCompatImageView(MarkContainer.getContext());
            star.setBackgroundResource(R.drawable.star_pop_bg);
            star.setAlpha(1f);
            // Loads the bundled like.webp asset with both the memory cache and the disk cache
            // bypassed.
            GlideApp.with(mContext).load("file:///android_asset/like.webp").skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(star);

            Runnable hideRunnable = getHideRunnable(star);
            // The shrink animation starts after 800 ms, and the runnable is also kept as the
            // star's tag.
            star.postDelayed(hideRunnable, 800);
            star.setTag(hideRunnable);

            MarkContainer.addView(star, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Returns a runnable that animates alpha, scaleX and scaleY over 100 ms with a linear
     * interpolator, then sets the view to GONE when the animation ends.
     */
    public Runnable getHideRunnable(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() != 0;

                // At night the alpha goes from 0.5 to 0.5, so only the scale changes; by day it
                // fades from 1 to 0.5 while shrinking to half size.
                final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", isNight ? 0.5f : 1f, 0.5f);
                final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
                final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);

                ObjectAnimator jinSg = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
                jinSg.setDuration(100);
                jinSg.setInterpolator(new LinearInterpolator());
                jinSg.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
                jinSg.start();
            }
        };
    }

}
