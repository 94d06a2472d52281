/*
 * Shows a panel of six emotion reactions for one paragraph and turns taps and long presses on them
 * into a like choice, animation requests and statistics. The constructor inflates the layout,
 * loads each animated image and wires the touch listeners. showAnimation then plays the entry
 * animation and fetches the paragraph's counts and current like on a pool thread, applying them on
 * the main thread. onTouch drives clickEmotionLike, which keeps mNowPos, mClickLike and the
 * per-item counts in mEmotionLists in step and redraws all six items, while runnables on one
 * main-thread handler escalate a held press through three animation types. When the view leaves
 * the window, the final choice is sent to the server and, on success, reported back through the
 * EmotionInterface.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.jaltelio.QDReader.component.allinterface.EmotionInterface;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.EmotionClickedEvent;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.events.LikeEmotionEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.event.BusProvider;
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

public class MoodDialogView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Indexes 0 to 5 are shared by these three arrays, the three view arrays, the view tags and
     * mEmotionLists, so all of them must stay in the same order.
     */
    public static final String[] sWebpPaths = new String[]{
            "file:///android_asset/papapa.webp",
            "file:///android_asset/hahaha.webp",
            "file:///android_asset/tianzizi.webp",
            "file:///android_asset/yingyingying.webp",
            "file:///android_asset/jingle.webp",
            "file:///android_asset/fangle.webp"
    };
    /**
     * Static image that checkEmotionState sets before it decides whether to reload the animated
     * one.
     */
    public static final int[] sWebpStaticImgId = new int[]{
            R.drawable.papapa_static,
            R.drawable.hahaha_static,
            R.drawable.tianzizi_static,
            R.drawable.yingyingying_static,
            R.drawable.jingle_static,
            R.drawable.fangle_static
    };
    /**
     * Label set by getWebpAnim; checkEmotionState replaces it with the count whenever a like is
     * active.
     */
    public static final int[] sWebpTextId = new int[]{
            R.string.papapa_name,
            R.string.hahaha_name,
            R.string.tianzizi_name,
            R.string.yingyingying_name,
            R.string.jingle_name,
            R.string.fangle_name
    };

    protected Context mContext;
    protected int mScreenHeight;
    protected RelativeLayout contentLayout;
    private QDParaItem paraItem;
    protected QDBookMarkItem bookMarkItem;
    protected long mQDBookId;
    protected long mChapterId;

    private LinearLayout mLLBack;
    private LinearLayout mLLEmotionView;
    /**
     * getEmotionWebp needs mContext, which the constructor assigns before calling this, and it
     * fills the view arrays that the content placement and initListener read. The content is
     * centred at the fixed width of the xlength_273 dimension.
     */
    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        int w = getResources().getDimensionPixelSize(R.dimen.xlength_273);
        getEmotionWebp();
        contentLayout = new RelativeLayout(mContext);
        addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(mContentView, rParams);

        initView();
        initListener();
    }

    /**
     * Each item's tag is its index, and onTouch reads that tag to learn which emotion was pressed;
     * items get touch listeners, not click listeners.
     */
    protected void initListener() {
        for(int i = 0; i< 6;i++){
            mLLEmotionContentView[i].setOnTouchListener(this);
            mLLEmotionContentView[i].setTag(i);
        }
    }

    private View mContentView;
    /**
     * Six slots to match the static arrays; field initializers run before the constructor body, so
     * these arrays already exist when init is called from it.
     */
    private LinearLayout[] mLLEmotionContentView = new LinearLayout[6];
    private ImageView[] mIvEmotionContentView = new ImageView[6];
    private TextView[] mTvEmotionContentView = new TextView[6];
    /**
     * Inflates with no parent, so the root's own layout_ attributes are ignored and init sizes the
     * content with rParams instead. It also seeds mEmotionLists with six entries built from i+1,
     * so a click before the server list arrives still finds an entry at each index.
     */
    private void getEmotionWebp(){
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.mood_dialog_view, null);
        mLLBack = mContentView.findViewById(R.id.ll_back);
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
        for(int i = 0; i< 6;i++){
            getWebpAnim(i);
            mEmotionLists.add(new Emotion(i+1));
        }
    }

    /**
     * Anchor of the last animation request in screen pixels; mY is also set by setLocationY and
     * passed on by onClick.
     */
    private float mX;
    private float mY;

    /**
     * paragraphId and paragraphContent are used later for the list fetch in showAnimation and for
     * the like report in onDetachedFromWindow.
     */
    public MoodDialogView(Context context, EmotionInterface emotionInterface, long qdBookId, long chapterId, int paragraphId, String paragraphContent, int screenHeight) {
        super(context);
        mContext = context;
        mQDBookId = qdBookId;
        mChapterId = chapterId;
        mEmotionInterface = emotionInterface;
        mScreenHeight = screenHeight;
        mParagraphId = paragraphId;
        mParagraphContent = paragraphContent;
        init();
    }

    /**
     * Empty hook that init calls after the content is in place and before listeners are set.
     */
    protected void initView() {

    }

    private EmotionInterface mEmotionInterface;
    private int mParagraphId;
    private String mParagraphContent;
    /**
     * parseEmotionList replaces this with the server list; checkEmotionState indexes the view
     * arrays with the same index, so entries line up with positions 0 to 5.
     */
    private ArrayList<Emotion> mEmotionLists = new ArrayList<>();
    private boolean mIsLongClick4 = false;
    private boolean mIsLongClick2 = false;
    /**
     * mOriginNowPos is the liked index the server reported at load and mNowPos is the current
     * selection, with -1 meaning none. Both are sent 1-based on detach, so none becomes 0.
     */
    private int mOriginNowPos = -1;
    private int mNowPos = -1;
    /**
     * Index of the item the last accepted touch landed on; it starts at 0.
     */
    private int mTouchPos = 0;
    /**
     * Whether the mNowPos item is currently liked; after a re-click a selection can exist while
     * unliked.
     */
    private boolean mClickLike = false;
    /**
     * -1 while no press is in progress.
     */
    private long mDownTime = -1;



    /**
     * Posted after a tap that leaves a like active, to request animation type 1 once.
     */
    private Runnable mOneClickRunnable = new Runnable() {
        @Override
        public void run() {
            newSetOpenGlAnimation(1);
        }
    };

    /**
     * Escalates a held press. It first runs 500 ms after ACTION_DOWN and reposts itself. For
     * example, a 4.5 s hold runs type 1 at 0.5, 0.9, 1.3 and 1.7 s, then type 2 every 200 ms from
     * about 2.1 s with the 2 s statistic sent once, then type 3 at about 4.1 s, after which it
     * stops.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {

            // Does nothing when no press is in progress.
            if(mDownTime == -1){
                return;
            }
            long downTime = (System.currentTimeMillis() - mDownTime) / 1000;
            if (downTime < 2) {// 长按小于2秒
                Log.v("yu1000", "firework_emotion");
                // Skips only when the touched item is already the liked one, so the first run
                // likes the item and holding never toggles a like off.
                if(mTouchPos!=mNowPos || !mClickLike){//non re-click
                    clickEmotionLike(mTouchPos);
                }
                newSetOpenGlAnimation(1);
                getMainHandler().postDelayed(mTimeRunnable, 400);
            } else if (downTime >= 2 && downTime < 4) {// 长按2-4秒
                if (!mIsLongClick2) {
                    TogetherStatistic.statisticLongClickMoji2s(false, mQDBookId, mChapterId, 1, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                    mIsLongClick2 = true;
                }
                Log.v("yu1000", "firework_emotion2");//2s
                newSetOpenGlAnimation(2);
                getMainHandler().postDelayed(mTimeRunnable, 200);
            } else if (downTime >= 4) {// 长按>4秒
                // Read on release to send the over-4 s statistic with the held seconds; nothing is
                // reposted, so type 3 is requested once per press.
                mIsLongClick4 = true;
                TogetherStatistic.statisticLongClickMoji4s(false, mQDBookId, mChapterId, 1, mTouchPos + 1, QDSuperEngineView.sEmotionType);//4s
                Log.v("yu1000", "scatter_emotion");
                newSetOpenGlAnimation(3);
            } else {

                Log.v("yu1000", "otherSutition");
            }
        }
    };
    /**
     * Posted for each fast repeat tap; it requests animation type 2 instead of the single-tap type
     * 1.
     */
    private Runnable mFastClickRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Yu1000", "fastClickRunnable");
            newSetOpenGlAnimation(2);
        }
    };




    /**
     * Counts fast repeat taps in a row; any tap that TouchUtil does not report as a fast repeat
     * resets it.
     */
    private int mFastClickCounts = 0;
    /**
     * Index of the item currently pressed, or -1; while it is set, touches are locked to that item
     * until release.
     */
    private int mTouchRecordPos = -1;
    /**
     * Always consumes the event. The tag gives the item index, and a touch on another item while
     * one is pressed is ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if(v.getTag() == null){
            Log.v("yu999", "clear");
            return true;
        }
        final int id = (int) v.getTag();
        if(mTouchRecordPos >=0 && mTouchRecordPos != id){
            Log.v("yu1000", "touchlook");//another emotion is still being touched
            return true;
        }

        // Without a login, a touch only asks for quick login, and only when TouchUtil does not
        // report a fast repeat. The press is not tracked.
        if (!QDUserManager.getInstance().isLogin()) {
            if(!TouchUtil.isFastDoubleTouch()) {
                BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_QUICKLOGIN_BY_EMOTION));
            }
            return true;
        }

        // A tag outside 0 to 5 leaves mTouchPos at its last value.
        if (id == 0) {
            mTouchPos = 0;
        } else if (id == 1) {
            mTouchPos = 1;
        } else if (id == 2) {
            mTouchPos = 2;
        } else if (id == 3) {
            mTouchPos = 3;
        } else if (id == 4) {
            mTouchPos = 4;
        } else if (id == 5) {
            mTouchPos = 5;
        }

        Log.v("yu999", mTouchPos + "");


        // Removing before posting keeps a single mTimeRunnable chain. A release within 500 ms
        // cancels it before any run, so a short tap is handled only on release.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchRecordPos = mTouchPos;
            mDownTime = System.currentTimeMillis();
            getMainHandler().removeCallbacks(mTimeRunnable);
            getMainHandler().postDelayed(mTimeRunnable, 500);

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Whole seconds for the statistic; the tap test below uses milliseconds so it matches
            // the 500 ms hold timer.
            long downMillis = System.currentTimeMillis() - mDownTime;
            // If no ACTION_DOWN was seen, mDownTime is -1, so downMillis is roughly the current
            // epoch time and the tap branch below is skipped.
            long downTime = downMillis / 1000;
            if (mIsLongClick4) {//longclick over 4s
                mIsLongClick4 = false;
                TogetherStatistic.statisticLongClickMojiOver4s(false, mQDBookId, mChapterId, 1, mTouchPos + 1, QDSuperEngineView.sEmotionType, downTime);
            }
            mIsLongClick2 = false;
            getMainHandler().removeCallbacks(mTimeRunnable);
            // Posted on every release, whether tap or hold.
            BusProvider.getInstance().post(new EmotionEvent(2, 0));
            mDownTime = -1;
            mTouchRecordPos = -1; //reset

            // A fast repeat tap always gets an animation. It stops here from the second fast
            // repeat in a row, or on the first when a like is already active, so a quick double
            // tap does not toggle the like off.
            if(TouchUtil.isFastDoubleTouch(mTouchPos)){
                TogetherStatistic.statisticFastClickMoji(false, mQDBookId, mChapterId, 1, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                getMainHandler().removeCallbacks(mFastClickRunnable);
                getMainHandler().post(mFastClickRunnable);
                mFastClickCounts++;
                if(mFastClickCounts>1){
                    return true;
                }
                if(mClickLike) {//re-click
                    return true;
                }
            } else {
                mFastClickCounts = 0;
            }

            // Presses of 500 ms or more were already handled by mTimeRunnable. A tap toggles or
            // moves the like through clickEmotionLike and, if a like is then active, requests
            // animation type 1 once.
            if (downMillis < 500) {
                TogetherStatistic.statisticClickMoji(false, mQDBookId, mChapterId, 1, mTouchPos + 1, QDSuperEngineView.sEmotionType);
                clickEmotionLike(mTouchPos);
                if (mClickLike) {
                    getMainHandler().removeCallbacks(mOneClickRunnable);
                    getMainHandler().post(mOneClickRunnable);

                }
            }

        }

        return true;
    }

    /**
     * Loads only while the Activity is alive, because Glide rejects loads for a destroyed
     * activity. isDestroyed exists only from API 17, so older devices check isFinishing alone. A
     * load error is caught and the label is still set. A context that is not an Activity gets
     * neither image nor label.
     */
    private void getWebpAnim(int touchId) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                try {
                    GlideApp.with(mContext)
                            .load(sWebpPaths[touchId])
                            .into(mIvEmotionContentView[touchId]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTvEmotionContentView[touchId].setText(sWebpTextId[touchId]);
            }
        }
    }

    /**
     * Widens the back panel from 30% to full width about its centre and gives every icon the same
     * rotate-and-grow set; setAnimation schedules it for the next draw instead of starting it. It
     * then fetches the paragraph's emotion state, so server counts appear only after this is
     * called.
     */
    public void showAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        mLLBack.startAnimation(animation);

        AnimationSet animationSet = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);

        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);

        animationSet.addAnimation(rotate);
        animationSet.addAnimation(scale);

        for(int i = 0; i< 6;i++){
            mIvEmotionContentView[i].setAnimation(animationSet);
        }
        parseEmotionList(mQDBookId, mChapterId, mParagraphId);
    }

    /**
     * Handles only the ll_emotion id, opening the chapter pop view at the last known mY.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_emotion){
            TogetherStatistic.statisticClickEmotionBubbles(mQDBookId, mChapterId, mParagraphId);
            if(mEditModeMarkPopClickListener != null){
                mEditModeMarkPopClickListener.showChapterPopView(2,mY);
            }
        }
    }

    /**
     * Types 1 and 2 are anchored at the icon's horizontal centre, half its height above its top
     * edge, in screen coordinates because getLocationOnScreen overwrites the window values. For
     * example, an icon at (100, 500) sized 60 by 60 gives mX 130 and mY 470. Type 3 sends no
     * position, and any other type sends nothing.
     */
    private void setOpenGlAnimation(ImageView ivView, int touchPosition, int type) {
        if(mEmotionInterface == null){
            return;
        }
        if(type == 1 || type == 2) {
            int[] location = new int[2];
            ivView.getLocationInWindow(location); //这里获取是相对当前窗口的坐标
            ivView.getLocationOnScreen(location); //这里获取相对手机屏幕的坐标
            mX = location[0] + ivView.getWidth() / 2;
            mY = location[1] - ivView.getHeight() / 2;
            mEmotionInterface.handlerEmotionEvent(new EmotionEvent(0, type, touchPosition, mX, mY));
        } else if(type == 3) {
            mEmotionInterface.handlerEmotionEvent(new EmotionEvent(0, type, touchPosition, 0, 0));
        }

    }



    public void setParaItem(QDParaItem paraItem) {
        this.paraItem = paraItem;
    }

    private QDMarkPopView.OnEditModeMarkPopClickListener mEditModeMarkPopClickListener;
    public void setEditModeMarkPopClickListener(
            QDMarkPopView.OnEditModeMarkPopClickListener editModeMarkPopClickListener) {
        mEditModeMarkPopClickListener = editModeMarkPopClickListener;
    }

    public View getContentLayout() {
        return contentLayout;
    }


    protected int getColor(int color) {
        return mContext.getResources().getColor(color);
    }

    /**
     * Changes the id used by later statistics, the list fetch in showAnimation and the like report
     * on detach.
     */
    public void setQDBookId(long qdBookId) {
        mQDBookId = qdBookId;
    }

    /**
     * Same reach as setQDBookId, for the chapter id.
     */
    public void setChapterId(long chapterId) {
        mChapterId = chapterId;
    }

    public void setBookMarkItem(QDBookMarkItem bookMarkItem) {
        this.bookMarkItem = bookMarkItem;
    }

    /**
     * Overwritten by the next type 1 or 2 animation request.
     */
    public void setLocationY(float y) {
        mY = y;
    }


    /**
     * Reports the final choice once the panel is removed. The task reads the fields when it runs
     * on the pool thread, not at detach, and sends nothing when no item was ever selected.
     */
    @Override
    protected void onDetachedFromWindow() {
        // report the selected emotion to the server
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                if(mNowPos == -1){
                    return;
                }
                int isLike = 0;
                if(mClickLike){
                    isLike = 1;
                }
                QDHttpResp resp = ParagraphCommentApi.pushLikeEmotion(mQDBookId, mChapterId, mParagraphId, mParagraphContent, mNowPos + 1, isLike);
                // Listeners hear only about a report the server accepted.
                if(resp != null && resp.isSuccess()){
                    if(mEmotionInterface == null){
                        return;
                    }
                    mEmotionInterface.handlerLikeEmotionEvent(new LikeEmotionEvent(0, mQDBookId, mChapterId, mParagraphId, mNowPos + 1, mOriginNowPos + 1, isLike));
                }

            }
        });
        super.onDetachedFromWindow();
    }

    /**
     * Fetches and parses on a pool thread, then applies the result on the main thread, because it
     * replaces mEmotionLists and updates views. A null or failed response or an empty list leaves
     * the placeholders and the current state as they are.
     */
    private void parseEmotionList(long qdBookId, long chapterId, long paragraphId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp resp = ParagraphCommentApi.getEmotionList(qdBookId, chapterId, paragraphId);
                if(resp == null){
                    return;
                }
                if (resp.isSuccess()) {
                    String jsonString = resp.getData();

                    Gson gson = GsonWrap.buildGson();
                    ServerResponse<EmotionList> serverResponse = gson.fromJson(jsonString, new TypeToken<ServerResponse<EmotionList>>() {
                    }.getType());
                    EmotionList data = serverResponse.data;
                    final ArrayList<Emotion> emotionLists = data.mEmotionLists;
                    if(emotionLists == null || emotionLists.size() <=0){
                        return;
                    }


                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                    mEmotionLists = emotionLists;

                    // If several entries are liked, the last one becomes both mNowPos and
                    // mOriginNowPos.
                    for (int i = 0; i < emotionLists.size(); i++) {
                        if (emotionLists.get(i).mIsLike == 1) {
                            mClickLike = true;
                            mNowPos = i;
                            mOriginNowPos = i;
                        }
                    }
                    // Each redraw is posted separately with the like state captured here, so it
                    // runs after this runnable finishes.
                    for(int i = 0; i < emotionLists.size(); i++){
                        final boolean finalIsLike = mClickLike;
                        final int finalI = i;
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                checkEmotionState(emotionLists, finalI, finalIsLike);
                            }
                        });
                    }
                        }
                    });
                }
            }
        });

    }

    /**
     * Tells the interface the state before the change, then updates it. Touching the selected item
     * again toggles its like, and touching another item moves the like there. For example, with
     * index 1 liked at count 5 and index 3 at count 2, touching 3 leaves index 1 unliked at 4 and
     * index 3 liked at 3. Counts never drop below zero, a flower appears only when a like is
     * added, and all six items are redrawn.
     */
    private void clickEmotionLike(int touchPos) {
        mEmotionInterface.handlerEmotionClickedEvent(new EmotionClickedEvent(0, mClickLike, mOriginNowPos, mNowPos, touchPos));
        // An mNowPos of -1 never equals a touch index, so the first touch always takes the move
        // branch.
        if (mNowPos == touchPos) {//re-click
            mClickLike = !mClickLike;
            int isLike = 0;
            if (mClickLike) {
                isLike = 1;
            }
            mEmotionLists.get(mNowPos).mIsLike = isLike;

            if (mEmotionLists.get(mNowPos).mIsLike != 0) {
                showFlowerOpenGL(mNowPos);
                mEmotionLists.get(mNowPos).mEmotionCnt += 1;
            } else {
                if(mEmotionLists.get(mNowPos).mEmotionCnt > 0) {
                    mEmotionLists.get(mNowPos).mEmotionCnt -= 1;
                }
            }

        } else {
            mClickLike = true;
            if (mNowPos >= 0) {
                mEmotionLists.get(mNowPos).mIsLike = 0;
                if(mEmotionLists.get(mNowPos).mEmotionCnt > 0) {
                    mEmotionLists.get(mNowPos).mEmotionCnt -= 1;
                }
            }
            mNowPos = touchPos;
            showFlowerOpenGL(mNowPos);
            mEmotionLists.get(mNowPos).mEmotionCnt += 1;
            mEmotionLists.get(mNowPos).mIsLike = 1;
        }

        for(int i = 0; i < 6;i++){
            checkEmotionState(mEmotionLists, i, mClickLike);
        }
    }

    /**
     * Resets item i to its static image first. With a like active, the liked item goes to full
     * opacity and reloads its animated image, the others drop to 30% and keep the static image,
     * and the label shows the formatted count in place of the name. With no like active, item i
     * returns to full opacity and every item reloads its animated image and name.
     */
    private void checkEmotionState(ArrayList<Emotion> list, final int i, final boolean isClickLike) {
        Log.v("777",isClickLike+"");
        mIvEmotionContentView[i].setImageResource(sWebpStaticImgId[i]);
        if (isClickLike) {
            if (list.get(i).mIsLike == 1) {
                mIvEmotionContentView[i].setAlpha(1.0f);
                mTvEmotionContentView[i].setAlpha(1.0f);
                getWebpAnim(i);
            } else {
                mIvEmotionContentView[i].setAlpha(0.3f);
                mTvEmotionContentView[i].setAlpha(0.3f);
            }
            mTvEmotionContentView[i].setText(StringUtil.FixWordsPublic(list.get(i).mEmotionCnt));
        } else {
            for (int j = 0; j < 6; j++) {
                mIvEmotionContentView[i].setAlpha(1.0f);
                mTvEmotionContentView[i].setAlpha(1.0f);
                getWebpAnim(j);
            }
        }
    }

    /**
     * Adds a short-lived AddEmotionView2 whose target y grows by one flower height per index: the
     * top offset plus the xlength_32 height plus the index times the xlength_42 height plus the
     * xlength_2 margin. The view fades over 1000 ms but is removed at 800 ms.
     */
    private void showFlowerOpenGL(int mNowPos) {
        int destY = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_16);//margin top
        int openGlHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_32);
        int sFlowerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_42);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_2);
        destY = destY + openGlHeight + (sFlowerHeight * (mNowPos)) + margin;
        final AddEmotionView2 addEmotionView = new AddEmotionView2(mContext, destY);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DpUtil.dp2px(18.0f));
        ((ViewGroup) mContentView).addView(addEmotionView, rParams);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(1000);
        addEmotionView.setAnimation(alphaAnimation);

        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(addEmotionView != null){
                    ((ViewGroup) mContentView).removeView(addEmotionView);
                }
            }
        }, 800);

    }

    private Handler mMainHandler;
    /**
     * Created once per view, so removeCallbacks in onTouch targets the same handler that posted
     * the runnables; removing through a different Handler would not cancel them.
     */
    private Handler getMainHandler(){
        if(mMainHandler == null){
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }


    /**
     * For an out-of-range mTouchPos, the position comes from icon 0, but mTouchPos is still passed
     * as the emotion index.
     */
    private void newSetOpenGlAnimation(int type) {
        if(mTouchPos<mIvEmotionContentView.length && mTouchPos >= 0) {
            setOpenGlAnimation(mIvEmotionContentView[mTouchPos], mTouchPos, type);
        } else {
            setOpenGlAnimation(mIvEmotionContentView[0], mTouchPos, type);
        }
    }
}
