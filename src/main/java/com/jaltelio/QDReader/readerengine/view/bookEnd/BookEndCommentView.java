/*
 * Shows the comment block at a book's end. It has a header that either invites the first comment
 * or links to all comments with a formatted total, a theme-colored write button, and up to two
 * comment rows. setData rebuilds the rows from a response; each row shows the avatar and its
 * frame, name, content, a best badge, and the commenter's membership, level and author or fan tag.
 * One shared click listener routes taps by view id to the BookEndCommentListener, reading the
 * row's CommentInfo from the tapped view's tag. Night mode is read from the reader setting each
 * time a row is built.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.welvitec.framework.utlis.ActivityUtil;
import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.component.entity.bookend.CommentInfo;
import com.jaltelio.QDReader.component.entity.bookend.CommentInfoResponse;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.view.QDUserLevelView;

import java.util.List;

public class BookEndCommentView extends RelativeLayout {

    private CommentInfoResponse mCommentInfoResponse;
    private LinearLayout mLlCommentItem;
    private BookEndCommentListener mListener;
    private TextView tvCommentCount, tvCommentWrite;
    /**
     * The rows added by setData; item2 is only assigned when there are at least two comments.
     */
    private View item1, item2;

    /**
     * May stay null; every click is then ignored.
     */
    public void setBookEndCommentListener(BookEndCommentListener listener) {
        mListener = listener;
    }

    public BookEndCommentView(Context context) {
        super(context);
        initView();
    }

    public BookEndCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookEndCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this view with attachToRoot, so the child ids are found on this view. The
     * click listener field is already set here, because field initializers run before the
     * constructor body that calls this method.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.book_end_comment_view, this, true);
        mLlCommentItem = findViewById(R.id.ll_comment_item);
        tvCommentCount = findViewById(R.id.tv_book_end_comment_count);
        tvCommentWrite = findViewById(R.id.tv_book_end_comment_write);
        String[] primaryArray = ThemeManager.getInstance().getCurrentTheme(getContext()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(tvCommentWrite, primaryArray);
        tvCommentCount.setOnClickListener(myOnClickListener);
        tvCommentWrite.setOnClickListener(myOnClickListener);
    }

    /**
     * Requires a non-null response with a non-null item list. At most two comments are shown
     * whatever the count: 5 items give two rows and a header with the formatted total, while 0
     * items give the sofa prompt and no arrow.
     */
    public void setData(CommentInfoResponse commentInfoResponse) {
        mCommentInfoResponse = commentInfoResponse;
        List<CommentInfo> items = commentInfoResponse.getItems();
        // Clears old rows so that repeated calls replace the rows rather than add to them.
        mLlCommentItem.removeAllViews();
        if (items.size() == 0) {
            tvCommentCount.setText("还没有人发评论哦，快抢沙发 ");
            tvCommentCount.setCompoundDrawables(null, null, null, null);
        } else {
            tvCommentCount.setText("查看全部" + StringUtil.formatNumToWan(getContext(), commentInfoResponse.getTotalCount()) + "条评论 ");
            Drawable drawable = ContextCompat.getDrawable(tvCommentCount.getContext(), R.drawable.ic_arrow_gray);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set
                // first, to 3x6dp.
                drawable.setBounds(0, 0, DpUtil.dp2px(3), DpUtil.dp2px(6));
                tvCommentCount.setCompoundDrawables(null, null, drawable, null);
            }
            item1 = addOneItem(items.get(0));
            if (items.size() > 1) {
                item2 = addOneItem(items.get(1));
            }
        }
    }

    /**
     * Hides the second row if one was built; it has no effect before setData.
     */
    public void showOneLine() {
        if (item2 != null) {
            item2.setVisibility(GONE);
        }
    }

    private View addOneItem(CommentInfo commentInfo) {
        View item = getItemView(commentInfo);
        mLlCommentItem.addView(item);
        return item;
    }

    /**
     * Builds a new unattached row each time. With a null comment the row keeps its layout defaults
     * and its tags are null, so the click listener ignores taps on it.
     */
    private View getItemView(CommentInfo commentInfo) {
        View item = View.inflate(getContext(), R.layout.book_end_comment_item_view, null);
        ProfilePictureView head = item.findViewById(R.id.iv_book_end_comment_head);
        TextView tvName = item.findViewById(R.id.tv_book_end_comment_name);
        TextView tvContent = item.findViewById(R.id.tv_book_end_comment_content);
        ImageView ivMembership = item.findViewById(R.id.iv_book_end_comment_user_menbership);
        QDUserLevelView tvUserExpLevel = item.findViewById(R.id.tvUserExpLevel);
        ImageView ivCommentUserTag = item.findViewById(R.id.iv_book_end_comment_user_tag);
        ImageView ivBestComment = item.findViewById(R.id.iv_book_end_comment_best);
        FlexboxLayout flCommentUser = item.findViewById(R.id.ll_book_end_comment_head);
        if (commentInfo != null) {
            initCommentUserTag(ivMembership, ivCommentUserTag, tvUserExpLevel, commentInfo);
            // Only a better value of 1 shows the best-comment badge.
            ivBestComment.setVisibility(commentInfo.getBetter() == 1 ? VISIBLE : GONE);
            head.setProfilePicture(commentInfo.getAvatar());
            if (!TextUtils.isEmpty(commentInfo.getPendantUrl())) {
                head.setProfilePictureFrame(commentInfo.getPendantUrl());
            }
            tvContent.setText(commentInfo.getContent());
            tvName.setText(commentInfo.getNickName());
            // A flag of 1 colors the name with the theme's primary color string, which
            // Color.parseColor must be able to parse. Otherwise the day or night default text
            // color is used.
            if (commentInfo.getChangeNameColor() == 1) {
                tvName.setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme(getContext()).primary1));
            } else {
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
                tvName.setTextColor(getContext().getResources().getColor(isNight ? R.color.color1_night : R.color.color1));
            }
        }
        // The comment is stored in the tags so the shared listener knows which row was tapped.
        tvContent.setTag(commentInfo);
        flCommentUser.setTag(commentInfo);
        tvContent.setOnClickListener(myOnClickListener);
        flCommentUser.setOnClickListener(myOnClickListener);

        return item;
    }

    /**
     * 初始化评论用户身份
     */
    private void initCommentUserTag(ImageView ivMembership, ImageView ivCommentUserTag, QDUserLevelView tvUserExpLevel, CommentInfo commentInfo) {
        int memberType = commentInfo.getMemberType();
        int isYearMember = commentInfo.getIsYearMember();
        boolean showMembership = true;
        String url = "";
        HXAppConfig.DataBean.MemberShipBean memberShip = CommonConfigManager.getInstance().mMemberShip;
        if (memberShip != null) {
            if (memberType == 1) {
                url = isYearMember == 1 ? memberShip.oldYearMembershipImg : memberShip.oldNormalMembershipImg;
            } else if (memberType == 3) {
                url = isYearMember == 1 ? memberShip.yearMembershipImg : memberShip.normalMembershipImg;
            } else {
                showMembership = false;
            }
        } else {
            showMembership = false;
        }
        // Rows are inflated fresh for each comment, so only the hide case needs setting.
        if (showMembership) {
            ImageUtils.displayImage(url, ivMembership);
        } else {
            ivMembership.setVisibility(GONE);
        }

        boolean isWriter = false;
        if (commentInfo.getExpLevel() > 0 && commentInfo.getIsAuthor() == 0) {
            tvUserExpLevel.setData(commentInfo.getExpLevel());
        } else {
            tvUserExpLevel.setVisibility(GONE);
        }
        ivCommentUserTag.setVisibility(View.GONE);
        if (commentInfo.getIsAuthor() == 1) {
            isWriter = true;
        }
        if (isWriter) {
            ivCommentUserTag.setVisibility(View.VISIBLE);
            ivCommentUserTag.setAlpha(isNight() ? 0.3f : 1.0f);
            ivCommentUserTag.setImageResource(R.drawable.icon_writer);
        } else if (commentInfo.getFansLevel() > 0) {
            ivCommentUserTag.setVisibility(View.VISIBLE);
            int level = commentInfo.getFansLevel();
            // A fan level missing from the config map leaves the tag visible with no image.
            HXAppConfig.DataBean.FansLevelBean fansLevelBean = CommonConfigManager.getInstance().mFansLevelMap.get(level);
            // Glide refuses to load for a destroyed activity, so the check comes first. The loaded
            // image is set as the background, not as the image source.
            if (fansLevelBean != null && !ActivityUtil.checkActivityDestroyed(getContext())) {
                Glide.with(getContext()).load(fansLevelBean.fanslevelImg).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ivCommentUserTag.setBackground(resource);
                    }
                });
            }
            ivCommentUserTag.setAlpha(isNight() ? 0.3f : 1.0f);
        }
    }

    /**
     * The instanceof checks also reject null tags, since instanceof is false for null.
     */
    View.OnClickListener myOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) return;
            int id = v.getId();
            if (id == R.id.tv_book_end_comment_count) {
                mListener.onClickSeeAllComment();
            } else if (id == R.id.tv_book_end_comment_write) {
                mListener.onClickWriteComment();
            } else if (id == R.id.ll_book_end_comment_head) {
                if (v.getTag() != null && v.getTag() instanceof CommentInfo) {
                    mListener.onClickCommitTitle((CommentInfo) v.getTag());
                }
            } else if (id == R.id.tv_book_end_comment_content) {
                if (v.getTag() != null && v.getTag() instanceof CommentInfo) {
                    mListener.onClickCommitContent((CommentInfo) v.getTag());
                }
            }
        }
    };

    private boolean isNight() {
        return QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
    }

    /**
     * Callbacks for the header link, the write button, a tapped commenter area and a tapped
     * comment text.
     */
    public interface BookEndCommentListener {
        void onClickWriteComment();

        void onClickSeeAllComment();

        void onClickCommitTitle(CommentInfo info);

        void onClickCommitContent(CommentInfo info);
    }
}
