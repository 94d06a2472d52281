/*
 * Feeds a RecyclerView with paragraph comments for one book, binding each comment into a card with
 * avatar, badges, mood icon, floor/time line and like count, and showing a single placeholder row
 * once setData has delivered an empty list. The adapter itself is the click and long-click
 * listener for every clickable child; it dispatches by view id and gets the comment back from the
 * view tags set during binding. A like flips the item's state locally, plays a short pop animation
 * and sends the request on a thread pool. Without a login, the adapter stores the item and holder
 * and replays the like when a LoginEvent arrives over the bus, which it listens to only while
 * attached to a RecyclerView. A long press opens a one-tab popup that either deletes the comment
 * (book author or own comment) or opens a report dialog.
 */
package com.belveren.paragraph;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.app.QDAppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.DeleteCommentResult;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ReportResult;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.DrawableUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.dialog.ReportDialog;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.view.tagtextview.HotCommetSpan;
import com.belveren.util.CommentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the comment list plus a little shared state: a pending like waiting for login, the open
 * popup window, and the position and time of the last touch on the list.
 */
public class CommentAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener, PopView.TabClickListener {
    /**
     * View types: TYPE_EMPTY is used only for the single placeholder row; every other row is
     * TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    /**
     * Interaction status values: written into the item and sent as the like/unlike status in the
     * request.
     */
    public static final int UNSTAR = 0;
    public static final int STAR = 1;
    private List<ParagraphCommentItem> mDataList = new ArrayList<>();
    private Activity mActivity;
    /**
     * False until setData runs. Before that an empty list shows zero rows; after it an empty list
     * shows one placeholder row.
     */
    private boolean mIsSetDataed = false;
    public boolean mIsHot;
    private QDPopupWindow mPopWindow;
    /**
     * Pending like: set in onStarClick when the user is not logged in, and consumed by handleEvent
     * after login.
     */
    private boolean isStar;
    private ParagraphCommentItem mCommentItem;
    private CommentHolder mLastLikeCommentHolder;
    /**
     * Touch start values, written on ACTION_DOWN and read on ACTION_UP to tell a tap from a drag.
     */
    private long mActionDownTime = 0;
    private float mActionDownX = 0;
    private float mActionDownY = 0;
    /**
     * Set on the RecyclerView itself, so a tap on the list area closes the activity. A tap means
     * under 500 ms and under 10 px of movement on each axis. Example: down at (100,200) and up at
     * (105,208) after 300 ms gives offsets 5 and 8, so finish runs. It returns false, so scrolling
     * still gets the events.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mActionDownTime = System.currentTimeMillis();
                    mActionDownX = event.getX();
                    mActionDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int xOffset = Math.abs((int) (mActionDownX - event.getX()));
                    int yOffset = Math.abs((int) (mActionDownY - event.getY()));
                    if (System.currentTimeMillis() - mActionDownTime < 500
                            && xOffset < 10 && yOffset < 10) {
                        mActivity.finish();
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Book id, sent with each like request.
     */
    private long mBookId;
    /**
     * Set by addData/setData. When true, the long-press popup offers delete for every comment, not
     * only the user's own.
     */
    private boolean isAuthor;

    public CommentAdapter(Activity activity, long bookId) {
        mActivity = activity;
        mBookId = bookId;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public void setHot(boolean isHot) {
        mIsHot = isHot;
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same test as getItemCount, so the single placeholder row is the only row
        // typed TYPE_EMPTY.
        if (mIsSetDataed && mDataList.size() == 0) {
            return TYPE_EMPTY;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            // The row is inflated without a parent. The card's layout params are still read and
            // changed in onBindViewHolder.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.holder_paragraph_comment, null, false);
            // The same list-level tap listener is set again for each new holder; setting it again
            // only replaces it with itself.
            parent.setOnTouchListener(onTouchListener);
            CommentHolder holder = new CommentHolder(view);
            // Each clickable child routes to this adapter; onClick and onLongClick then branch on
            // the view id.
            holder.mCardRoot.setOnClickListener(this);
            holder.mCardRoot.setOnLongClickListener(this);
            holder.itemView.setOnClickListener(this);
            holder.mStarIv.setOnClickListener(this);
            holder.mStarTv.setOnClickListener(this);
            holder.mComment.setOnClickListener(this);
            holder.mComment.setOnLongClickListener(this);
            holder.mAvatar.setOnClickListener(this);
            holder.mUserName.setOnClickListener(this);
            return holder;
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.para_comment_empty_item, parent, false);
            CommentEmptyHolder holder = new CommentEmptyHolder(view);
            // The placeholder's clicks also reach onClick, which acts only on the ids it handles.
            holder.itemView.setOnClickListener(this);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            // Space left for the user name: screen width minus fixed paddings and icon widths. It
            // shrinks further below for each badge shown, so the badges stay on screen.
            int contentMaxWidth = CommonUtil.getScreenWidthInPixels(mActivity)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.length_16)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.length_16)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.length_9)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_38)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_24)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_16)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_4);
            ParagraphCommentItem item = mDataList.get(position);
            CommentHolder commentHolder = (CommentHolder) holder;
            SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
            // Hot comments get the hot label, a space and the content. The badge span covers
            // characters 0 and 1, and the length check makes sure that range exists.
            if (item.getHot() == 1) {
                commentBuilder = new SpannableStringBuilder(mActivity.getResources().getString(R.string.text_hot_comment) + " "
                        + CommentUtil.getCommentContent(item.getContent(), item.getRelatedUser()));
                if (commentBuilder.length() > 2) {
                    // Night mode picks the night variants of the badge colours.
                    if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                        commentBuilder.setSpan(new HotCommetSpan(mActivity.getResources().getColor(R.color.primary1_night),
                                mActivity.getResources().getColor(R.color.yw_pay_color_ffffff_night), DpUtil.dp2px(10)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        commentBuilder.setSpan(new HotCommetSpan(mActivity.getResources().getColor(R.color.primary1),
                                mActivity.getResources().getColor(R.color.color_fff), DpUtil.dp2px(10)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            } else {
                commentBuilder = new SpannableStringBuilder(CommentUtil.getCommentContent(item.getContent(), item.getRelatedUser()));
            }
            commentHolder.mComment.setText(commentBuilder);
            // Gives the text view its reply target (comment id, numeric user id, user name) for
            // tap-to-reply in onClick. The user id string must parse as a long.
            commentHolder.mComment.setCommentInfo(item.getId(), Long.parseLong(item.getUserId()), item.getUserName());
            commentHolder.mStarTv.setText(CommentUtil.getStarString(mActivity, item.getAgreeAmount()));
            // Fills the floor/time format string with the floor number as text and the creation
            // time.
            String floorStr = String.format(commentHolder.mTimeAndFloor.getResources().getString(R.string.floor_and_time), item.getLevel() + "", item.getCreateTime());
            commentHolder.mTimeAndFloor.setText(floorStr);
            DrawableUtil.setImageRes(commentHolder.mStarIv, item.getInteractionStatus() == 1
                    ? R.drawable.ic_stared : R.drawable.ic_star);
            // A recycled holder may still hold a like pop view from an earlier item, so it is
            // cleared when this item is not liked.
            if (item.getInteractionStatus() != 1) {
                commentHolder.mStarPopContainer.removeAllViews();
            }
            commentHolder.mAvatar.setProfilePicture(item.getUserHeadIcon());
            commentHolder.mAvatar.setProfilePictureFrame(item.getPendantUrl());
            // Only emotion ids 1 to 6 show a mood icon. Id n maps to sWebpStaticImgId[n - 1]; for
            // example "3" gives index 2, the third drawable.
            boolean hasEmotion = !TextUtils.isEmpty(item.getEmotionId()) && Long.parseLong(item.getEmotionId()) < 7 && Long.parseLong(item.getEmotionId()) > 0;
            if (hasEmotion) {
                commentHolder.mMoodIcon.setVisibility(View.VISIBLE);
                int imgIndex = Long.valueOf(Long.parseLong(item.getEmotionId())).intValue() - 1;
                commentHolder.mMoodIcon.setImageResource(sWebpStaticImgId[imgIndex]);
            } else {
                commentHolder.mMoodIcon.setVisibility(View.GONE);
            }
            final boolean isMember = !TextUtils.isEmpty(item.getMembershipImg());
            // Tags the badge view with this item, so the async Glide callback can drop its
            // drawable if the holder has since been bound to another item.
            commentHolder.mMemberIv.setTag(R.id.memberIcon, item);
            Glide.with(mActivity).load(item.getMembershipImg())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            if (commentHolder.mMemberIv.getTag(R.id.memberIcon) != item) {
                                return;
                            }
                            commentHolder.mMemberIv.setBackground(drawable);
                            if (isMember) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentHolder.mMemberIv.getLayoutParams();
                                // Badge width is ratio × 16 dp. For example, a ratio of 2.5 gives
                                // 40 dp.
                                layoutParams.width = DpUtil.dp2px((float) (item.getMembershipImgRatio() * 16));
                                commentHolder.mMemberIv.setLayoutParams(layoutParams);
                            }
                        }
                    });
            // Visibility is set right away from the URL being non-empty, whether or not the image
            // has loaded yet.
            commentHolder.mMemberIv.setVisibility(isMember ? View.VISIBLE : View.GONE);
            if ((isMember)) {
                contentMaxWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_22);
            }
            boolean hasFunsIcon = item.getFansLevel() > 0;
            commentHolder.mFansIcon.setImageResource(CommentUtil.getFansIconRes(item.getFansLevel()));
            commentHolder.mFansIcon.setVisibility(hasFunsIcon ? View.VISIBLE : View.GONE);
            if ((hasFunsIcon)) {
                contentMaxWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_44);
            }
            boolean isAuthor = item.getIsAuthor() == 1;
            commentHolder.mAuthorIcon.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            if ((isAuthor)) {
                contentMaxWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_40);
            }
            // The max width is applied only when positive. On a very narrow screen the holder
            // keeps whatever max width it had before.
            if (contentMaxWidth > 0) {
                commentHolder.mUserName.setMaxWidth(contentMaxWidth);
            }
            commentHolder.mUserName.setText(item.getUserName());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentHolder.mCardRoot.getLayoutParams();
            // The last row gets 40 dp below it and the others 10 dp; only the first row gets 10 dp
            // above it.
            layoutParams.bottomMargin = DpUtil.dp2px(position == mDataList.size() - 1 ? 40f : 10f);
            layoutParams.topMargin = DpUtil.dp2px(position == 0 ? 10f : 0f);
            // The hot card background is used only in day mode; night mode always uses the plain
            // rounded background.
            if (mIsHot && QDReaderUserSetting.getInstance().getSettingIsNight() == 0) {
                commentHolder.mCardRoot.setBackgroundResource(R.drawable.round_commit_hot_item_bg);
            } else {
                commentHolder.mCardRoot.setBackgroundResource(R.drawable.round_bg_2_ffffff);
            }
            commentHolder.mCardRoot.setLayoutParams(layoutParams);
            // Each clickable view carries its item as the default tag. The star views also carry
            // the holder under the star_pop_container key, so onStarClick can animate the right
            // row.
            commentHolder.mStarIv.setTag(item);
            commentHolder.mStarIv.setTag(R.id.star_pop_container, commentHolder);
            commentHolder.mStarTv.setTag(item);
            commentHolder.mStarTv.setTag(R.id.star_pop_container, commentHolder);
            commentHolder.mComment.setTag(item);
            commentHolder.mCardRoot.setTag(item);
            commentHolder.mAvatar.setTag(item);
            commentHolder.mUserName.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        // Once data has been set and found empty, one row is reported for the placeholder.
        if (mIsSetDataed && mDataList.size() == 0) {
            return 1;
        }
        return mDataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Bus registration is tied to attachment, so handleEvent gets login events only while the
        // list is attached.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 刷新本地表情
     *
     * @param emotionId
     */
    public void refreshMyEmotion(long emotionId) {
        // Only the user's own comments get the new emotion id. No notify is called, so visible
        // rows change only when they are bound again.
        for (ParagraphCommentItem item : mDataList) {
            if (item.getIsOwn() == 1) {
                item.setEmotionId(String.valueOf(emotionId));
            }
        }
    }

    /**
     * Appends a page. A null or empty page changes nothing and does not mark the data as set. The
     * added flag is not read.
     */
    public void addData(List<ParagraphCommentItem> data, boolean added, boolean isAuthor) {
        this.isAuthor = isAuthor;
        if (data != null && data.size() != 0) {
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole list and always marks the data as set, so an empty or null list shows the
     * placeholder row.
     */
    public void setData(List<ParagraphCommentItem> data, boolean added, boolean isAuthor) {
        this.isAuthor = isAuthor;
        mIsSetDataed = true;
        if (data != null && data.size() != 0) {
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        } else {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Subscribe
    public void handleEvent(LoginEvent event) {
        // Code 1 is taken as a finished login. A like that was waiting for it is replayed, then
        // the pending flag is cleared.
        if (event.code == 1) {
            if (isStar && mCommentItem != null && mLastLikeCommentHolder != null) {
                star(mLastLikeCommentHolder, mCommentItem);
                isStar = false;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Analytics hook, called before the click is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            // Id of the row root: a tap outside the card closes the activity, like the list-level
            // tap.
            case R.id.holder_root:
                mActivity.finish();
                break;
            case R.id.avatar:
            case R.id.userName:
                // Avatar and name open the author page when the commenter is the author and has an
                // author id; otherwise they open the user page.
                ParagraphCommentItem item = (ParagraphCommentItem) v.getTag();
                if (item.getIsAuthor() == 1 && !TextUtils.isEmpty(item.getAuthorId())) {
                    Navigator.to(mActivity, String.format(Locale.getDefault(), "/author/%1$s", item.getAuthorId()));
                } else {
                    Navigator.to(mActivity, String.format("/person/%1$s", item.getUserId()));
                }
                break;
            case R.id.comment_content:
                // Tapping the text starts a reply in the host list activity, using the target
                // stored by setCommentInfo during binding.
                if (mActivity != null && mActivity instanceof CommentListActivity
                        && v instanceof CommentContentText) {
                    CommentContentText contentText = (CommentContentText) v;
                    ((CommentListActivity) mActivity).onSendClick(contentText.getReplyCommentId(),
                            contentText.getReplyUserId(), contentText.getReplyUserName());
                }
                break;
            case R.id.star_iv:
            case R.id.star_tv:
                onStarClick(v);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.card_root:
                // A long press on the card is passed to its comment text view, so the popup takes
                // its item tag and anchor position from the text.
                onCommentLongClick(v.findViewById(R.id.comment_content));
                return true;
            case R.id.comment_content:
                onCommentLongClick(v);
                return true;
        }
        return false;
    }

    /**
     * The popup is 76×40 dp with a 34 dp content area. It appears above the text when more than 36
     * dp of screen lies above it; otherwise it appears below, with the arrow flipped.
     */
    private void onCommentLongClick(View v) {
        ParagraphCommentItem tempItem;
        tempItem = (ParagraphCommentItem) v.getTag();
        if (mActivity.isFinishing()) return;
        // Only one popup is kept; any earlier one is dismissed first.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        PopView popView = new PopView(mActivity);
        popView.setListener(this);
        int height = DpUtil.dp2px(40f);
        int width = DpUtil.dp2px(76f);
        popView.getContentLayout().getLayoutParams().height = DpUtil.dp2px(34f);
        //删除或作者删除
        boolean isDeleteOperation = isAuthor | tempItem.getIsOwn() == 1;
        int text = isDeleteOperation ? R.string.delete : R.string.jubao;
        popView.setTabText(v.getResources().getString(text)).setTabTag(tempItem);
        mPopWindow = new QDPopupWindow(popView, width, height);
        mPopWindow.setFocusable(false);
        // The empty background and outside-touchable setting let a touch outside close the popup,
        // while setFocusable(false) keeps it from taking focus.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        boolean isShowTop = rect.top > DpUtil.dp2px(36f);
        popView.setArrow(!isShowTop);
        // Example: text top at 300 px with a 40 dp popup height places the popup 40 dp above the
        // text. Text near the top (≤36 dp) places it at the text's bottom edge.
        int offsetYData = isShowTop ? rect.top - height : rect.bottom;
        int offsetXData = rect.left - width / 2;
        mPopWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, offsetXData, offsetYData);
    }

    /**
     * 点赞操作
     *
     * @param v
     */
    private void onStarClick(View v) {
        // With no network, the like is refused before any state changes, so the local count is not
        // touched.
        if (!QDNetUtil.isNetworkConnected(mActivity)) {
            QDToast.showAtCenter(mActivity, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }
        ParagraphCommentItem item = (ParagraphCommentItem) v.getTag();
        CommentHolder holder = (CommentHolder) v.getTag(R.id.star_pop_container);
        // Not logged in: opens quick login and records the item and holder. handleEvent then calls
        // star with them once login succeeds.
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mActivity, 0);
            mCommentItem = item;
            isStar = true;
            mLastLikeCommentHolder = holder;
            return;
        }
        star(holder, item);
    }

    /**
     * 点赞动画和网络请求
     *
     * @param holder
     * @param item
     */
    private void star(CommentHolder holder, ParagraphCommentItem item) {
        // Toggles using the current status. Example: 12 likes, not yet liked → status STAR, count
        // 13. Tapping again → UNSTAR, count 12.
        boolean isStar = CommentUtil.isStar(item.getInteractionStatus());
        item.setInteractionStatus(isStar ? UNSTAR : STAR);
        if (isStar) {
            item.setAgreeAmount(item.getAgreeAmount() - 1);
        } else {
            item.setAgreeAmount(item.getAgreeAmount() + 1);
        }
        holder.mStarTv.setText(CommentUtil.getStarString(mActivity, item.getAgreeAmount()));
        DrawableUtil.setImageRes(holder.mStarIv, item.getInteractionStatus() == 1
                ? R.drawable.ic_stared : R.drawable.ic_star);
        // Clears any earlier pop view, so quick repeated taps don't stack animations.
        holder.mStarPopContainer.removeAllViews();
        if (!isStar) {
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            QDAppCompatImageView imageView = new QDAppCompatImageView(holder.mStarPopContainer.getContext());
            imageView.setBackgroundResource(R.drawable.star_pop_bg);
            imageView.setAlpha(isNight ? 0.5f : 1f);
            // The animated like image is loaded from app assets, skipping both caches. Any load
            // exception is caught and only printed.
            try {
                GlideApp.with(holder.mStarPopContainer.getContext())
                        .load("file:///android_asset/like.webp").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Runnable hideAnimRunnable = getHideRunnable(imageView);
            // After 800 ms the hide runnable shrinks and fades the pop view. The runnable is also
            // stored as the view's tag.
            imageView.postDelayed(hideAnimRunnable, 800);
            imageView.setTag(hideAnimRunnable);
            holder.mStarPopContainer.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The request carries the new status, the opposite of the one read at the start.
        star(mBookId, item.getId(), isStar ? UNSTAR : STAR);
    }

    /**
     * Builds a 100 ms linear animation: alpha moves to 0.5 (starting at 0.5 in night mode, so it
     * stays) while both scales go from 1 to 0.5. At the end the view is set to GONE.
     */
    public Runnable getHideRunnable(final View v) {
        return new Runnable() {
            @Override
            public void run() {
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", isNight ? 0.5f : 1f, 0.5f);
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, alpha, scaleX, scaleY);
                animator.setDuration(100);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        };
    }

    /**
     * Fire-and-forget request on pool 0. Its result is not read, so the local toggle stands
     * whatever the server answers.
     */
    private void star(final long bookId, final long commentId, final int status) {
        ThreadPool.getInstance(0).submit(
                new Runnable() {
                    @Override
                    public void run() {
                        ParagraphCommentApi.likeChapterComment(bookId, commentId, status);
                    }
                });
    }

    /**
     * Called from the popup tab. The item comes from the tab's tag set in onCommentLongClick.
     * Delete is tried first; if it does not apply, the report dialog opens.
     */
    @Override
    public void onSingleTabClick(View v) {
        if (mPopWindow != null && !mActivity.isFinishing()) {
            mPopWindow.dismiss();
        }
        final ParagraphCommentItem item = (ParagraphCommentItem) v.getTag();
        if (checkDeleteItem(item)) return;
        if (checkReport(item)) return;
    }

    /**
     * Deletes when the user is the book author or owns the comment. The row is removed and the
     * list refreshed before the request runs. On success, a toast shows and the listener is told;
     * otherwise, a toast shows the server's message, or the message for code -10001 when there is
     * no result.
     */
    private boolean checkDeleteItem(final ParagraphCommentItem item) {
        if (isAuthor || item.getIsOwn() == 1) {
            mDataList.remove(item);
            notifyDataSetChanged();
            ThreadPool.getInstance(0).submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            DeleteCommentResult result = ParagraphCommentApi.deleteComment(item.getId());
                            if (result != null && result.getCode() == 0) {
                                QDToast.showAtCenter(mActivity, R.string.delete_paragraph_comment_succ, Toast.LENGTH_SHORT);
                                // Runs on the pool thread that made the delete request.
                                notifyDelete();
                            } else {
                                String msg = result == null ? ErrorCode.getResultMessage(-10001) : result.getMsg();
                                QDToast.showAtCenter(mActivity, msg, Toast.LENGTH_SHORT);
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Opens a type-2 report dialog. The chosen reason id is sent on pool 0, a toast reports the
     * outcome, and the dialog closes either way. Always returns true.
     */
    private boolean checkReport(final ParagraphCommentItem item) {
        final ReportDialog dialog = new ReportDialog(mActivity);
        dialog.setType(2);
        dialog.setOnItemClickListener(new ReportDialog.OnItemClickListener() {
            @Override
            public void onClick(final int reportId, String text, int index) {
                ThreadPool.getInstance(0).submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                ReportResult result = ParagraphCommentApi.reportComment(item.getId(), reportId);
                                if (result != null && result.getCode() == 0) {
                                    QDToast.showAtCenter(mActivity, R.string.jubao_chenggong, Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                } else {
                                    String msg = result == null ? mActivity.getString(R.string.jubao_shibai) : result.getMsg();
                                    QDToast.showAtCenter(mActivity, msg, Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        });
        dialog.showDialog();
        return true;
    }

    /**
     * Callback used after a successful delete.
     */
    interface CommentOperationListener {
        void onCommentDelete();
    }

    /**
     * Static mood drawables, in emotion-id order: index 0 is id 1, up to index 5 for id 6.
     */
    public static final int[] sWebpStaticImgId = {
            R.drawable.papapa_static,
            R.drawable.hahaha_static,
            R.drawable.tianzizi_static,
            R.drawable.yingyingying_static,
            R.drawable.jingle_static,
            R.drawable.fangle_static
    };

    /**
     * Optional; when it is null, notifyDelete does nothing.
     */
    private CommentOperationListener mListener;

    public void setListener(CommentOperationListener listener) {
        mListener = listener;
    }

    private void notifyDelete() {
        if (mListener == null) return;
        mListener.onCommentDelete();
    }

}
