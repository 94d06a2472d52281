/*
 * Shows a paged set of book lists for one book id taken from the intent. With BookType "qd", three
 * BookItemView pages and the tab strip are shown. With any other type, only the second and third
 * pages appear and the tab strip is hidden. switchTab recolours the tabs, rebuilds the cursor and
 * moves the pager; loadPage gives one page its URL and request mode and then calls its initViews.
 * The page-change and click listeners are built with this activity, which exposes switchTab and
 * loadPage to the package.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.BookPagerAdapter;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.view.BookItemView;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.view.TabCursorHelper;
import com.jaltelio.QDReader.widget.QDImageView;

import java.util.ArrayList;

public class BookLastPageBookShortageActivity extends
	BaseActivity {
	private long bookId;
	/**
	 * Stays "-1" when the intent has no "QDBookId" extra; that does not equal "qd", so the screen
	 * uses two-page mode.
	 */
	String bookType = "-1";
	// 封装传递过来的数据
	private Intent intent;
	private TextView backButton;
	private TextView titleView;
	private LinearLayout tabContentLayout;
	private TextView tabOneText;
	private TextView tabTwoText;
	private TextView tabThreeText;
	private QDImageView cursorImage;

	private ArrayList<View> pageViews;
	private BookItemView firstBookItem;
	private BookItemView secondBookItem;
	private BookItemView thirdBookItem;

	TabCursorHelper tabCursor;
	private BookPagerAdapter pagerAdapter;
	private QDViewPager viewPager;

	private void parseIntent() {
		// 得到传递过来的数据
		intent = getIntent();

		// BookType is read only when "QDBookId" is present; otherwise bookId keeps its default of
		// 0.
		if (intent.hasExtra("QDBookId")) {
			bookId = intent.getLongExtra("QDBookId", 0);
			bookType = intent.getStringExtra("BookType");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_lastpage_book_shortage_layout);
		// 得到传递的参数。
		parseIntent();
		// 初始化各个控件
		initViews();
	}

	// ViewPager即时更新
	ViewPager.OnPageChangeListener pageChangeListener
		= new TabPageChangeListener(this);

	// 导航点击事件
	View.OnClickListener tabClickListener = new TabClickListener(this);

	private void initViews() {
		backButton = (TextView) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.title);
		tabContentLayout = (LinearLayout) findViewById(R.id.tongleiContent);
		tabOneText = (TextView) findViewById(R.id.tap_switch_txt_one);
		tabTwoText = (TextView) findViewById(R.id.tap_switch_txt_two);
		tabThreeText = (TextView) findViewById(R.id.tap_switch_txt_three);

		cursorImage = (QDImageView) findViewById(R.id.imgCursor);
		// The cursor helper is created for three tabs starting at tab 0; switchTab replaces it
		// each time the tab changes.
		tabCursor = new TabCursorHelper(this, cursorImage, 3, 0);

		viewPager = (QDViewPager) findViewById(R.id.container_viewpager);
		// The back button shares the tab click listener, so that listener must handle btnBack as
		// well as the three tabs.
		backButton.setOnClickListener(tabClickListener);
		tabOneText.setOnClickListener(tabClickListener);
		tabTwoText.setOnClickListener(tabClickListener);
		tabThreeText.setOnClickListener(tabClickListener);

		titleView.setText(getResources()
			.getString(R.string.shuhuang_jiuji_zhan));

		firstBookItem = new BookItemView(this);
		secondBookItem = new BookItemView(this);
		thirdBookItem = new BookItemView(this);
		pageViews = new ArrayList<View>();
		// In two-page mode the pager positions shift: position 0 holds secondBookItem and position
		// 1 holds thirdBookItem. updateTabColors and loadPage translate indexes to match.
		if (bookType.equals("qd")) {
			tabContentLayout.setVisibility(View.VISIBLE);
			pageViews.add(firstBookItem);
			pageViews.add(secondBookItem);
			pageViews.add(thirdBookItem);
		} else {
			tabContentLayout.setVisibility(View.GONE);
			pageViews.add(secondBookItem);
			pageViews.add(thirdBookItem);
		}
		// 创建ViewPager适配器
		pagerAdapter = new BookPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Only position 0 is selected and loaded here; the other pages get their URL only when
		// loadPage is called for their index.
		switchTab(0);
		loadPage(0);
	}

	/**
	 * Two-page mapping: index 0 highlights tabTwo and sets up secondBookItem; index 1 highlights
	 * tabThree and sets up thirdBookItem. Any other index changes nothing.
	 */
	private void updateTabColors(int index) {
		if (index == 0) {
			tabTwoText.setTextColor(getResources()
				.getColor(R.color.TextColorBlack));
			tabThreeText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			tabOneText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			secondBookItem
				.setFromClass(BookLastPageBookShortageActivity.class);
			secondBookItem.setParentCtx(this);
		} else if (index == 1) {
			tabThreeText.setTextColor(getResources()
				.getColor(R.color.TextColorBlack));
			tabTwoText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			tabOneText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			thirdBookItem
				.setFromClass(BookLastPageBookShortageActivity.class);
			thirdBookItem.setParentCtx(this);
		}
	}

	/**
	 * Three-page mapping is direct: index 0, 1 or 2 shows its own tab in TextColorBlack and the
	 * other two in bst_top_text. It also gives the matching page this activity and class as its
	 * source.
	 */
	private void updateQdTabColors(int index) {
		if (index == 0) {
			tabOneText.setTextColor(getResources()
				.getColor(R.color.TextColorBlack));
			tabTwoText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			tabThreeText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			firstBookItem
				.setFromClass(BookLastPageBookShortageActivity.class);
			firstBookItem.setParentCtx(this);
		} else if (index == 1) {
			tabTwoText.setTextColor(getResources()
				.getColor(R.color.TextColorBlack));
			tabThreeText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			tabOneText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			secondBookItem
				.setFromClass(BookLastPageBookShortageActivity.class);
			secondBookItem.setParentCtx(this);

		} else if (index == 2) {
			tabThreeText.setTextColor(getResources()
				.getColor(R.color.TextColorBlack));
			tabTwoText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			tabOneText.setTextColor(getResources().getColor(
				R.color.bst_top_text));
			thirdBookItem
				.setFromClass(BookLastPageBookShortageActivity.class);
			thirdBookItem.setParentCtx(this);
		}
	}

	final void switchTab(int index) {
		if (bookType.equals("qd")) {
			updateQdTabColors(index);
		} else {
			updateTabColors(index);
		}
		// A new helper is built on every switch, always for three tabs, even in two-page mode.
		tabCursor = new TabCursorHelper(this, cursorImage, 3, index);
		viewPager.setCurrentItem(index, true);
	}

	/**
	 * In "qd" mode, a logged-in user gets a POST request with getEmptyUrl11 and a logged-out user
	 * gets getEmptyUrl10 without POST. Other modes always use getEmptyUrl10 with index + 1, so
	 * pager position 0 asks for index 1, the same as secondBookItem in "qd" mode. Indexes outside
	 * the handled range load nothing.
	 */
	final void loadPage(int index) {

		if (bookType.equals("qd")) {

			if (index == 0) {

				if (isLogin()) {
					firstBookItem.setIsPost(true);
					firstBookItem.setUrl(Urls.getEmptyUrl11(index, bookId));
				} else {
					firstBookItem.setIsPost(false);
					firstBookItem.setUrl(Urls.getEmptyUrl10(index, bookId));
				}

				firstBookItem.initViews();
			} else if (index == 1) {
				if (isLogin()) {
					secondBookItem.setIsPost(true);
					secondBookItem.setUrl(Urls.getEmptyUrl11(index, bookId));
				} else {
					secondBookItem.setIsPost(false);
					secondBookItem.setUrl(Urls.getEmptyUrl10(index, bookId));
				}

				secondBookItem.initViews();
			} else if (index == 2) {
				if (isLogin()) {
					thirdBookItem.setIsPost(true);
					thirdBookItem.setUrl(Urls.getEmptyUrl11(index, bookId));
				} else {
					thirdBookItem.setIsPost(false);
					thirdBookItem.setUrl(Urls.getEmptyUrl10(index, bookId));
				}

				thirdBookItem.initViews();
			}
		} else {
			if (index == 0) {
				secondBookItem.setIsPost(false);
				secondBookItem.setUrl(Urls.getEmptyUrl10(index + 1, bookId));
				secondBookItem.initViews();
			} else if (index == 1) {

				thirdBookItem.setIsPost(false);
				thirdBookItem.setUrl(Urls.getEmptyUrl10(index + 1, bookId));
				thirdBookItem.initViews();
			}
		}
	}
}
