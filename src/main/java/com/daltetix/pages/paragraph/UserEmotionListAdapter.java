/*
 * Lists the users who reacted with an emotion in a RecyclerView, one card per
 * ParaCommentUserEmotionItem, or a single placeholder row once setData has been given nothing.
 * Each bind fills the name, time, avatar and frame, plus an emotion icon from sWebpStaticImgId. It
 * also shows optional membership, fan-level and author badges, loading badge images through Glide,
 * and shrinks the name's max width by the room each visible badge takes. Tapping a card opens the
 * author or user page through Navigator, while the empty row or a short tap on the list background
 * finishes the activity. The adapter registers with the event bus while attached to a
 * RecyclerView.
 */
package com.daltetix.pages.paragraph;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.daltetix.login.LoginEvent;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class UserEmotionListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public static final int STAR = 1;
    public static final int UNSTAR = 0;
    /**
     * View types. TYPE_EMPTY only appears as the single row shown when setData has left the list
     * empty.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    private Activity mActivity;
    private long mBookId;
    private boolean isStar;
    private List<ParaCommentUserEmotionItem> mDataList = new ArrayList<>();
    public boolean mIsHot;
    private ParaCommentUserEmotionItem mCommentItem;
    private CommentOperationListener mListener;
    private FrameLayout mFrameLayout;
    /**
     * Set by the first setData call. Before that, an empty list shows no rows at all rather than
     * the placeholder.
     */
    private boolean mIsSetDataed = false;
    /**
     * Indexed by emotion id minus 1, so ids 1 to 6 map to these six drawables in order.
     */
    public static final int[] sWebpStaticImgId = {
            R.drawable.papapa_static,
            R.drawable.hahaha_static,
            R.drawable.tianzizi_static,
            R.drawable.yingyingying_static,
            R.drawable.jingle_static,
            R.drawable.fangle_static
    };

    public void setHot(boolean hot) {
        mIsHot = hot;
    }

    public UserEmotionListAdapter(Activity activity, long bookId) {
        mActivity = activity;
        mBookId = bookId;

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            // Inflated without a parent, so the root's XML layout params are not applied.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.para_user_emosion_layout, null, false);
            final UserEmotionListHolder holder = new UserEmotionListHolder(view);
            // Installs the background-tap listener on the RecyclerView each time a card holder is
            // created. Later calls set the same listener again.
            parent.setOnTouchListener(onTouchListener);
            // The star views start hidden, and binding never shows them.
            holder.mStarIv.setVisibility(View.INVISIBLE);
            holder.mStarTv.setVisibility(View.INVISIBLE);
            // The card and the row root both send clicks to onClick, which acts on the view's id.
            holder.mCardRoot.setOnClickListener(this);
            holder.itemView.setOnClickListener(this);
            return holder;
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.para_emotion_empty_item, parent, false);
            CommentEmptyHolder holder = new CommentEmptyHolder(view);
            // onClick finishes the activity for a view with id R.id.holder_root.
            holder.itemView.setOnClickListener(this);
            return holder;
        }
    }

    /**
     * Reports a full data-set change rather than a single insert, so every visible row rebinds. A
     * null item is ignored.
     */
    public void insertItemAtFirstPosition(ParaCommentUserEmotionItem item) {
        if (item == null) return;
        mDataList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * Removes every item whose user id equals uid, ignoring case. uid must not be null, while a
     * null user id on an item just fails the match. The iterator's remove lets the list shrink
     * during the loop.
     */
    public void removeEmotionItemByMe(String uid) {
        for (Iterator<ParaCommentUserEmotionItem> iterator = mDataList.iterator(); iterator.hasNext(); ) {
            ParaCommentUserEmotionItem item = iterator.next();
            if (uid.equalsIgnoreCase(item.getUserId())) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Empty after setData gives the placeholder type. getItemCount returns 1 in exactly this
        // case, so position 0 is the placeholder row.
        if (mIsSetDataed && mDataList.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_NORMAL;
    }

    // A short tap on the list background closes the page
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Always returns false, so the RecyclerView still receives the gesture for scrolling and
        // item clicks.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mActionDownTime = System.currentTimeMillis();
                    mActionDownX = motionEvent.getX();
                    mActionDownY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int deltaX = (int) Math.abs((mActionDownX - motionEvent.getX()));
                    int deltaY = (int) Math.abs((mActionDownY - motionEvent.getY()));
                    // A tap counts as short when it is released within 500 ms and moved less than
                    // 10 px on each axis. For example, a press at (100,200) released 300 ms later
                    // at (105,204) finishes the activity, while a release at (100,230) does not.
                    if (System.currentTimeMillis() - mActionDownTime < 500 && deltaX < 10 && deltaY < 10) {
                        mActivity.finish();
                    }
                    break;
            }
            return false;
        }
    };
    private long mActionDownTime = 0;
    private float mActionDownX = 0;
    private float mActionDownY = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof UserEmotionListHolder) {
            // Screen width minus seven fixed dimensions. Each visible badge below subtracts its
            // own width, and the remainder caps the user name width.
            int remainWidth = CommonUtil.getScreenWidthInPixels(mActivity) - mActivity.getResources().getDimensionPixelSize(R.dimen.length_16)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.length_16) - mActivity.getResources().getDimensionPixelSize(R.dimen.length_9)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_38) - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_24)
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_16) - mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_4);

            final ParaCommentUserEmotionItem item = mDataList.get(position);
            final UserEmotionListHolder commentHolder = (UserEmotionListHolder) holder;
            commentHolder.mUserName.setText(item.getUserName());

            // A value of 1 colours the name with the current theme's primary1 string, parsed as a
            // colour. Otherwise the name uses the night or day colour, following the reader's
            // night setting.
            if (item.getChangeNameColor() == 1) {
                String primary1 = ThemeManager.getInstance().getCurrentTheme(mActivity).primary1;
                commentHolder.mUserName.setTextColor(Color.parseColor(primary1));
            } else {
                int isNight = QDReaderUserSetting.getInstance().getSettingIsNight();
                commentHolder.mUserName.setTextColor(mActivity.getResources().getColor(
                        isNight == 1 ? R.color.color1_night : R.color.color1));
            }
            commentHolder.mTimeAndFloor.setText(item.getCreateTime());
            commentHolder.mAvatar.setProfilePicture(item.getUserHeadIcon());
            commentHolder.mAvatar.setProfilePictureFrame(item.getPendantUrl());
            // Only ids 1 to 6 show an icon. For example, "3" shows index 2, while "0", "7" or an
            // empty id hide the icon.
            boolean hasEmotion = !TextUtils.isEmpty(item.getEmotionId()) &&
                    Long.parseLong(item.getEmotionId()) < 7
                    && Long.parseLong(item.getEmotionId()) > 0;
            if (hasEmotion) {
                commentHolder.mMoodIcon.setVisibility(View.VISIBLE);
                int index = Long.valueOf(Long.parseLong(item.getEmotionId())).intValue() - 1;
                commentHolder.mMoodIcon.setImageResource(sWebpStaticImgId[index]);
            } else {
                commentHolder.mMoodIcon.setVisibility(View.GONE);
            }

            boolean isMember = item.getMemberType() > 0;

            String memberImgUrl = "";
            int memberType = item.getMemberType();
            int memberLevel = item.getIsYearMember();
            double ratio = 0;
            // Member type 1 uses the old images and ratio, with the image chosen by the year flag.
            // Type 3 uses the year or normal image, each with its own ratio. Any other type, or no
            // membership config, leaves an empty url and a ratio of 0.
            HXAppConfig.DataBean.MemberShipBean memberShip = CommonConfigManager.getInstance().mMemberShip;
            if (memberShip != null) {
                if (memberType == 1) {
                    memberImgUrl = memberLevel == 1 ? memberShip.oldYearMembershipImg : memberShip.oldNormalMembershipImg;
                    ratio = Double.parseDouble(memberShip.oldMembershipImgRatio);
                } else if (memberType == 3) {
                    if (memberLevel == 1) {
                        memberImgUrl = memberShip.yearMembershipImg;
                        ratio = Double.parseDouble(memberShip.yearMembershipImgRatio);
                    } else {
                        memberImgUrl = memberShip.normalMembershipImg;
                        ratio = Double.parseDouble(memberShip.normalMembershipImgRatio);
                    }
                }
            }

            final double imgRatio = ratio;
            // The Glide target from the row's previous bind is kept in the view tag. Clearing it
            // cancels that load, so a recycled row does not receive an image meant for another
            // item.
            Object oldMemberTarget = commentHolder.mMemberIv.getTag();
            if (oldMemberTarget instanceof SimpleTarget) {
                Glide.with(mActivity).clear((SimpleTarget<?>) oldMemberTarget);
            }
            // Cleared so the previous item's badge does not show while the new one loads.
            commentHolder.mMemberIv.setBackground(null);
            SimpleTarget<Drawable> memberTarget = Glide.with(mActivity)
                    .load(memberImgUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            commentHolder.mMemberIv.setBackground(resource);
                            // The badge width is 16dp times the config ratio; for example, a ratio
                            // of 2.5 gives a 40dp badge. The width is only changed for members.
                            if (isMember) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentHolder.mMemberIv.getLayoutParams();
                                params.width = DpUtil.dp2px((float) (16d * imgRatio));
                                commentHolder.mMemberIv.setLayoutParams(params);
                            }
                        }
                    });
            commentHolder.mMemberIv.setTag(memberTarget);
            // The badge is hidden for non-members, but its load above was still started with the
            // empty url.
            commentHolder.mMemberIv.setVisibility(isMember ? View.VISIBLE : View.GONE);
            if (isMember) {
                remainWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_22);
            }

            boolean isFans = item.getFansLevel() > 0;
            int fansLevel = item.getFansLevel();
            // Looked up by fan level. With no config entry, nothing is loaded, and the icon's
            // background is cleared but the icon is still shown when the level is above 0. A load
            // still running for the row's earlier binding is cancelled.
            HXAppConfig.DataBean.FansLevelBean fansLevelBean = CommonConfigManager.getInstance().mFansLevelMap.get(fansLevel);
            Object oldFansTarget = commentHolder.mFansIcon.getTag();
            if (oldFansTarget instanceof SimpleTarget) {
                Glide.with(mActivity).clear((SimpleTarget<?>) oldFansTarget);
            }
            commentHolder.mFansIcon.setBackground(null);
            if (fansLevelBean != null) {
                String fanslevelImg = fansLevelBean.fanslevelImg;
                SimpleTarget<Drawable> fansTarget = Glide.with(mActivity)
                        .load(fanslevelImg)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                commentHolder.mFansIcon.setBackground(resource);
                            }
                        });
                commentHolder.mFansIcon.setTag(fansTarget);
            }
            commentHolder.mFansIcon.setVisibility(isFans ? View.VISIBLE : View.GONE);
            // Only a visible fan badge takes room from the name, whether or not its image was
            // found in the config.
            if (isFans) {
                remainWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_32);
            }

            boolean isAuthor = item.getIsAuthor() == 1;
            commentHolder.mAuthorIcon.setVisibility(isAuthor ? View.VISIBLE : View.GONE);


            // The author badge is the last width deduction before the cap is applied.
            if (isAuthor) {
                remainWidth -= mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_40);
            }
            // Only a positive remainder is applied. On a narrow screen the name keeps the max
            // width it had before.
            if (remainWidth > 0) {
                commentHolder.mUserName.setMaxWidth(remainWidth);
            }

            // Net result: a 1dp bottom margin on every card, and a top margin of 15dp for the
            // first row and 0 for all others. The second topMargin assignment replaces the first.
            int bottomMargin = DpUtil.dp2px(1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentHolder.mCardRoot.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            int topMargin = DpUtil.dp2px(position != 0 ? 0 : 1);
            layoutParams.topMargin = topMargin;
            topMargin = DpUtil.dp2px(position == 0 ? 15 : 0);
            layoutParams.topMargin = topMargin;
            commentHolder.mCardRoot.setLayoutParams(layoutParams);
            // onClick reads this tag to know which item a card tap belongs to.
            commentHolder.mCardRoot.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        if (mIsSetDataed && mDataList.size() == 0) {
            return 1;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the unregister in onDetachedFromRecyclerView, so the adapter is on the bus
        // only while attached.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        BusProvider.getInstance().unregister(this);
    }

    public void addData(List<ParaCommentUserEmotionItem> list, boolean showReminder) {
        // A null or empty list changes nothing and triggers no refresh.
        if (list == null || list.size() == 0) return;
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Marks data as set even for an empty list, which switches the adapter to the one-row
     * placeholder state. Otherwise it replaces all items.
     */
    public void setData(List<ParaCommentUserEmotionItem> list, boolean showReminder) {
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
    public void handleEvent(LoginEvent event) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_root:
                // Reads the item tagged at the end of bind. For example, an author item with
                // author id 42 opens "/author/42", and any other item opens "/person/" followed by
                // its user id.
                ParaCommentUserEmotionItem obj = (ParaCommentUserEmotionItem) view.getTag();

                //作者
                if (obj.getIsAuthor() == 1 && !TextUtils.isEmpty(obj.getAuthorId())) {
                    Navigator.to(mActivity, String.format(Locale.getDefault(),
                            "/author/%1$s", obj.getAuthorId()));
                } else {
                    Navigator.to(mActivity, String.format("/person/%1$s", obj.getUserId()));
                }
                break;
            case R.id.holder_root:
                // Closes the activity when the placeholder row's root is tapped.
                mActivity.finish();
                break;
        }
    }

    public void setListener(CommentOperationListener listener) {
        mListener = listener;
    }

    /**
     * 处理点击事件的回调
     */
    interface CommentOperationListener {

        /**
         * 删除评论回调
         */
        void onCommentDelete();
    }

    private void notifyDelete() {
        if (mListener == null) {
            return;
        }
        mListener.onCommentDelete();
    }
}
