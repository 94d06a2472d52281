/*
 * Shows a full-screen dialog with three recommended books, lets the user cycle through the list or
 * claim the shown books, and reports statistics. The book id and ReadRecommendBean travel in the
 * arguments bundle from createInstance, are read back in onCreate, and onCreateView binds the
 * views and hands the items to RecommendBooksView. The result of a claim comes back through
 * OnReceiveBookCallback, which swaps the buttons for the after-receive layout. For a logged-in
 * user, show stores the date and the user and book ids in Hawk, and a close without a claim
 * increments a per-user cancel counter there.
 */
package com.daltetix.pages.recommend.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.daltetix.R;
import com.daltetix.http.model.readrecommend.ReadRecommendBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.DateTimeUtil;
import com.daltetix.view.FontTextView;

/**
 * 读者推书弹窗
 */
public class BookRecommendDialog extends DialogFragment implements DialogInterface.OnDismissListener {
    public static final String RECOMMEND_TAG = "BookRecommendDialog";
    private RecommendBooksView mRecommendBooksView;
    private RelativeLayout mReceiveButton;
    private RelativeLayout mAfterReceiveLayout;
    private FontTextView mRecommendRatio;
    private FontTextView mSwitchBook;
    private RelativeLayout cancel;
    private RelativeLayout mMiddleBg;
    private RelativeLayout mNightCover;
    private View rootView;
    private DialogInterface.OnDismissListener mDismissListener;
    private static final String EXTRA_BOOKID = "extra_bookId";
    private static final String EXTRA_READ_RECOMMEND_DATA = "extra_read_recommend";
    /**
     * Set when a claim request starts and cleared by either callback, so repeated taps cannot send
     * a second claim and switching is blocked while a request is pending.
     */
    private boolean mClickedReceive = false;
    private long mBookId;
    private ReadRecommendBean mReadRecommendBean;

    /**
     * Passing the values through the arguments bundle lets the fragment read them again when the
     * FragmentManager recreates it.
     */
    public static BookRecommendDialog createInstance(long bookId, ReadRecommendBean data) {
        BookRecommendDialog recommendDialog = new BookRecommendDialog();
        Bundle args = new Bundle();
        args.putLong(EXTRA_BOOKID, bookId);
        args.putParcelable(EXTRA_READ_RECOMMEND_DATA, data);
        recommendDialog.setArguments(args);
        return recommendDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBookId = arguments.getLong(EXTRA_BOOKID);
            mReadRecommendBean = arguments.getParcelable(EXTRA_READ_RECOMMEND_DATA);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                if (getActivity() == null) {
                    return;
                }
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.2f;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
                window.setAttributes(params);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width becomes the screen width in pixels, while the height keeps the
                // MATCH_PARENT value set above.
                getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                FullScreenImmersiveUtil.hideSystemUI(getDialog().getWindow().getDecorView());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation from saved state the dialog dismisses itself rather than showing again; a
        // view is still built and returned.
        if (savedInstanceState != null) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // A window feature must be requested before content is attached, which is why this
                // runs before the view is inflated.
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        rootView = inflater.inflate(R.layout.book_recommend_dialog, null);
        // A tap on the root counts as a close when the layout's root carries the id root_view,
        // which the listener's switch matches.
        rootView.setOnClickListener(mOnClickListener);
        mRecommendRatio = rootView.findViewById(R.id.recommend_ratio_tv);
        mRecommendBooksView = rootView.findViewById(R.id.recommend_books);
        mReceiveButton = rootView.findViewById(R.id.receive_button);
        mSwitchBook = rootView.findViewById(R.id.tv_switch);
        cancel = rootView.findViewById(R.id.cancel_ll);
        mMiddleBg = rootView.findViewById(R.id.middle_bg);
        mAfterReceiveLayout = rootView.findViewById(R.id.after_receive_layout);
        mNightCover = rootView.findViewById(R.id.night_cover);
        mRecommendBooksView.setCallback(mOnReceiveBookCallback);
        cancel.setOnClickListener(mOnClickListener);
        mSwitchBook.setOnClickListener(mOnClickListener);
        mReceiveButton.setOnClickListener(mOnClickListener);
        mMiddleBg.setOnClickListener(mOnClickListener);
        // Without a bean the ratio text is left unset and the book tiles stay empty.
        if (mReadRecommendBean != null) {
            mRecommendRatio.setText(getString(R.string.recommend_ratio, mReadRecommendBean.readRatio));
            mRecommendBooksView.setDataList(mReadRecommendBean.items, mBookId);
        }
        checkNightMode();
        return rootView;
    }

    /**
     * When the night setting equals 1, a half-transparent dark cover (alpha 0x80) is shown and
     * raised above all sibling views.
     */
    private void checkNightMode() {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (isNight) {
            mNightCover.setVisibility(View.VISIBLE);
            mNightCover.setBackgroundColor(0x80222222);
            mNightCover.bringToFront();
        }
    }

    /**
     * Becomes true after a successful claim; addCancelTimes then stops counting closes.
     */
    private boolean mHasReceive = false;
    View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.root_view:
            case R.id.cancel_ll:
                // The cancel counter is updated before dismissal, while the fragment still holds
                // mHasReceive.
                addCancelTimes();
                TogetherStatistic.statisticRecommendDialogCloseClick(mBookId + "", "reader");
                dismissAllowingStateLoss();
                break;
            case R.id.receive_button:
                if (mRecommendBooksView != null && !mClickedReceive) {
                    mClickedReceive = true;
                    mRecommendBooksView.receiveBooks();
                }
                break;
            case R.id.tv_switch:
                // Switching is refused while a claim is in flight, so the tiles cannot change
                // under a pending request.
                if (mRecommendBooksView != null && !mClickedReceive) {
                    TogetherStatistic.statisticRecommendDialogSwitchClick(mBookId + "", "reader");
                    mRecommendBooksView.resetItemData();
                }
                break;
            default:
                break;
        }
    };

    /**
     * Both outcomes clear mClickedReceive so a failed claim can be retried; success also hides the
     * switch and receive buttons, so the same books cannot be claimed twice.
     */
    OnReceiveBookCallback mOnReceiveBookCallback = new OnReceiveBookCallback() {
        @Override
        public void success() {
            mAfterReceiveLayout.setVisibility(View.VISIBLE);
            mSwitchBook.setVisibility(View.GONE);
            mReceiveButton.setVisibility(View.GONE);
            mClickedReceive = false;
            mHasReceive = true;
        }

        @Override
        public void fail() {
            mClickedReceive = false;
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Counts closes per user under a key built from the user id; Hawk's default of 0 means the
     * first close stores 1. Nothing is counted for guests or after a successful claim.
     */
    public void addCancelTimes() {
        if (!mHasReceive && QDUserManager.getInstance().isLogin()) {
            int cancelTimes = Hawk.get("recommend_dialog_cancel_click_" + QDUserManager.getInstance().getQDUserId(), 0) + 1;
            Hawk.put("recommend_dialog_cancel_click_" + QDUserManager.getInstance().getQDUserId(), cancelTimes);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDismissListener = onDismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (QDUserManager.getInstance().isLogin()) {
            Hawk.put("showed_recommend_dialog_date_" + QDUserManager.getInstance().getQDUserId(), DateTimeUtil.getCurrentDate());
            Hawk.put("showed_recommend_on_read_time_user_id", QDUserManager.getInstance().getQDUserId());
            Hawk.put("showed_recommend_on_read_time_book_id", getArguments() != null ? getArguments().getLong(EXTRA_BOOKID) : mBookId);
        }
        super.show(manager, tag);
    }

    /**
     * Reports the outcome of RecommendBooksView.receiveBooks back to the dialog.
     */
    public interface OnReceiveBookCallback {
        void success();

        void fail();
    }
}
