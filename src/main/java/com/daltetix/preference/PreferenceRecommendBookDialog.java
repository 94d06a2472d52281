/*
 * Fetches a recommended-book list each time the dialog resumes and passes it to
 * PreferenceBooksView; a null payload, a network error or a business error dismisses the dialog
 * instead. onCreateView inflates the layout, routes the backdrop, cancel and receive taps through
 * one shared listener, applies night styling and reports an exposure statistic. onStart then
 * stretches the window across the screen, makes its background transparent and hides the system
 * UI. Tapping receive closes the dialog, adds the books to the shelf at most once per instance and
 * opens the bookshelf route, and every dismissal is forwarded to an optional outside listener.
 */
package com.daltetix.preference;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.daltetix.R;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.preference.PreferenceRecommendBookListBean;
import com.daltetix.util.Navigator;

public class PreferenceRecommendBookDialog extends DialogFragment implements DialogInterface.OnDismissListener {

    private View rootView;
    private DialogInterface.OnDismissListener mDismissListener;

    /**
     * Set on the first receive tap so that addBookShelf runs at most once per dialog instance,
     * even if taps repeat before the dialog is gone.
     */
    private boolean mClickedReceive = false;
    private boolean mHasReceive = false;
    private RelativeLayout mReceiveButton;
    private RelativeLayout cancel;
    private PreferenceBooksView mPreferenceBooksView;

    private RelativeLayout mNightCover;


    public interface OnReceivePreferenceCallback {
        void success();

        void fail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the request here rather than once at creation means every return to the
        // foreground fetches and resets the book list again.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null && getActivity() != null) {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.dimAmount = 0.2f;
                wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                wlp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.TOP;
                window.setAttributes(wlp);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The width is the display's pixel width; the height is read back from the
                // attributes set just above, so it stays MATCH_PARENT.
                getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                FullScreenImmersiveUtil.hideSystemUI(getDialog().getWindow().getDecorView());
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null bundle means the fragment was recreated by the system; mDismissListener is
        // not saved, so the recreated copy closes itself, and the state-loss variant avoids an
        // exception when state is already saved.
        if (null != savedInstanceState) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getDialog() != null && null != getDialog().getWindow()) {
            // The no-title feature has to be requested before the dialog's content is set, which
            // happens after this method returns the view.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(R.layout.preference_recommend_dialog, null);
        mReceiveButton = rootView.findViewById(R.id.receive_button);
        cancel =rootView.findViewById(R.id.cancel_ll);
        mNightCover =rootView.findViewById(R.id.night_cover);
        mPreferenceBooksView =rootView.findViewById(R.id.recommend_books);

        // Registering the root makes it consume taps on the backdrop, while the switch acts only
        // on the cancel and receive ids.
        rootView.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);
        mReceiveButton.setOnClickListener(mOnClickListener);

        // Lets the books view close this dialog through its own callback.
        mPreferenceBooksView.setCallback(this::dismissAllowingStateLoss);

        checkNightMode();
        TogetherStatistic.statisticRecommendDialogExposure("", CloudConfig.getInstance().getReadRecommendType(), "preference");
        return rootView;

    }

    private void loadData() {
        RetrofitManager.getInstance().getService(HomeService.class).readPreferenceBooks()
                .subscribe(new ReadxSubscriber<PreferenceRecommendBookListBean>() {
            @Override
            protected void onSuccess(PreferenceRecommendBookListBean data) {
                // A successful call with a null body is treated like a failure; otherwise the list
                // and its background image go to the view together.
                if (data != null) {
                    mPreferenceBooksView.setDataList(data.bookList, data.bgImg);
                }else {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissAllowingStateLoss();
            }

            @Override
            protected void onBizError(HttpResult<PreferenceRecommendBookListBean> result) {
                super.onBizError(result);
                dismissAllowingStateLoss();
            }
        });
    }

    private void checkNightMode() {
        // Only a setting value of exactly 1 counts as night; there is no else branch, so day mode
        // keeps the layout's own styling.
        boolean night = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (night) {

            mNightCover.setVisibility(View.VISIBLE);
            mNightCover.setBackgroundColor(0x80222222);
            // Raises the cover above its siblings so the tint sits over the books and buttons.
            mNightCover.bringToFront();
            mReceiveButton.setBackgroundResource(R.drawable.round_bg_100_ff98c2_to_ff6188_night);

        }
    }

    View.OnClickListener mOnClickListener = (v) -> {

        switch (v.getId()) {
            case R.id.cancel_ll:
                dismissAllowingStateLoss();
                TogetherStatistic.statisticRecommendDialogCloseClick("", "preference");
                break;
            case R.id.receive_button:
                // The dialog is closed first; its removal transaction is committed asynchronously,
                // so getContext() is still available for the navigation below.
                dismissAllowingStateLoss();
                if (null != mPreferenceBooksView && !mClickedReceive) {
                    mClickedReceive = true;
                    mPreferenceBooksView.addBookShelf();
                }
                /* 跳转书架 */
                Navigator.to(getContext(), "/bookshelf");
                break;
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call keeps DialogFragment's own removal handling; the outside listener is
        // called after it and gets the same dialog object.
        super.onDismiss(dialog);
        if (null != mDismissListener) {
            mDismissListener.onDismiss(dialog);
        }
    }


    /**
     * Holds a single listener, so a second call replaces the first; it must be set before
     * dismissal to be notified.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }
}
