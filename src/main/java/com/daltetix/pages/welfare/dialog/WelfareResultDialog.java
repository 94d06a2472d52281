/*
 * Shows a centered result sheet after welfare is claimed, in one of two forms chosen in the
 * constructor. A new user gets the slogan card, which loads an animated image from the fixed URL,
 * plays it once and closes itself two seconds after it ends or fails to load. Others get the
 * result card with a day or night image and the message, and show scales that card in and dims the
 * window.
 */
package com.daltetix.pages.welfare.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WelfareResultDialog extends YCenterSheet implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private View mResultView;

    private View mNewUserSloganView;


    private TextView mResultTv1;
    private ImageView mResultIv;


    private ImageView mNewUserSloganImgv;

    private String mWelfareNightImgUrl;
    private String mWelfareDayImgUrl;
    private String mWelfareMsg;

    /**
     * Fixed at construction and read by initView and show, so the form never changes for an
     * instance.
     */
    private boolean mIsNewUser;

    /**
     * Only the new-user card loads this address; the day and night URLs are used by the result
     * card alone.
     */
    private static final String URL = "http://image-host.example/boss/5793_%E9%A2%86%E5%8F%96%E7%A6%8F%E5%88%A9%E5%90%8Etoast.webp";

    public WelfareResultDialog(Context context, String url,String welfareNightImgUrl, String msg, boolean isNewUser) {
        super(context);
        mContext = context;
        mWelfareDayImgUrl = url;
        mWelfareNightImgUrl = welfareNightImgUrl;
        mWelfareMsg = msg;
        mIsNewUser = isNewUser;
        // initView reads mIsNewUser, both URLs and the message, so they are all assigned before
        // this call.
        initView();
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_welfare_result, null);
        mResultView = mView.findViewById(R.id.result);
        mNewUserSloganView = mView.findViewById(R.id.result_new_card);
        // Exactly one of the two cards is visible, and only that card's views are looked up below.
        if(mIsNewUser) {
            mResultView.setVisibility(View.GONE);
            mNewUserSloganView.setVisibility(View.VISIBLE);
        } else {
            mResultView.setVisibility(View.VISIBLE);
            mNewUserSloganView.setVisibility(View.GONE);
        }

        if(mIsNewUser) {
            mNewUserSloganImgv = mView.findViewById(R.id.imgv_new_card);
            loadImg(mNewUserSloganImgv);
        } else {
            mResultIv = mView.findViewById(R.id.donate_result_iv);
            // Night mode (setting 1) prefers the night URL and falls back to the day URL when the
            // night one is empty; day mode always uses the day URL.
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            if(isNight) {
                if(!TextUtils.isEmpty(mWelfareNightImgUrl)) {
                    GlideLoaderUtil.load(mResultIv, mWelfareNightImgUrl, R.drawable.dialog_welfare_result, R.drawable.dialog_welfare_result);
                } else {
                    GlideLoaderUtil.load(mResultIv, mWelfareDayImgUrl, R.drawable.dialog_welfare_result, R.drawable.dialog_welfare_result);
                }
            } else {
                GlideLoaderUtil.load(mResultIv, mWelfareDayImgUrl, R.drawable.dialog_welfare_result, R.drawable.dialog_welfare_result);
            }
            mResultTv1 = mView.findViewById(R.id.donate_result_tv);
            // An empty or null message leaves the layout's own text in place.
            if(!TextUtils.isEmpty(mWelfareMsg)) {
                mResultTv1.setText(mWelfareMsg);
            }
        }

        setContentView(mView);

        return mView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The new-user card gets neither the scale animation nor the dim, since mResultView is
        // hidden in that form.
        if(!mIsNewUser) {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.center_scale);
            mResultView.startAnimation(shake);
            QDDialogUtil.setDimAmount(getWindow());
        }
    }
    @Override
    public void onClick(View view) {
    }

    /**
     * A failed load shows the error drawable and starts the close timer at once. On success a webp
     * is limited to one loop and the timer starts when that loop ends; any other drawable type
     * starts no timer, so the dialog stays open. Both listener methods return false, letting Glide
     * place the result into the view.
     */
    public void loadImg(ImageView imgView) {
        GlideApp.with(imgView)
                .load(URL)
                .error(R.drawable.login_success_new_user_welfare_slogan)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        setTimerText();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof WebpDrawable) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            // A single loop means onAnimationEnd fires once, so the timer is
                            // started once per load.
                            webpDrawable.setLoopCount(1);

                            webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    setTimerText();
                                }
                            });
                        }
                        return false;
                    }
                })
                .into(imgView);
    }

    /**
     * Waits 2000 ms on RxJava's default timer scheduler, then dismisses on the main thread. The
     * Disposable is not kept, so nothing here cancels the timer.
     */
    private void setTimerText() {
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long tick) {
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
