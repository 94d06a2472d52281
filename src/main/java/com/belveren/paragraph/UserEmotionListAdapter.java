/*
 * Lists users' emotion entries for a paragraph in a RecyclerView, and closes the host activity on
 * short taps. setData replaces the list and turns on the single empty-placeholder row, while
 * addData and insertItemAtFirstPosition only add rows; each change calls notifyDataSetChanged.
 * onBindViewHolder fills each card, narrows the user-name width for each badge shown, and stores
 * the item on the card so onClick can open the author or person page. The adapter registers with
 * the event bus while attached to a RecyclerView and unregisters on detach.
 */
package com.belveren.paragraph;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.daltetix.login.LoginEvent;
import com.daltetix.util.Navigator;
import com.belveren.util.CommentUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class UserEmotionListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_EMPTY = 1;
    public final static int UNSTAR = 0;
    public final static int STAR = 1;
    public boolean mIsHot;
    private ParaCommentUserEmotionItem mCommentItem;
    private FrameLayout mFrameLayout;
    private Activity mActivity;
    /**
     * Adapter positions map straight to indices here, except for the single placeholder row shown
     * when the list is empty after setData.
     */
    private List<ParaCommentUserEmotionItem> mDataList = new ArrayList<>();
    private CommentOperationListener mListener;
    /**
     * Set by the first setData and never reset, so an empty list shows zero rows until then and
     * one placeholder row afterwards.
     */
    private boolean mIsSetDataed = false;
    private long mBookId;
    private boolean isStar;
    /**
     * Time and position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * scroll.
     */
    private long mActionDownTime = 0;
    private float mActionDownX = 0;
    private float mActionDownY = 0;

    /**
     * A tap means ACTION_UP within 500 ms and under 10 px on each axis from the down point, e.g.
     * down at (100,200) and up at (105,207) after 300 ms finishes the activity, but up at
     * (100,215) does not. Returning false lets the RecyclerView still scroll and its children
     * still get clicks.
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
                    int distanceX = Math.abs((int) (mActionDownX - event.getX()));
                    int distanceY = Math.abs((int) (mActionDownY - event.getY()));
                    if (System.currentTimeMillis() - mActionDownTime < 500 && distanceX < 10 && distanceY < 10) {
                        mActivity.finish();
                    }
                    break;
            }
            return false;
        }
    };

    public void setHot(boolean isHot) {
        this.mIsHot = isHot;
    }

    public UserEmotionListAdapter(Activity activity, long bookId) {
        mActivity = activity;
        mBookId = bookId;
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.para_user_emosion_layout, null, false);
            final UserEmotionListHolder holder = new UserEmotionListHolder(v);
            // Puts the tap-to-close listener on the RecyclerView itself, so it is set again with
            // the same listener each time a normal holder is created.
            parent.setOnTouchListener(onTouchListener);
            // INVISIBLE rather than GONE keeps the star views' space in the row layout.
            holder.mStarIv.setVisibility(View.INVISIBLE);
            holder.mStarTv.setVisibility(View.INVISIBLE);
            holder.mCardRoot.setOnClickListener(this);
            holder.itemView.setOnClickListener(this);
            return holder;
        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.para_emotion_empty_item, parent, false);
            CommentEmptyHolder holder = new CommentEmptyHolder(v);
            // Clicks on the placeholder go through onClick, which acts only on the holder_root and
            // card_root ids.
            holder.itemView.setOnClickListener(this);
            return holder;
        }

    }

    public void insertItemAtFirstPosition(ParaCommentUserEmotionItem commentItem) {
        if (commentItem == null) {
            return;
        }
        // A full refresh is used because top and bottom margins depend on position, so
        // neighbouring cards must be rebound too.
        mDataList.add(0, commentItem);
        notifyDataSetChanged();
    }

    /**
     * Removes every entry whose user id matches case-insensitively, using iterator.remove to avoid
     * a concurrent modification error; userId must not be null.
     */
    public void removeEmotionItemByMe(String userId) {
        Iterator<ParaCommentUserEmotionItem> iterator = mDataList.iterator();
        while (iterator.hasNext()) {
            ParaCommentUserEmotionItem item = iterator.next();
            if (userId.equalsIgnoreCase(item.getUserId())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: the placeholder type appears only once setData has delivered an
        // empty list.
        return mIsSetDataed && mDataList.size() == 0 ? TYPE_EMPTY : TYPE_NORMAL;
    }
    /**
     * Indexed by emotion id minus one, so ids 1 to 6 map to these six entries.
     */
    public static final int[] sWebpStaticImgId = {
            R.drawable.papapa_static, R.drawable.hahaha_static, R.drawable.tianzizi_static
            , R.drawable.yingyingying_static, R.drawable.jingle_static, R.drawable.fangle_static
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserEmotionListHolder) {
            // Starts from the screen width minus fixed paddings and icon sizes; each badge shown
            // below takes its width off again before this becomes the name's max width.
            int screenWidth = CommonUtil.getScreenWidthInPixels(mActivity) - mActivity.getResources().getDimensionPixelSize(R.dimen.length_16) - mActivity.getResources().getDimensionPixelSize(R.dimen.length_16) - mActivity.getResources().getDimensionPixelSize(R.dimen.length_9) - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_38) - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_24) - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_16) - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_4);
            final ParaCommentUserEmotionItem item = mDataList.get(position);
            UserEmotionListHolder commentHolder = (UserEmotionListHolder) holder;
            commentHolder.mUserName.setText(item.getUserName());
            commentHolder.mTimeAndFloor.setText(item.getCreateTime());
            commentHolder.mAvatar.setProfilePicture(item.getUserHeadIcon());
            commentHolder.mAvatar.setProfilePictureFrame(item.getPendantUrl());
            //是否使用弹幕表情
            boolean isBarrageEmo = !TextUtils.isEmpty(item.getEmotionId()) && Long.parseLong(item.getEmotionId()) < 7 && Long.parseLong(item.getEmotionId()) > 0 ;
            if (isBarrageEmo) {
                commentHolder.mMoodIcon.setVisibility(View.VISIBLE);
                int index = Long.valueOf(Long.parseLong(item.getEmotionId())).intValue() - 1;
                commentHolder.mMoodIcon.setImageResource(sWebpStaticImgId[index]);
            } else {
                commentHolder.mMoodIcon.setVisibility(View.GONE);
            }
            final boolean isMember = !TextUtils.isEmpty(item.getMembershipImg());
            // The tag holds the Glide target from this holder's last bind; clearing it cancels
            // that load so a late image cannot land on the reused row.
            Object oldMemberTarget = commentHolder.mMemberIv.getTag();
            if (oldMemberTarget instanceof SimpleTarget) {
                Glide.with(mActivity).clear((SimpleTarget<?>) oldMemberTarget);
            }
            SimpleTarget<Drawable> memberTarget = Glide.with(mActivity)
                    .load(item.getMembershipImg())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            commentHolder.mMemberIv.setBackground(resource);
                            if (isMember) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentHolder.mMemberIv.getLayoutParams();
                                // Width is ratio times 16 dp, e.g. a ratio of 2.5 gives 40 dp
                                // converted to pixels.
                                params.width = DpUtil.dp2px((float) (item.getMembershipImgRatio() * 16.0));
                                commentHolder.mMemberIv.setLayoutParams(params);
                            }
                        }
                    });
            commentHolder.mMemberIv.setTag(memberTarget);
            commentHolder.mMemberIv.setVisibility(isMember ? View.VISIBLE : View.GONE);
            //更新名称最大宽度
            if (isMember) {
                screenWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_22);
            }
            //如果有粉丝徽章，那么显示
            final boolean hasFans = item.getFansLevel() > 0;
            commentHolder.mFansIcon.setImageResource(CommentUtil.getFansIconRes(item.getFansLevel()));
            commentHolder.mFansIcon.setVisibility(hasFans ? View.VISIBLE : View.GONE);
            //更新名称最大宽度
            if (hasFans) {
                screenWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_44);
            }
            final boolean isAuthor = item.getIsAuthor() == 1;
            commentHolder.mAuthorIcon.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            //更新名称最大宽度
            if (isAuthor) {
                screenWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_40);
            }

            // When the badges use up all the width, the name's max width is left unchanged.
            if (screenWidth > 0)
                commentHolder.mUserName.setMaxWidth(screenWidth);

            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) commentHolder.mCardRoot.getLayoutParams();
            // The last card gets a 40 dp bottom margin and the others 10 dp; only the first card
            // gets a 10 dp top margin.
            margin.bottomMargin = DpUtil.dp2px(position == mDataList.size() - 1 ? 40f : 10f);
            margin.topMargin = DpUtil.dp2px(position == 0 ? 10f : 0f);
            // The hot background is used only when the night setting is 0.
            if (mIsHot && QDReaderUserSetting.getInstance().getSettingIsNight() == 0) {
                commentHolder.mCardRoot.setBackgroundResource(R.drawable.round_commit_hot_item_bg);
            } else {
                commentHolder.mCardRoot.setBackgroundResource(R.drawable.round_bg_2_ffffff);
            }
            commentHolder.mCardRoot.setLayoutParams(margin);
            // onClick reads this item back from the card's tag.
            commentHolder.mCardRoot.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        // E.g. an empty list gives 0 rows before any setData and 1 placeholder row after setData
        // with an empty list.
        return mIsSetDataed && mDataList.size() == 0 ? 1 : mDataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pairs with the unregister in onDetachedFromRecyclerView so the bus stops holding this
        // adapter once it is detached.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Appends a page and ignores null or empty lists; mIsSetDataed is left unchanged, so this
     * alone never enables the placeholder.
     */
    public void addData(List<ParaCommentUserEmotionItem> list, boolean isHot) {
        if (list == null || list.size() == 0) {
            return;
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents and marks data as loaded, so an empty or null list switches the list
     * to the placeholder row.
     */
    public void setData(List<ParaCommentUserEmotionItem> list, boolean isHot) {
        mIsSetDataed = true;
        if (list == null || list.size() == 0) {
            mDataList.clear();
            notifyDataSetChanged();
            return;
        }
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Subscribe
    public void handleEvent(LoginEvent loginEvent) {
        switch (loginEvent.code) {

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the analytics agent before dispatching by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            //空白处，点击消失
            case R.id.holder_root:
                mActivity.finish();
                break;
            // The tag was set in onBindViewHolder; an author with a non-empty author id opens the
            // author route, otherwise the person route by user id.
            case R.id.card_root:
                ParaCommentUserEmotionItem commentItem = (ParaCommentUserEmotionItem) v.getTag();
                if (commentItem.getIsAuthor() == 1 && !TextUtils.isEmpty(commentItem.getAuthorId())) {
                    Navigator.to(mActivity, String.format(Locale.getDefault(), "/author/%1$s", commentItem.getAuthorId()));
                } else {
                    Navigator.to(mActivity, String.format("/person/%1$s", commentItem.getUserId()));
                }
                break;
            default:
                break;
        }
    }


    interface CommentOperationListener {
        void onCommentDelete();
    }

    public void setListener(CommentOperationListener listener) {
        mListener = listener;
    }

    private void notifyDelete() {
        if (mListener == null) {
            return;
        }
        mListener.onCommentDelete();
    }
}
