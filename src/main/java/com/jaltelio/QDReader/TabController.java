/*
 * Builds and switches the main screen's tab fragments. getTabFragment creates each page lazily and
 * stores it in the activity's fields, so the activity and this controller share one instance per
 * tab. A switch takes two calls in order: replaceFragment opens a transaction and queues the hide,
 * show or add steps, then commitTransaction commits it. Calling commitTransaction with nothing
 * pending does nothing.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.fragment.BookShelfFragment;
import com.jaltelio.QDReader.fragment.ProfileFragment;
import com.daltetix.webview.ui.QDWebViewFragment;

/**
 * The main screen's tab pages: 0 the shelf, 1 the book store, 2 welfare, 3 discover (web pages), 4
 * the profile. Each page is made the first time its tab is shown and kept; showing one hides the
 * others.
 */
class TabController {
    private final MainGroupActivity activity;
    private final FragmentManager fragmentManager;
    /**
     * The transaction that is open between replaceFragment and commitTransaction. It is null when
     * nothing is pending.
     */
    private FragmentTransaction transaction;

    TabController(MainGroupActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * The container argument is unused here. Any position outside 0 to 3, such as 4 or -1, returns
     * the profile page.
     */
    Object getTabFragment(View container, int position) {
        switch (position) {
            case 0:
                if (activity.bookShelfFragment == null) {
                    activity.bookShelfFragment = new BookShelfFragment();
                }
                return activity.bookShelfFragment;
            case 1:
                if (activity.bookStoreFragment == null) {
                    activity.bookStoreFragment = webPage(Urls.getH5HomePageUrl(), 1);
                }
                return activity.bookStoreFragment;
            case 2:
                if (activity.welfareFragment == null) {
                    activity.welfareFragment = webPage(Urls.getH5WelfarePageUrl(), 2);
                }
                return activity.welfareFragment;
            case 3:
                if (activity.findFragment == null) {
                    activity.findFragment = webPage(Urls.getH5CategoryPageUrl(), 3);
                }
                return activity.findFragment;
            default:
                if (activity.profileFragment == null) {
                    activity.profileFragment = new ProfileFragment();
                    // The check-in callback is attached only once, when the profile page is first
                    // made.
                    activity.profileFragment.setCheckInCallback(activity.statusCallback);
                }
                return activity.profileFragment;
        }
    }

    /**
     * Each web page receives its address under "url" and its tab index under "type". For example,
     * the welfare tab gets type 2.
     */
    private QDWebViewFragment webPage(String url, int type) {
        QDWebViewFragment page = new QDWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putInt("type", type);
        page.setArguments(arguments, activity);
        return page;
    }

    /** Puts the page in the container (added the first time, shown after) and hides the other pages. */
    void replaceFragment(View container, int position, Fragment fragment) {
        // Every call begins a new transaction and overwrites the field, so an earlier transaction
        // that was never committed is dropped.
        transaction = fragmentManager.beginTransaction();
        for (Fragment page : new Fragment[]{activity.bookShelfFragment, activity.bookStoreFragment,
                activity.welfareFragment, activity.findFragment, activity.profileFragment}) {
            // Only pages that are already added get hidden. The target is skipped so it is not
            // hidden and shown in the same transaction.
            if (page != null && page != fragment && page.isAdded()) {
                transaction.hide(page);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
    }

    void commitTransaction(View container) {
        if (transaction != null) {
            // Commits even after the activity's state has been saved, accepting that the change
            // may be lost on restore. Clearing the field makes a repeated call a no-op.
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }
}
