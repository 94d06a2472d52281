/*
 * Runs a two-page registration flow in a QDNoScrollViewPager: page 0 is a RegisterMobileInputView
 * and page 1 a RegisterMobileSetPasswordView, both built from the host activity. onCreateView
 * builds the pages and shows page 0. Afterwards showPage, showValidateInfo and resetInput let
 * other code drive the flow, and each depends on those views existing.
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
import com.jaltelio.QDReader.view.RegisterMobileInputView;
import com.jaltelio.QDReader.view.RegisterMobileSetPasswordView;

import java.util.ArrayList;

public class RegisterMobileFragment extends MainGroupFragment {

	Activity activity;
	View rootView;

	private BookPagerAdapter pagerAdapter;
	QDNoScrollViewPager viewPager;

	private RegisterMobileInputView inputView;
	private RegisterMobileSetPasswordView passwordView;

	ArrayList<View> pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored here because setupPages needs the activity to construct the page views.
		activity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register_mobile_activity, container, false);

		viewPager = (QDNoScrollViewPager)rootView.findViewById(R.id.mViewPager);
		setupPages();
		showPage(0);

		return rootView;
	}

	private void setupPages() {
		pages = new ArrayList<>();
		inputView = new RegisterMobileInputView(activity);
		inputView.reset();
		pages.add(inputView);

		passwordView = new RegisterMobileSetPasswordView(activity);
		pages.add(passwordView);

		pagerAdapter = new BookPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);

		// Page changes are reported to a listener holding this fragment.
		viewPager.setOnPageChangeListener(new RegisterMobilePageChangeListener(this));
	}

	public void showPage(int page) {
		// Animated switch; 0 is the input page and 1 the password page, in the order they were
		// added.
		viewPager.setCurrentItem(page, true);
	}

	/**
	 * Passes the text to the password page's validation label; ignored before the pages are built.
	 */
	public void showValidateInfo(String temp) {
		if (passwordView != null) {
			passwordView.setValidateInfosTextView(temp);
		}
	}

	/**
	 * Returns the input page to its reset state, as is done once when the pages are built.
	 */
	public void resetInput() {
		if (inputView != null) {
			inputView.reset();
		}
	}
}
