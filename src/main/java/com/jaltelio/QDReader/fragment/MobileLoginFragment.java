/*
 * Hosts a two-page mobile login flow in a QDNoScrollViewPager: page 0 is an input view and page 1
 * a set-password view, both built from the host activity. onCreateView inflates the layout, builds
 * the pages and shows page 0. showPage and refreshInput let other code move between the pages and
 * reset the input, and both depend on the views created in onCreateView.
 */
package com.jaltelio.QDReader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.BookPagerAdapter;
import com.daltetix.view.QDNoScrollViewPager;
import com.jaltelio.QDReader.view.RegisterMobileInputView2;
import com.jaltelio.QDReader.view.RegisterMobileSetPasswordView2;

import java.util.ArrayList;

public class MobileLoginFragment extends MainGroupFragment {
    View rootView;

    Activity activity;

    private BookPagerAdapter pagerAdapter;
    QDNoScrollViewPager viewPager;

    private RegisterMobileInputView2 inputView;
    private RegisterMobileSetPasswordView2 passwordView;

    ArrayList<View> pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because setupPages needs the activity to construct the page views.
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_mobile_activity, container, false);

        viewPager = (QDNoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        setupPages();
        showPage(0);

        return rootView;
    }

    private void setupPages() {
        pages = new ArrayList<>();
        inputView = new RegisterMobileInputView2(activity);
        // Reset right after construction, so page 0 starts from its reset state.
        inputView.reset();
        pages.add(inputView);

        passwordView = new RegisterMobileSetPasswordView2(activity);
        pages.add(passwordView);

        pagerAdapter = new BookPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        // Page changes are reported to a listener holding this fragment.
        viewPager.setOnPageChangeListener(new MobileLoginPageChangeListener(this));
    }

    public void showPage(int page) {
        // Animated switch; index 0 is the input view and 1 the password view, matching the order
        // the pages were added.
        viewPager.setCurrentItem(page, true);
    }

    public void refreshInput() {
        // No-op before onCreateView has built the pages.
        if (inputView != null) {
            inputView.reset();
        }
    }

}
