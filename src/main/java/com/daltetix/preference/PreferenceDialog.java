/*
 * Full-screen dialog that lets the user pick preference tags from a list passed in by the caller
 * or, when none is passed, fetched from the home service. createInstance packs the list and a
 * first-run flag into the arguments; onCreate unpacks them, onCreateView builds the layout and
 * wires the buttons, onStart stretches the window, and onResume fills PreferenceTagsView. The next
 * button hands the checked tags to PreferenceTagsView.receiveTags and may open the quick reader,
 * while skip reports the skip and calls the completion callback. The next button stays disabled
 * while no tag is checked, kept in step by the callback set on the tag view.
 */
package com.daltetix.preference;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.preference.PreferenceListBean;
import com.daltetix.util.AbTestUtil;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.Navigator;
import com.daltetix.view.support.QDFontTextView;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PreferenceDialog extends DialogFragment implements DialogInterface.OnDismissListener {


    private static final String TAG = "PreferenceDialog";
    private static final String EXTRA_IS_FIRST = "extra_read_recommend";
    private static final String EXTRA_PREFERENCE_LIST_BEAN = "extra_preference_list_bean";

    private View rootView;
    private View topOffsetView;
    private RelativeLayout tabTop;
    private ImageView btnBack;
    private PreferenceTagsView mPreferenceTagsView;
    private QDFontTextView mReceiveButton;
    private RelativeLayout mNightCover;
    private View cancel;
    private PreferenceListBean mPreferenceListBean;
    private DialogInterface.OnDismissListener mDismissListener;
    private PreferenceDialogCallback mPreferenceDialogCallback;

    public interface PreferenceDialogCallback {
        void onComplete();
    }

    /**
     * Event codes for TogetherStatistic.statisticPreferenceDialog; onCreateView passes
     * PREFERENCE_INIT by name, and the skip branch passes the literal 3, which equals
     * PREFERENCE_SKIP.
     */
    public static final int PREFERENCE_INIT = 0;
    public static final int PREFERENCE_CLICK = 1;
    public static final int PREFERENCE_COMMIT = 2;
    public static final int PREFERENCE_SKIP = 3;

    private boolean mIsFirst = false;
    /**
     * One-shot guard: it is set on the first next click, so repeated taps cannot submit the tags
     * twice.
     */
    private boolean mClickedReceive = false;

    /**
     * Shared by the back, next and skip buttons and by the tag view itself; a click whose view id
     * matches no case, such as the tag view's, does nothing beyond the tracing calls.
     */
    View.OnClickListener mOnClickListener = v -> {
        AppMethodBeat.i(67842);
        switch (v.getId()) {
            case R.id.btnBack:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_next:
                if (mPreferenceTagsView != null && !mClickedReceive) {
                    mClickedReceive = true;
                    // The dialog is dismissed before the tags are submitted. needReadRecommend is
                    // computed once and passed both to receiveTags and to the check below, so the
                    // two agree. The quick reader opens only when both it and mIsFirst are true;
                    // with mIsFirst false the tags are still submitted with the same flag.
                    dismissAllowingStateLoss();
                    boolean needReadRecommend = checkQuickReaderStatus();
                    mPreferenceTagsView.receiveTags(mIsFirst, needReadRecommend);
                    if (needReadRecommend && mIsFirst) {
                        Navigator.quickReader(getContext());
                    }
                }

                break;

            case R.id.tv_skip:
                dismissAllowingStateLoss();
                // Skip is the only path here that calls the completion callback; next and back do
                // not.
                if (mPreferenceDialogCallback != null) {
                    mPreferenceDialogCallback.onComplete();
                }
                TogetherStatistic.statisticPreferenceDialog(3, "");
                break;
        }
        AppMethodBeat.o(67842);
    };

    public PreferenceDialog() {
        AppMethodBeat.i(67829);
        AppMethodBeat.o(67829);
    }

    /**
     * Use this factory instead of the constructor, because fragment arguments survive recreation
     * and onCreate reads mIsFirst and the tag list back from them. A null bean makes the dialog
     * fetch its own list and show the top bar with the back button instead of the skip button.
     */
    public static PreferenceDialog createInstance(PreferenceListBean bean, boolean isFirst) {
        AppMethodBeat.i(67830);
        PreferenceDialog fragment = new PreferenceDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PREFERENCE_LIST_BEAN, bean);
        args.putBoolean(EXTRA_IS_FIRST, isFirst);
        fragment.setArguments(args);
        AppMethodBeat.o(67830);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(67831);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsFirst = bundle.getBoolean(EXTRA_IS_FIRST);
            mPreferenceListBean = bundle.getParcelable(EXTRA_PREFERENCE_LIST_BEAN);
        }
        AppMethodBeat.o(67831);
    }

    /**
     * Runs on every resume, not just the first, so returning to the dialog binds the passed list
     * again or sends a new request.
     */
    @Override
    public void onResume() {
        AppMethodBeat.i(67832);
        super.onResume();
        loadData();
        AppMethodBeat.o(67832);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(67833);
        super.onStart();
        // Needs both the dialog window and the activity; if either is missing, the window keeps
        // its default size.
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.2f;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width comes from the display metrics, while the height keeps the MATCH_PARENT
            // set in the attributes just above.
            getDialog().getWindow().setLayout(metrics.widthPixels,
                    getDialog().getWindow().getAttributes().height);
            // With a transparent window background, the layout's own drawing shows through, and
            // the system bars are hidden so the dialog covers the screen.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            FullScreenImmersiveUtil.hideSystemUI(getDialog().getWindow().getDecorView());

        }
        AppMethodBeat.o(67833);

    }

    /**
     * A deep-link launch always yields false, whatever the A/B status reports.
     */
    private boolean checkQuickReaderStatus() {
        AppMethodBeat.i(67834);
        boolean needReadRecommend = false;
        if (!AbTestUtil.isDeepLink) {
            needReadRecommend = AbTestUtil.getQuickStatus();
        }
        AppMethodBeat.o(67834);
        return needReadRecommend;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(67835);
        // Records that the dialog has been opened each time its view is created.
        setPreferenceSetting();

        // A saved state means the system recreated the fragment, so it dismisses itself instead of
        // reappearing; the rest of this method still runs and returns a view.
        if (savedInstanceState != null) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The window feature must be requested before the window gets its content, which is why
        // this runs here, before the view is returned.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.preference_recommend_select, null);

        topOffsetView = rootView.findViewById(R.id.title_bar);  //挖空填充
        // On API 19 and later the title_bar spacer is sized to the status bar height, so the
        // content below starts under the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int StatusBarHeight = LightStatusBarUtils.getStatusBarHeight(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHeight);
            topOffsetView.setLayoutParams(ll);
            topOffsetView.setVisibility(View.VISIBLE);
        }
        tabTop = rootView.findViewById(R.id.tabTop);
        btnBack = rootView.findViewById(R.id.btnBack);
        mReceiveButton = rootView.findViewById(R.id.tv_next);
        cancel = rootView.findViewById(R.id.tv_skip);
        mPreferenceTagsView = (PreferenceTagsView) rootView.findViewById(R.id.preference);
        mNightCover = rootView.findViewById(R.id.night_cover);
        // A passed list shows the skip button; a fetched one shows the top bar with the back
        // button instead.
        if (mPreferenceListBean != null) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            tabTop.setVisibility(View.VISIBLE);

        }
        String[] colors = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mReceiveButton, colors);
        cancel.setOnClickListener(mOnClickListener);
        mReceiveButton.setOnClickListener(mOnClickListener);
        mPreferenceTagsView.setOnClickListener(mOnClickListener);
        btnBack.setOnClickListener(mOnClickListener);

        // Each time the tag view invokes this callback, the next button is enabled or disabled
        // from the current checked count.
        mPreferenceTagsView.setCallback(() -> {
            AppMethodBeat.i(67843);
            Log.e(TAG, "getCheckedCount:" + mPreferenceTagsView.getCheckedCount());
            setSelectTagsStatus(mPreferenceTagsView.getCheckedCount() > 0);
            AppMethodBeat.o(67843);
        });

        // Runs after the theme gradient is applied above, so in night mode its button background
        // replaces that gradient.
        checkNightMode();
        TogetherStatistic.statisticPreferenceDialog(PREFERENCE_INIT, "");
        AppMethodBeat.o(67835);
        return rootView;
    }


    /**
     * With selected false the button is disabled and drawn at 30% opacity; e.g. unchecking the
     * last tag gives a count of 0 and dims it. The null check makes this safe to call before
     * onCreateView.
     */
    public void setSelectTagsStatus(boolean selected) {
        AppMethodBeat.i(67836);
        if (mReceiveButton != null) {
            mReceiveButton.setEnabled(selected);
            mReceiveButton.setAlpha(selected ? 1f : 0.3f);
        }
        AppMethodBeat.o(67836);
    }

    private void loadData() {
        AppMethodBeat.i(67837);
        // A passed list is bound at once; otherwise the list is requested, and a null body, a
        // network error or a business error each dismiss the dialog rather than leave it empty.
        if (mPreferenceListBean != null) {
            mPreferenceTagsView.setDataList(mPreferenceListBean.tagList, mPreferenceListBean.userList);
            setSelectTagsStatus(mPreferenceTagsView.getCheckedCount() > 0);
        } else {
            RetrofitManager.getInstance().getService(HomeService.class)
                    .getPreferenceList()
                    .subscribe(new ReadxSubscriber<PreferenceListBean>() {
                        @Override
                        protected void onSuccess(PreferenceListBean preferenceListBean) {
                            AppMethodBeat.i(67800);
                            if (preferenceListBean != null) {
                                mPreferenceTagsView.setDataList(preferenceListBean.tagList, preferenceListBean.userList);
                                setSelectTagsStatus(mPreferenceTagsView.getCheckedCount() > 0);
                            } else {
                                dismissAllowingStateLoss();
                            }
                            AppMethodBeat.o(67800);
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppMethodBeat.i(67801);
                            super.onError(e);
                            dismissAllowingStateLoss();
                            AppMethodBeat.o(67801);
                        }

                        @Override
                        protected void onBizError(HttpResult httpResult) {
                            AppMethodBeat.i(67802);
                            super.onBizError(httpResult);
                            dismissAllowingStateLoss();
                            AppMethodBeat.o(67802);
                        }
                    });
        }
        AppMethodBeat.o(67837);
    }


    /**
     * Only switches the cover on: in night mode it gets a translucent fill and is brought in front
     * of the other children, and the next button gets a night background.
     */
    private void checkNightMode() {
        AppMethodBeat.i(67838);
        boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (isNightMode) {
            mNightCover.setVisibility(View.VISIBLE);
            mNightCover.setBackgroundColor(0x80222222);
            mNightCover.bringToFront();
            mReceiveButton.setBackgroundResource(R.drawable.round_bg_100_ff98c2_to_ff6188_night);
        }
        AppMethodBeat.o(67838);
    }

    private void setPreferenceSetting() {
        AppMethodBeat.i(67839);
        QDConfig.getInstance().SetSetting("preferenceOpen", "true");
        AppMethodBeat.o(67839);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        AppMethodBeat.i(67840);
        // The caller's listener runs after the base class handles the dismissal, so it also fires
        // for the back, next and skip buttons and for load failures.
        super.onDismiss(dialog);

        if (mDismissListener != null)
            mDismissListener.onDismiss(dialog);
        AppMethodBeat.o(67840);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setPreferenceDialogCallback(PreferenceDialogCallback dialogCallback) {
        mPreferenceDialogCallback = dialogCallback;
    }

    /**
     * Shows the dialog, allowing state loss on commit.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        AppMethodBeat.i(67841);
        // The fragment is added without a container id, so its content lives only in the dialog
        // window.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag)
                .commitAllowingStateLoss();
        AppMethodBeat.o(67841);
    }

}
