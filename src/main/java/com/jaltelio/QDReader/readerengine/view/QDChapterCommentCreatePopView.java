/*
 * Builds and drives a popup shown over a reader paragraph. It stacks an up arrow, a content area
 * and a down arrow vertically, and mType chooses the content: a small emotion-plus-comment bubble
 * (1), a six-emotion bar (2 or 3), or a narrow comment bubble (any other value). For the bar,
 * showAnimation animates the cells, fetches each emotion's count and like state on a thread pool,
 * then applies them on the main thread. onTouch turns taps on a cell into like toggles and holds
 * into timed animation ticks sent to QDSuperEngineView. mNowPos and mClickLike hold the current
 * choice, and onDetachedFromWindow pushes it to the server and posts a refresh event.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.gsonobject.Emotion;
import com.jaltelio.QDReader.readerengine.gsonobject.EmotionList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the comment entry and the small emotion entry, telling them
 * apart by view id. It is also the touch listener for the six bar cells, telling them apart by an
 * integer tag.
 */
public class QDChapterCommentCreatePopView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Values for setArrow's arrowPos: ARROW_UP shows the top arrow, and any other value shows the
     * bottom one.
     */
    public static final int ARROW_DOWN = 0;
    public static final int ARROW_UP = 1;
    /**
     * Animated image for each emotion cell. This array, sWebpStaticImgId and sWebpTextId are
     * parallel and indexed 0 to 5 by cell. The emotion numbers sent to the server are that index
     * plus one.
     */
    public static final String[] sWebpPaths = {
            "file:///android_asset/papapa.webp",
            "file:///android_asset/hahaha.webp",
            "file:///android_asset/tianzizi.webp",
            "file:///android_asset/yingyingying.webp",
            "file:///android_asset/jingle.webp",
            "file:///android_asset/fangle.webp"};
    public static final int[] sWebpStaticImgId = {
            R.drawable.papapa_static,
            R.drawable.hahaha_static,
            R.drawable.tianzizi_static,
            R.drawable.yingyingying_static,
            R.drawable.jingle_static,
            R.drawable.fangle_static};
    public static final int[] sWebpTextId = {
            R.string.papapa_name,
            R.string.hahaha_name,
            R.string.tianzizi_name,
            R.string.yingyingying_name,
            R.string.jingle_name,
            R.string.fangle_name};

    protected QDBookMarkItem bookMarkItem;
    private QDParaItem paraItem;
    protected int mParagraphId;
    protected String mParagraphContent;
    protected long mQDBookId;
    protected long mChapterId;
    protected int mParaCounts;
    protected int mScreenHeight;
    protected Context mContext;
    protected RelativeLayout contentLayout;
    protected ImageView arrowUp;
    protected ImageView arrowDown;
    private QDSuperEngineView mQDSuperEngineView;
    private int arrowPos;
    private View mContentView;
    private View ivLine;
    private int xPosition;
    private View llChapterCommentEdit;
    private boolean mIsChapterCommentEnable;
    private boolean isSelectedParagraph;
    private QDMarkPopView.OnEditModeMarkPopClickListener mEditModeMarkPopClickListener;
    private ImageView mIvSmallEmotionView;
    private ImageView mIvSmallEmotionWebpView;
    private LinearLayout mLLSmallEmotionView;
    private LinearLayout mLLBack;
    private LinearLayout mLLEmotionView;
    /**
     * Views of the six bar cells. Only getEmotionWebp fills them, for types 2 and 3; for other
     * types the arrays hold nulls.
     */
    private LinearLayout[] mLLEmotionContentView = new LinearLayout[6];
    private ImageView[] mIvEmotionContentView = new ImageView[6];
    private TextView[] mTvEmotionContentView = new TextView[6];
    private TextView mTvChapterCommentSend;
    /**
     * Selects the layout in init: 1, 2 or 3, or any other value for the narrow comment bubble.
     */
    private int mType = 0;
    /**
     * Origin of the last animation request. mY is also set by setLocationY and is the y passed on
     * when the small bubble asks for the bar.
     */
    private float mX, mY;
    /**
     * Starts with six default Emotion objects numbered 1 to 6 and is replaced by the server list
     * once parseEmotionList returns.
     */
    private ArrayList<Emotion> mEmotionLists = new ArrayList<>();
    /**
     * Set once a hold reaches four seconds, so the release can report how long the hold lasted.
     * mIsLongClick2 makes the two-second report fire only once per hold.
     */
    private boolean mIsLongClick4 = false;
    private boolean mIsLongClick2 = false;
    /**
     * Cell that the server reported as liked when the bar opened, or -1. onDetachedFromWindow
     * compares against it to detect a cancelled like.
     */
    private int mOriginNowPos = -1;
    /**
     * Currently chosen cell, or -1 if none has ever been chosen. mClickLike tells whether that
     * choice is liked or was toggled off.
     */
    private int mNowPos = -1;
    private int mTouchPos = 0;
    private boolean mClickLike = false;
    private Handler mMainHandler;
    /**
     * Time of the last ACTION_DOWN, or -1 when no press is in progress; mTimeRunnable stops when
     * it sees -1.
     */
    private long mDownTime = -1;
    /**
     * Cell that received the ACTION_DOWN, or -1. While it is set, touches on other cells are
     * swallowed, so one press drives one cell.
     */
    private int mTouchRecordPos = -1;
    /**
     * Count of consecutive fast double touches. After the second one, releases stop reaching the
     * single-tap path.
     */
    private int mFastClickCounts = 0;
    /**
     * Smallest x, in pixels, that setArrow accepts before it computes the arrow offset.
     */
    private int safePosition = 150;
    /**
     * Plays the small animation once after a tap that leaves the emotion liked.
     */
    private Runnable mOneClickRunnable = new Runnable() {
        @Override
        public void run() {
            setOpenGlAnimation(mIvEmotionContentView[0], mTouchPos, 1);
        }
    };
    /**
     * Long-press ticker, first posted 500 ms after ACTION_DOWN, which reschedules itself by whole
     * seconds held. Under 2 s it runs every 400 ms, from 2 s to 4 s every 200 ms, and at 4 s it
     * plays the scatter animation and stops. On a steady hold, ticks land near 500, 900, 1300 and
     * 1700 ms, then every 200 ms from 2100 ms until the first tick past 4000 ms.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownTime == -1) {
                return;
            }
            long n = (System.currentTimeMillis() - mDownTime) / 1000;
            if (n < 2) {
                Log.v("yu1000", "firework_emotion");
                // Makes the held cell liked without flipping an existing like off.
                // clickEmotionLike runs only when another cell is chosen or the like was cleared,
                // so later ticks leave the cell liked.
                if (mTouchPos != mNowPos || mClickLike == false) {
                    clickEmotionLike(mTouchPos);
                }
                setOpenGlAnimation(mIvEmotionContentView[0], mTouchPos, 1);
                getMainHandler().postDelayed(mTimeRunnable, 400);
            } else if (n >= 2 && n < 4) {
                if (!mIsLongClick2) {
                    TogetherStatistic.statisticLongClickMoji2s(false, mQDBookId, mChapterId, mParagraphId, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                    mIsLongClick2 = true;
                }
                Log.v("yu1000", "firework_emotion2");
                setOpenGlAnimation(mIvEmotionContentView[0], mTouchPos, 2);
                getMainHandler().postDelayed(mTimeRunnable, 200);
            } else if (n >= 4) {
                mIsLongClick4 = true;
                TogetherStatistic.statisticLongClickMoji4s(false, mQDBookId, mChapterId, mParagraphId, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                Log.v("yu1000", "scatter_emotion");
                setOpenGlAnimation(mIvEmotionContentView[0], mTouchPos, 3);
            } else {
                Log.v("yu1000", "otherSutition");
            }
        }
    };
    /**
     * Plays the medium animation for a fast double touch. onTouch removes any pending copy before
     * posting it, so bursts of taps don't queue it twice.
     */
    private Runnable mFastClickRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Yu1000", "fastClickRunnable");
            setOpenGlAnimation(mIvEmotionContentView[0], mTouchPos, 2);
        }
    };

    /**
     * Stores every argument before calling init, because initView reads mType, mParaCounts and the
     * two comment flags while it builds the views.
     */
    public QDChapterCommentCreatePopView(Context context, QDSuperEngineView qdSuperEngineView, boolean isChapterCommentEnable, boolean isSelectedParagraph, int type, long qdBookId, long chapterId, int paragraphId, String paragraphContent, int paraCounts, int screenHeight) {
        super(context);

        this.mContext = context;
        this.mQDBookId = qdBookId;
        this.mChapterId = chapterId;
        this.mParagraphId = paragraphId;
        this.mParagraphContent = paragraphContent;
        this.mQDSuperEngineView = qdSuperEngineView;
        this.mIsChapterCommentEnable = isChapterCommentEnable;
        this.isSelectedParagraph = isSelectedParagraph;
        this.mType = type;
        this.mParaCounts = paraCounts;
        this.mScreenHeight = screenHeight;
        init();
    }

    /**
     * Inflates the content for mType and wraps it between the two arrows. The content gets a fixed
     * width (160, 343 or 60 dp) and is centred in a full-width RelativeLayout.
     */
    protected void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        // 宽度根据类型决定
        int widthSize = 0;
        int contentHeight = DpUtil.dp2px(160);
        if (this.mType == 1) {
            widthSize = DpUtil.dp2px(160);
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.v666_chapter_comment_create_pop_small_view, null);
            mLLBack = mContentView.findViewById(R.id.ll_back);
            mLLBack.setBackgroundResource(R.drawable.new_pop_bg);
            mLLSmallEmotionView = mContentView.findViewById(R.id.ll_emotion);
            mIvSmallEmotionView = mContentView.findViewById(R.id.iv_emotion);
            mIvSmallEmotionWebpView = mContentView.findViewById(R.id.iv_emotion_webp);
            mIvSmallEmotionWebpView.setVisibility(GONE);
        } else if (this.mType == 2 || this.mType == 3) {
            widthSize = DpUtil.dp2px(343);
            getEmotionWebp();
        } else {
            widthSize = DpUtil.dp2px(60);
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.v666_chapter_comment_create_pop_view, null);
            mContentView.setBackgroundResource(R.drawable.new_pop_bg1);
        }

        // 小三角上面
        arrowUp = new ImageView(mContext);
        this.addView(arrowUp);

        // 中间的内容布局
        contentLayout = new RelativeLayout(mContext);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(contentLayout, contentParams);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(widthSize, LayoutParams.WRAP_CONTENT);
        childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(mContentView, childParams);

        // 小三角下面
        arrowDown = new ImageView(mContext);
        // The lower arrow reuses the upper arrow's drawable, turned upside down.
        arrowDown.setRotation(180);
        this.addView(arrowDown);

        // 设置小箭头
        arrowUp.setImageResource(R.drawable.pop_day_sanjiao);
        arrowDown.setImageResource(R.drawable.pop_day_sanjiao);

        // initView and initListener look views up through this, so they must run after
        // mContentView has been added.
        initView();
        initListener();
    }

    protected void initView() {
        llChapterCommentEdit = this.findViewById(R.id.llChapterCommentEdit);

        // In type 2 the send text shows the paragraph's count instead of a label. Its layout
        // params are cast to LinearLayout.LayoutParams, so that view's parent in the layout must
        // be a LinearLayout.
        if (this.mType == 2) {
            mTvChapterCommentSend = this.findViewById(R.id.tvChapterCommentSend);
            mTvChapterCommentSend.setText(mParaCounts + "");
            LayoutParams layoutParams = (LayoutParams) mTvChapterCommentSend.getLayoutParams();
            layoutParams.leftMargin = DpUtil.dp2px(4f);
            mTvChapterCommentSend.setLayoutParams(layoutParams);
        }

        ivLine = this.findViewById(R.id.ivLine);

        boolean setShowChapterComment = false;
        if (QDReaderUserSetting.getInstance().getSettingShowChapterComment() == 1) {
            setShowChapterComment = true;
        }

        // Greys the send text when comments are off for this chapter, or when the user setting
        // hides chapter comments (any value but 1) and a paragraph is selected.
        if (!mIsChapterCommentEnable || (setShowChapterComment == false && isSelectedParagraph)) {
            TextView tvChapterCommentSend = this.findViewById(R.id.tvChapterCommentSend);
            tvChapterCommentSend.setTextColor(getColor(R.color.text_nine_color));
        }
    }

    /**
     * llChapterCommentEdit is bound for every type, so each of the three layouts must contain it.
     * Each bar cell gets its index as a tag, which onTouch reads back as the cell position.
     */
    protected void initListener() {
        llChapterCommentEdit.setOnClickListener(this);
        if (this.mType == 1) {
            mLLSmallEmotionView.setOnClickListener(this);
        } else if (this.mType == 2 || this.mType == 3) {
            for (int i = 0; i < 6; i++) {
                mLLEmotionContentView[i].setOnTouchListener(this);
                mLLEmotionContentView[i].setTag(i);
            }
        }
    }

    /**
     * Inflates the six-cell bar and fills the three view arrays in the same order as sWebpPaths.
     * It then loads each cell's animation and seeds mEmotionLists with Emotion 1 to 6, so taps
     * work before the server list arrives.
     */
    private void getEmotionWebp() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.v666_chapter_comment_create_pop_emotion_view, null);

        mLLBack = mContentView.findViewById(R.id.ll_back);
        mLLBack.setBackgroundResource(R.drawable.new_pop_bg2);

        mLLEmotionView = mContentView.findViewById(R.id.ll_emotion);
        mLLEmotionContentView[0] = mContentView.findViewById(R.id.ll_papapa);
        mLLEmotionContentView[1] = mContentView.findViewById(R.id.ll_hahaha);
        mLLEmotionContentView[2] = mContentView.findViewById(R.id.ll_tianzizi);
        mLLEmotionContentView[3] = mContentView.findViewById(R.id.ll_yingyingying);
        mLLEmotionContentView[4] = mContentView.findViewById(R.id.ll_jingle);
        mLLEmotionContentView[5] = mContentView.findViewById(R.id.ll_fangle);

        mIvEmotionContentView[0] = mContentView.findViewById(R.id.iv_papapa);
        mIvEmotionContentView[1] = mContentView.findViewById(R.id.iv_hahaha);
        mIvEmotionContentView[2] = mContentView.findViewById(R.id.iv_tianzizi);
        mIvEmotionContentView[3] = mContentView.findViewById(R.id.iv_yingyingying);
        mIvEmotionContentView[4] = mContentView.findViewById(R.id.iv_jingle);
        mIvEmotionContentView[5] = mContentView.findViewById(R.id.iv_fangle);

        mTvEmotionContentView[0] = mContentView.findViewById(R.id.tv_papapa);
        mTvEmotionContentView[1] = mContentView.findViewById(R.id.tv_hahaha);
        mTvEmotionContentView[2] = mContentView.findViewById(R.id.tv_tianzizi);
        mTvEmotionContentView[3] = mContentView.findViewById(R.id.tv_yingyingying);
        mTvEmotionContentView[4] = mContentView.findViewById(R.id.tv_jingle);
        mTvEmotionContentView[5] = mContentView.findViewById(R.id.tv_fangle);

        for (int i = 0; i < 6; i++) {
            getWebpAnim(i);
            Emotion emotion = new Emotion(i + 1);
            mEmotionLists.add(emotion);
        }
    }

    /**
     * Loads the animated image and the name into one cell. It does nothing when the context is not
     * an Activity, or when the Activity is finishing or destroyed, because Glide rejects a
     * destroyed Activity. Load errors are only printed.
     */
    private void getWebpAnim(int position) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
            try {
                GlideApp.with(mContext).load(sWebpPaths[position]).into(mIvEmotionContentView[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvEmotionContentView[position].setText(sWebpTextId[position]);
        }
    }

    /**
     * Only types 2 and 3 animate: the background widens from 30% while each cell spins and grows
     * from nothing over 300 ms. setAnimation does not start the cell animations; they run when the
     * views are next drawn. The arrows appear only when the cell animation ends, using the values
     * stored by the two-argument setArrow, so that call must come first.
     */
    public void showAnimation() {
        // 添加弹性动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);

        if (this.mType == 2 || this.mType == 3) {
            mLLBack.startAnimation(scaleAnimation);
            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(scaleAnimation);
            for (int j = 0; j < 6; j++) {
                mIvEmotionContentView[j].setAnimation(animationSet);
            }
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setArrow(arrowPos, xPosition, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The bar fetches emotion counts and like state again on every showAnimation call.
            parseEmotionList(mQDBookId, mChapterId, mParagraphId);
        }
    }

    /**
     * The comment entry opens the comment dialog through the listener. The small bubble's emotion
     * entry asks the listener for the type-2 bar at mY. Without a listener, only the statistics
     * are sent.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.llChapterCommentEdit) {
            TogetherStatistic.statisticClickCommentBubbles(mQDBookId, mChapterId, mParagraphId, QDSuperEngineView.sEmotionType);
            if (mEditModeMarkPopClickListener != null) {
                mEditModeMarkPopClickListener.showCommentDialog(bookMarkItem, paraItem, isSelectedParagraph);
            }
        } else if (i == R.id.ll_emotion) {
            TogetherStatistic.statisticClickEmotionBubbles(mQDBookId, mChapterId, mParagraphId);
            if (mEditModeMarkPopClickListener != null) {
                mEditModeMarkPopClickListener.showChapterPopView(2, mY);
            }
        }

    }

    /**
     * Sends an emotion animation request to the engine view. Types 1 and 2 start from the
     * horizontal centre of iv, 30 px above its top on screen, and type 3 carries no position. The
     * origin comes from iv, not from index, which only picks the emotion.
     */
    private void setOpenGlAnimation(ImageView iv, int index, int type) {
        if (mQDSuperEngineView == null) {
            return;
        }
        switch (type) {
            case 1:
            case 2:
                int[] location = new int[2];
                iv.getLocationInWindow(location);
                // This call overwrites the window location, so the screen coordinates are what is
                // used.
                iv.getLocationOnScreen(location);
                mX = location[0] + iv.getWidth() / 2;
                mY = location[1] - 30;
                mQDSuperEngineView.handlerEmotionEvent(new EmotionEvent(0, type, index, mX, mY));
                break;
            case 3:
                mQDSuperEngineView.handlerEmotionEvent(new EmotionEvent(0, type, index, 0, 0));
                break;
        }
    }

    /**
     * Stores where the arrow should go but hides both arrows. The three-argument setArrow shows
     * one of them after the bar's opening animation.
     */
    public void setArrow(int arrowPos, int xPosition) {
        this.arrowPos = arrowPos;
        this.xPosition = xPosition;

        arrowUp.setVisibility(GONE);
        arrowDown.setVisibility(GONE);

        invalidate();
    }

    /**
     * Places the chosen arrow horizontally: xPosition is raised to at least safePosition, then
     * shifted left by half the screen width. On a 1080 px screen, an x of 100 becomes 150, and the
     * arrow gets x = 150 - 540 = -390.
     */
    public void setArrow(int arrowPos, int xPosition, boolean isAnimation) {
        // 按照一半屏幕宽度作为偏移量
        float offset = CommonUtil.getScreenWidthInPixels(mContext) / 2.0F;
        if (xPosition < safePosition) {
            xPosition = safePosition;
        }
        float finalPosition = xPosition - offset;

        if (arrowUp == null || arrowDown == null) {
            return;
        }

        if (arrowPos == ARROW_UP) {
            arrowUp.setVisibility(VISIBLE);
            arrowDown.setVisibility(GONE);
            arrowUp.setX(finalPosition);
            // With the arrow above, the background sits flush under it.
            if (mLLBack != null) {
                RelativeLayout.LayoutParams rules = (RelativeLayout.LayoutParams) mLLBack.getLayoutParams();
                rules.topMargin = 0;
                mLLBack.setLayoutParams(rules);
            }
        } else {
            arrowUp.setVisibility(GONE);
            arrowDown.setVisibility(VISIBLE);
            arrowDown.setX(finalPosition);
        }
        // Both arrows are centred by gravity after setX, and the new params trigger a fresh
        // layout.
        LayoutParams xLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        xLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        arrowUp.setLayoutParams(xLayoutParams);
        arrowDown.setLayoutParams(xLayoutParams);
        invalidate();
    }

    /**
     * Keeps the paragraph for the comment dialog. In type 1, a paragraph emotion id from 1 to 6
     * swaps the static icon for that emotion's animation, so id 3 loads sWebpPaths[2]. An id of 0
     * or less keeps the static icon.
     */
    public void setParaItem(QDParaItem paraItem) {
        this.paraItem = paraItem;
        if (mType != 1 || mIvSmallEmotionView == null) {
            return;
        }
        int id = paraItem.getParaEmotionId() - 1;
        if (id >= 0) {
            mIvSmallEmotionView.setVisibility(GONE);
            mIvSmallEmotionWebpView.setVisibility(View.VISIBLE);
            try {
                GlideApp.with(getContext()).load(sWebpPaths[id]).into(mIvSmallEmotionWebpView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setEditModeMarkPopClickListener(QDMarkPopView.OnEditModeMarkPopClickListener clickListener) {
        this.mEditModeMarkPopClickListener = clickListener;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    protected int getColor(int color) {
        return mContext.getResources().getColor(color);
    }

    public void setQDBookId(long qdBookId) {
        this.mQDBookId = qdBookId;
    }

    public void setChapterId(long chapterId) {
        this.mChapterId = chapterId;
    }

    public void setBookMarkItem(QDBookMarkItem bookMarkItem) {
        this.bookMarkItem = bookMarkItem;
    }

    /**
     * Vertical anchor that onClick reuses when asking for the bar; any later bar animation origin
     * replaces it.
     */
    public void setLocationY(float locationY) {
        this.mY = locationY;
    }


    /**
     * Commits the final choice when the popup goes away. On the thread pool it sends the chosen
     * emotion number (position plus one) with 1 for liked or 0 for toggled off, then posts a
     * refresh event; it skips both if no cell was ever chosen. Statistics run directly: an emotion
     * the server reported as liked and now unliked counts as a cancel plus a bar close with 0;
     * otherwise the bar close carries the chosen emotion number.
     */
    @Override
    protected void onDetachedFromWindow() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                if (mNowPos == -1) {
                    return;
                }
                int isLike;
                if (mClickLike) {
                    isLike = 1;
                } else {
                    isLike = 0;
                }
                ParagraphCommentApi.pushLikeEmotion(mQDBookId, mChapterId, mParagraphId, mParagraphContent, mNowPos + 1, isLike);
                refreshReaderEngineParagraphCount(mQDBookId, mChapterId, mParagraphId, mParaCounts, mClickLike);
            }
        });
        if ((mOriginNowPos >= 0 && mClickLike == false)) {
            TogetherStatistic.statisticCancelMoji(false, mQDBookId, mChapterId, mParagraphId, mOriginNowPos + 1, QDSuperEngineView.sEmotionType);
            if (this.mType == 2 || this.mType == 3) {
                TogetherStatistic.statisticCloseMojiBar(mQDBookId, mChapterId, mParagraphId, 0, QDSuperEngineView.sEmotionType);
            }
        } else if ((this.mType == 2 || this.mType == 3)) {
            TogetherStatistic.statisticCloseMojiBar(mQDBookId, mChapterId, mParagraphId, mNowPos + 1, QDSuperEngineView.sEmotionType);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Posts the paragraph refresh on the bus with the chapter, the paragraph, the count given at
     * construction, the like flag, and the chosen emotion number, or 0 when nothing is liked. With
     * cell 2 liked, the last value is 3.
     */
    private void refreshReaderEngineParagraphCount(long bookId, long chapterId, int paragraphId, int paraCounts, boolean isCreate) {
        QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_REFRESH_PARAGRAPH_COMMENT);
        if (mClickLike) {
            event.setParams(new Object[]{chapterId, paragraphId, paraCounts, isCreate, mNowPos + 1});
        } else {
            event.setParams(new Object[]{chapterId, paragraphId, paraCounts, isCreate, 0});
        }
        BusProvider.getInstance().post(event);
    }

    /**
     * Requests the paragraph's emotion list off the main thread and parses the ServerResponse JSON
     * with Gson. A null response, a failure or an empty list leaves the default state. On the main
     * thread, the list replaces mEmotionLists, and an entry with mIsLike 1 becomes both the
     * current and the original choice, with the last such entry winning.
     */
    private void parseEmotionList(long bookId, long chapterId, long paragraphId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp qdHttpResp = ParagraphCommentApi.getEmotionList(bookId, chapterId, paragraphId);
                if (qdHttpResp == null) {
                    return;
                }
                if (qdHttpResp.isSuccess()) {
                    String data = qdHttpResp.getData();
                    Gson gson = GsonWrap.buildGson();
                    ServerResponse<EmotionList> response = gson.fromJson(data, new TypeToken<ServerResponse<EmotionList>>() {
                    }.getType());
                    EmotionList emotionList = response.data;
                    final ArrayList<Emotion> emotions = emotionList.mEmotionLists;
                    if (emotions != null && emotions.size() > 0) {
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mEmotionLists = emotions;
                                for (int index = 0; index < emotions.size(); index++) {
                                    if (emotions.get(index).mIsLike == 1) {
                                        mClickLike = true;
                                        mNowPos = index;
                                        mOriginNowPos = index;
                                    }
                                }
                                // Each cell refresh is posted separately, carrying the like flag
                                // as it stood after the scan.
                                for (int i = 0; i < emotions.size(); i++) {
                                    final boolean finalIsLike = mClickLike;
                                    final int finalI = i;
                                    getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkEmotionState(emotions, finalI, finalIsLike);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Applies a tap on cell pos. Tapping the chosen cell toggles its like and adds or removes one
     * from its count. Tapping another cell moves the like there: the old cell loses its like and
     * one count, never going below zero, and the new one gains one. Liking plays the +1 effect.
     * For example, with counts 5 and 2 and cell 0 liked, tapping cell 1 gives 4 and 3. Every cell
     * is then redrawn.
     */
    private void clickEmotionLike(int pos) {
        if (mNowPos == pos) {
            mClickLike = !mClickLike;
            mEmotionLists.get(mNowPos).mIsLike = mClickLike ? 1 : 0;
            if (mEmotionLists.get(mNowPos).mIsLike == 1) {
                showFlowerOpenGL(mNowPos);
                mEmotionLists.get(mNowPos).mEmotionCnt += 1;
            } else {
                if (mEmotionLists.get(mNowPos).mEmotionCnt > 0) {
                    mEmotionLists.get(mNowPos).mEmotionCnt -= 1;
                }
            }
        } else {
            mClickLike = true;
            if (mNowPos >= 0) {
                mEmotionLists.get(mNowPos).mIsLike = 0;
                if (mEmotionLists.get(mNowPos).mEmotionCnt > 0) {
                    mEmotionLists.get(mNowPos).mEmotionCnt -= 1;
                }
            }
            mNowPos = pos;
            showFlowerOpenGL(mNowPos);
            mEmotionLists.get(mNowPos).mEmotionCnt += 1;
            mEmotionLists.get(mNowPos).mIsLike = 1;
        }
        for (int l = 0; l < 6; l++) {
            checkEmotionState(mEmotionLists, l, mClickLike);
        }
    }

    /**
     * Redraws one bar cell. When something is liked, the liked cell is opaque and animated, the
     * rest fade to 30%, and each cell's text becomes its formatted count. The count is set after
     * getWebpAnim, so it replaces the name.
     */
    private void checkEmotionState(ArrayList<Emotion> emotionLists, int position, boolean isClickLike) {
        Log.v("777", "" + isClickLike);
        mIvEmotionContentView[position].setImageResource(sWebpStaticImgId[position]);
        if (isClickLike) {
            if (emotionLists.get(position).mIsLike == 1) {
                mIvEmotionContentView[position].setAlpha(1f);
                mTvEmotionContentView[position].setAlpha(1f);
                getWebpAnim(position);
            } else {
                mIvEmotionContentView[position].setAlpha(0.3f);
                mTvEmotionContentView[position].setAlpha(0.3f);
            }
            mTvEmotionContentView[position].setText(StringUtil.FixWordsPublic(emotionLists.get(position).mEmotionCnt));
        } else {
            for (int i = 0; i < 6; i++) {
                mIvEmotionContentView[position].setAlpha(1f);
                mTvEmotionContentView[position].setAlpha(1f);
                getWebpAnim(i);
            }
        }
    }

    /**
     * Overlays an AddEmotionView, 18 dp tall, on the content, built with 48 + 42 × cell (cell 2
     * gives 132). It fades out over 1000 ms and is removed after 800 ms.
     */
    private void showFlowerOpenGL(int i) {
        int percent = (48 + 42 * i);
        final AddEmotionView addEmotionView = new AddEmotionView(mContext, percent);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(18));
        ((ViewGroup) mContentView).addView(addEmotionView, layoutParam);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(1000);
        addEmotionView.setAnimation(animation);
        getMainHandler().postDelayed(new Runnable() {
            public void run() {
                if (addEmotionView != null) {
                    ((ViewGroup) mContentView).removeView(addEmotionView);
                }
            }
        }, 800);
    }

    /**
     * Created on first use and bound to the main looper, so runnables posted from the thread pool
     * run on the UI thread.
     */
    private Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * Consumes every touch on a bar cell. Touches are ignored while another cell holds the press.
     * Logged-out users get a quick-login event instead, unless the touch repeats too fast.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v.getTag() == null) {
            Log.v("yu999", "clear");
            return true;
        }
        int pos = (int) v.getTag();
        if (mTouchRecordPos >= 0 && mTouchRecordPos != pos) {
            Log.v("yu1000", "touchlook");
            return true;
        }
        if (!QDUserManager.getInstance().isLogin()) {
            if (!TouchUtil.isFastDoubleTouch()) {
                BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_QUICKLOGIN_BY_EMOTION));
            }
            return true;
        }

        // Only tags 0 to 5 update mTouchPos; any other tag keeps the last value.
        if (pos == 0) {
            mTouchPos = 0;
        } else if (pos == 1) {
            mTouchPos = 1;
        } else if (pos == 2) {
            mTouchPos = 2;
        } else if (pos == 3) {
            mTouchPos = 3;
        } else if (pos == 4) {
            mTouchPos = 4;
        } else if (pos == 5) {
            mTouchPos = 5;
        }
        Log.v("yu999", mTouchPos + "");
        // A press restarts the long-press ticker 500 ms out. A release or cancel stops it, posts
        // EmotionEvent(2, 0) to the bus and clears the press lock.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchRecordPos = mTouchPos;
            mDownTime = System.currentTimeMillis();
            getMainHandler().removeCallbacks(mTimeRunnable);
            getMainHandler().postDelayed(mTimeRunnable, 500);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            long elapsed = System.currentTimeMillis() - mDownTime;
            long n = elapsed / 1000;
            if (mIsLongClick4) {
                mIsLongClick4 = false;
                TogetherStatistic.statisticLongClickMojiOver4s(false, mQDBookId, mChapterId, mParagraphId, mTouchPos + 1, QDSuperEngineView.sEmotionType, n);
            }
            mIsLongClick2 = false;
            getMainHandler().removeCallbacks(mTimeRunnable);
            BusProvider.getInstance().post(new EmotionEvent(2, 0));
            mDownTime = -1;
            mTouchRecordPos = -1;
            // 双击行为
            if (TouchUtil.isFastDoubleTouch(mTouchPos)) {
                TogetherStatistic.statisticFastClickMoji(false, mQDBookId, mChapterId, mParagraphId, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                getMainHandler().removeCallbacks(mFastClickRunnable);
                getMainHandler().post(mFastClickRunnable);
                mFastClickCounts++;
                // A second consecutive fast repeat, or one while a like is active, returns before
                // the single-tap path, so rapid tapping cannot toggle the like off.
                if (mFastClickCounts > 1 || mClickLike) {
                    return true;
                }
            } else {
                mFastClickCounts = 0;
            }
            // Holds only for a release before the first long-press tick at 500 ms.
            if (elapsed < 500) {
                TogetherStatistic.statisticClickMoji(false, mQDBookId, mChapterId, mParagraphId, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                // A quick release counts as a tap on the like; if the result is liked, the small
                // animation plays once.
                clickEmotionLike(mTouchPos);
                if (mClickLike) {
                    getMainHandler().removeCallbacks(mOneClickRunnable);
                    getMainHandler().post(mOneClickRunnable);
                }
            }
        }
        return true;
    }
}
