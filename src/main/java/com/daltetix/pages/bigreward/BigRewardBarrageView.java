/*
 * Scrolls reward comments across the view as barrage items, one at a time, from right to left on
 * alternating rows. start posts to a Handler bound to the thread that built the view. Its
 * CODE_NEXT step inflates an item for the comment at currentIndex, animates it off the left edge
 * and schedules itself again after distanceTime. onPause and onResume stop and restart that chain
 * while keeping currentIndex, and cancle resets it. Item placement uses the width and height
 * recorded in onLayout, so items added before the first layout start at x 0 and y 0.
 */
package com.daltetix.pages.bigreward;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.daltetix.http.model.bigreward.BigRewadCommentInfoBean;
import com.daltetix.widget.CircleImageView;

import java.util.List;

public class BigRewardBarrageView extends FrameLayout {
    private String Tag = BigRewardBarrageView.class.getSimpleName();

    /**
     * setData stores this by reference, so CODE_NEXT reads the caller's own list and cancle
     * empties it.
     */
    private List<BigRewadCommentInfoBean.BigRewadComment> mBarrageViewBeanList;
    private int displayLines = 2;//弹幕行数
    /**
     * Holds only the most recently started item animator; earlier items keep running on their own
     * animators.
     */
    private ObjectAnimator anim;

    public BigRewardBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private boolean isRepeat = false;      //是否重复播放

    /**
     * Each item's crossing time in milliseconds. Every item travels the view width plus its own
     * width in this time, so wider items move faster.
     */
    private long animationTime = 10000;
    /**
     * Delay between items when isRandomDistanTime is false. With 10000 ms crossings, 10000 / 2500
     * gives about four items on screen at once.
     */
    private long distanceTime = 2500;        //两次加入弹幕的时间
    private boolean isRandomDistanTime = false;

    public void setData(List<BigRewadCommentInfoBean.BigRewadComment> list) {
        this.mBarrageViewBeanList = list;

    }

    private int currentIndex;
    private boolean isStart;//开始播放标志

    private final int CODE_START = 1000;//开始播放弹幕
    private final int CODE_NEXT = 1001;//播放下一个
    private final int CODE_END = 1002;//结束播放弹幕

    /**
     * 启动弹幕显示
     */
    public void start() {
        // Repeated calls while playing are ignored, so they do not start a second CODE_NEXT chain.
        if (isStart) {
            return;
        }
        isStart = true;
        handler.sendEmptyMessage(CODE_START);
    }

    /**
     * 继续播放弹幕
     */
    public void onResume() {
        // Resumes from currentIndex rather than from the start, because onPause leaves the index
        // untouched.
        if (!isStart) {
            isStart = true;
            handler.sendEmptyMessage(CODE_NEXT);
        }
    }

    /**
     * 暂停播放弹幕
     */
    public void onPause() {
        isStart = false;
        // Only the pending CODE_NEXT is dropped; items already on screen finish their animations.
        handler.removeMessages(CODE_NEXT);
    }

    /**
     * 停止播放弹幕
     */
    public void cancle() {
        isStart = false;
        // Resetting the index and emptying the list means a later start plays nothing until
        // setData supplies a non-empty list again.
        currentIndex = 0;
        if (mBarrageViewBeanList != null) {
            mBarrageViewBeanList.clear();
        }
        // Only the latest animator is cancelled with its listeners removed. removeAllViews then
        // takes every item off screen, including those whose animators are still running.
        if (anim != null) {
            anim.removeAllListeners();
            anim.cancel();
        }
        removeAllViews();
        handler.removeMessages(CODE_NEXT);
    }

    public void onDestroy() {
        cancle();
    }


    private LinearInterpolator linearInterpolator;

    private void addView(BigRewadCommentInfoBean.BigRewadComment bean) {
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_big_reward_brarrage_item, null);
        mainView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtil.dp2px(32)));
        mainView.setY(getItemRamdomY());
        mainView.setX(barrageViewWidth);
        TextView txName = (TextView) mainView.findViewById(R.id.tx_username);
        TextView txContent = (TextView) mainView.findViewById(R.id.tx_content);
        String userName = bean.nickName;
        String showUserName = "";
        // Names longer than six characters are cut to five characters plus "...", so "abcdefgh"
        // becomes "abcde...". A six-character name is shown whole.
        if (userName.length() > 6) {
            showUserName = userName.substring(0, 5) + "...";
        } else {
            showUserName = userName;
        }
        txName.setText(showUserName);
        txName.getPaint().setFakeBoldText(true);
        txContent.setText("打赏了 " + bean.content);
        // Measures with both dimensions unspecified. This happens after the texts are set, so
        // mainWidth includes the name and content.
        mainView.measure(0, 0);
        int mainWidth = mainView.getMeasuredWidth();
        CircleImageView iv = (CircleImageView) mainView.findViewById(R.id.iv_head);
        ImageUtils.requestBitmap(getContext(), bean.avatar, (errorCode, bitmap) -> {
            // Becomes the background when the avatar fails to load. It is also the fallback when
            // Palette finds no light muted swatch.
            int defaultColor = Color.parseColor("#e7ff6188");
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);

                try {
                    // Tint the item background with a color taken from the avatar
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        public void onGenerated(Palette palette) {
                            // The avatar's light muted color passes through changeColor, which
                            // keeps only its hue. Every item therefore gets an equally saturated
                            // and bright rounded background with 16 dp corners at alpha 230 of
                            // 255.
                            int color = palette.getLightMutedColor(defaultColor);
                            mainView.setGravity(Gravity.CENTER);
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(DpUtil.dp2px(16));
                            gd.setColor(changeColor(color));
                            gd.setAlpha(230);
                            mainView.setBackgroundDrawable(gd);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                mainView.setBackgroundColor(defaultColor);
            }
        });
        addView(mainView);
        if (linearInterpolator == null) {
            linearInterpolator = new LinearInterpolator();
        }
        // With a single value, the animation starts from the current translationX, which setX
        // above placed at the right edge. It ends at minus the item's width, so the item enters
        // from the right and leaves fully past the left edge.
        anim = ObjectAnimator.ofFloat(mainView, "translationX", -mainWidth);
        anim.setDuration(animationTime);
        anim.setInterpolator(linearInterpolator);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The item removes itself from the container at the end, so finished items do not
                // accumulate.
                animation.cancel();
                mainView.clearAnimation();
                removeView(mainView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Keeps the hue of colorValue and fixes saturation at 0.62 and value at 0.9. For a pale pink
     * input, the result is a stronger pink of the same hue. If the conversion throws, #ff6188 is
     * returned.
     */
    final int changeColor(int colorValue) {
        int color = Color.parseColor("#ff6188");
        try {
            float[] hsv = new float[3];
            Color.colorToHSV(colorValue, hsv);  //RGB色彩空间转HSV
            hsv[1] = 0.62f;
            hsv[2] = 0.9f;
            color = Color.HSVToColor(hsv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    private int barrageViewWidth, barrageViewHeight;
    private int lastLine;

    private float getItemRamdomY() {
        // Picks row 1..displayLines at random and retries until it differs from the previous row,
        // so with two rows items alternate. lastLine starts at 0, so the first pick may be either
        // row. Y is the row's top: a height of 64 with two rows gives 64/2*(line-1), which is 0 or
        // 32, with any remainder dropped by integer division.
        int line = lastLine;
        while (line == lastLine) {
            line = (int) (Math.random() * displayLines + 1);
        }
        float y = barrageViewHeight / displayLines * (line - 1);
        lastLine = line;
        return y;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        barrageViewWidth = getWidth();
        barrageViewHeight = getHeight();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_START:
                    handler.sendEmptyMessage(CODE_NEXT);
                    break;
                case CODE_NEXT:
                    // Being stopped, having no list, or reaching the end all route to CODE_END,
                    // and no further CODE_NEXT is scheduled from here.
                    if (!isStart || mBarrageViewBeanList == null || currentIndex >= mBarrageViewBeanList.size()) {
                        handler.sendEmptyMessage(CODE_END);
                        break;
                    }
                    BigRewadCommentInfoBean.BigRewadComment bean = mBarrageViewBeanList.get(currentIndex);
                    addView(bean);
                    currentIndex++;
                    long delayTime = distanceTime;
                    if (isRandomDistanTime) {
                        // Math.random()*5+3 lies in [3,8) and the cast truncates it to 3..7, so
                        // the random delay is 600 to 1400 ms in steps of 200.
                        delayTime = (long) (Math.random() * 5 + 3) * 200;
                    }
                    handler.sendEmptyMessageDelayed(CODE_NEXT, delayTime);
                    break;
                case CODE_END:
                    Log.d(Tag, "CODE_END");
                    // Restarts from index 0 only when repeating is on and at least one item was
                    // played. An empty list leaves currentIndex at 0 and so does not loop.
                    if (isRepeat && currentIndex != 0) {
                        currentIndex = 0;
                        handler.sendEmptyMessage(CODE_NEXT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
