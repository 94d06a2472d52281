/*
 * Hosts a bookshelf view inside a fragment and manages a login prompt above it. When its view is
 * created it registers on the event bus, and in onDestroy it unregisters. Lifecycle callbacks
 * (resume, pause, destroy, hide/show) are forwarded to the bookshelf view. The prompt's text and
 * visibility are set at creation from the welfare state, then updated by bookshelf events.
 * Clicking the prompt starts quick login with a code that depends on whether the user counts as
 * new.
 */
package com.daltetix.rn.reactviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.R;
import com.daltetix.base.BaseFragment;
import com.daltetix.event.BookShelfEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.view.support.QDFontTextView;
import com.tencent.matrix.trace.core.AppMethodBeat;

import org.greenrobot.eventbus.Subscribe;

public class RNMainBookShelfFragment extends BaseFragment {
    protected View root = null;
    private RNMainBookShelfView mRNMainBookShelfView;
    private QDFontTextView loginView;
    /**
     * Read by the click listener to pick the quick-login code, 100 when true and 99 otherwise.
     * onCreateView only ever sets it to true; handleBookShelfEvent sets it either way.
     */
    private boolean mIsNewUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppMethodBeat.i(67730);
        root = setupContentView(inflater);
        mRNMainBookShelfView = root.findViewById(R.id.book_shelfview);
        setupViews(root);
        // Paired with the unregister in onDestroy, so handleBookShelfEvent can run from here until
        // the fragment is destroyed.
        BusProvider.getInstance().register(this);
        loginView = (QDFontTextView) root.findViewById(R.id.login);
        // Example: login type 20 with hasReceiveWelfare 0 marks a new user and shows the freshman
        // text. Login type 19, or any nonzero welfare value, leaves the text as inflated and the
        // flag false.
        if (WelfareState.getInstance().getLoginType() >= 20 && WelfareState.getInstance().getHasReceiveWelfare() == 0) {
            mIsNewUser = true;
            loginView.setText(R.string.go_login_freshman);
        }
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(67785);
                if (mIsNewUser) {
                    Navigator.quickLogin(getContext(), 100);
                } else {
                    Navigator.quickLogin(getContext(), 99);
                }
                // The click statistic is recorded whichever login code was used.
                BookShelfStatistic.statisticClickBookshelfSigninenter(1);
                AppMethodBeat.o(67785);
            }
        });
        AppMethodBeat.o(67730);
        return root;
    }


    protected View setupContentView(LayoutInflater inflater) {
        AppMethodBeat.i(67731);
        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.fragmrnt_main_bookshelf, null);
        AppMethodBeat.o(67731);
        return view;
    }

    private void setupViews(View view) {

    }

    @Override
    public void onResume() {
        AppMethodBeat.i(67732);
        super.onResume();
        // The view is null if the layout has no view with this id, so each forwarded call is
        // guarded.
        if (mRNMainBookShelfView != null) {
            mRNMainBookShelfView.onResume();
        }
        // The history tip is checked only while the fragment is visible, so a resume while hidden
        // forwards onResume alone.
        if (isVisible()) {
            if (mRNMainBookShelfView != null) {
                mRNMainBookShelfView.checkShowBookHistoryTip();
            }
        }
        AppMethodBeat.o(67732);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(67733);
        super.onPause();
        if (mRNMainBookShelfView != null) {
            mRNMainBookShelfView.onPause();
        }
        AppMethodBeat.o(67733);
    }


    @Override
    public void onDestroy() {
        AppMethodBeat.i(67734);
        super.onDestroy();
        if (mRNMainBookShelfView != null) {
            mRNMainBookShelfView.onDestroy();
        }
        BusProvider.getInstance().unregister(this);
        AppMethodBeat.o(67734);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        AppMethodBeat.i(67735);
        super.onHiddenChanged(hidden);
        // Hiding the fragment calls outBookShel and showing it calls inBookShel, mirroring the
        // user leaving or returning to the shelf.
        if (hidden) {
            if (mRNMainBookShelfView != null) {
                mRNMainBookShelfView.outBookShel();
            }
        } else {
            if (mRNMainBookShelfView != null) {
                mRNMainBookShelfView.inBookShel();
            }
        }
        AppMethodBeat.o(67735);
    }

    @Subscribe
    public void handleBookShelfEvent(BookShelfEvent bookShelfEvent) {
        AppMethodBeat.i(67736);
        // Codes 1003 and 1005 refresh the prompt, 1002 and 1004 hide it, and any other code leaves
        // it unchanged.
        if (bookShelfEvent.code == 1003
                || bookShelfEvent.code == 1005) {
            // loginView is null until onCreateView has run, so an early event does nothing.
            if (loginView != null) {
                if (QDUserManager.getInstance().isLogin()) {
                    loginView.setVisibility(View.GONE);
                } else {
                    // Unlike onCreateView, this recomputes the flag both ways, so a user who has
                    // received welfare goes back to code 99 and the plain login text.
                    if (WelfareState.getInstance().getLoginType() >= 20
                            && WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                        mIsNewUser = true;
                        loginView.setText(R.string.go_login_freshman);
                    } else {
                        mIsNewUser = false;
                        loginView.setText(R.string.go_login);
                    }
                    // The exposure statistic is recorded each time the prompt is shown for a
                    // logged-out user.
                    BookShelfStatistic.statisticBookshelfSigninenter(1);
                    loginView.setVisibility(View.VISIBLE);
                }

            }
        } else if (bookShelfEvent.code == 1002
                || bookShelfEvent.code == 1004) {
            if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }
        }
        AppMethodBeat.o(67736);
    }
}
