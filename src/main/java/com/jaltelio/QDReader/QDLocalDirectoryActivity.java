/*
 * A two-page table of contents for one book: page 0 lists chapters and page 1 lists bookmarks,
 * joined by a tab bar and a ViewPager. The book, current chapter and chapter titles come from
 * intent extras, and a picked chapter or bookmark position is sent back to the caller as an OK
 * result before the screen closes. Tabs, swipes and the initial setup all go through showPage,
 * which reloads the page's list and keeps the tab and pager in step.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.view.BookmarkItemClickListener;
import com.jaltelio.QDReader.view.BookmarkListView;
import com.jaltelio.QDReader.view.ChapterListView;
import com.jaltelio.QDReader.view.OnTabClickListener;
import com.jaltelio.QDReader.view.QDTabView;
import com.jaltelio.QDReader.view.TabViewClickListener;

import java.util.ArrayList;

public class QDLocalDirectoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TabViewClickListener, BookmarkItemClickListener,
		OnTabClickListener
{
	private TextView backButton;
	private ViewPager viewPager;
	private ChapterListView chapterListView;
	private QDTabView tabView;
	private boolean isTxt;
	private boolean pageScrolled;

	private BookmarkListView bookmarkListView;
	ArrayList<View> pageViews = new ArrayList<View>();

    private int chapterIndex;
    private ArrayList<String> directoryList = new ArrayList<String>();
    private BookItem book;
    private PagerAdapter pagerAdapter = new LocalDirectoryPagerAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The reading screen's orientation is passed in, so the contents follow it instead of
        // rotating freely.
        if (getIntent().getBooleanExtra("IsLandScape", false))
        {
            /**改为横屏 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            /**恢复竖屏 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.v3_bookdirectory);
        // Must run before bindListeners, which uses the views found here. If the book is not
        // found, those views stay null, bindListeners skips them and showPage does nothing.
        initFromIntent();
        bindListeners();
        initTabs();
    }

    @Override
    protected boolean getFlingBackFeature() {
    	return false;
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        // Re-applies the tab styling and jumps back to the page chosen by the GoToBookmark extra,
        // so a page picked by hand is not kept across a configuration change.
        initTabs();
	}

	private void initFromIntent()
    {
        // A missing extra gives id 0, which goes to the book lookup like any other id.
        long bookId = getIntent().getLongExtra("BookId", 0);
        book = QDBookManager.getInstance().getBookById(bookId);
        if(book == null)
        	return;
		// Compared ignoring case, so "TXT" and "txt" both mark a text book for the chapter list.
		if(book.Type.equalsIgnoreCase("txt")) {
			isTxt = true;
		}

        chapterIndex = getIntent().getIntExtra("ChapterIndex", 0);
        directoryList = getIntent().getStringArrayListExtra("DirectoryList");

        backButton = (TextView) findViewById(R.id.btnBack);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tabView = (QDTabView) findViewById(R.id.qdTabView);
		chapterListView = new ChapterListView(this, directoryList);
		chapterListView.setBookItem(book);
		chapterListView.setChapterIndex(chapterIndex);
		chapterListView.setChapterItemClickListener(this);
		chapterListView.setIsTxt(isTxt);
		// The order here is the page index: chapters at 0 and bookmarks at 1, matching the tab
		// text order and showPage.
		pageViews.add(chapterListView);

		bookmarkListView = new BookmarkListView(this, book.BookId);
		bookmarkListView.setBookMarkItemClickListener(this);
		pageViews.add(bookmarkListView);

		viewPager.setAdapter(pagerAdapter);
    }
	
	private void initTabs() {
		// Also runs from onConfigurationChanged and when initFromIntent returned early, so the tab
		// view may still need looking up.
		if (tabView == null) {
			tabView = (QDTabView) findViewById(R.id.qdTabView);
		}
		tabView.setTabText(new String[] {getString(R.string.mulu), getString(R.string.shuqian)});
		tabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
		tabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
		tabView.setSelectedTextColor(getResources().getColor(R.color.white));
		tabView.setTabTextSize(R.dimen.textsize_18);
		tabView.setUnselectedTextColor(getResources().getColor(R.color.batch_order_btn_red_percent_10));
		tabView.setTabBackground(getResources().getDrawable(R.drawable.batch_order_directory_bottom_line_selector));
		tabView.setHorizontalPadding(R.dimen.length_15);
		// Opens on the bookmarks page only when the caller asks for it; otherwise the chapter list
		// is shown.
		if (getIntent().getBooleanExtra("GoToBookmark", false)) {
			showPage(1);
		}
		else {
			showPage(0);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Null when the book was not found, because the view is only created after that check.
		if (chapterListView != null) {
			chapterListView.recycle();
		}
		super.onDestroy();
	}
    
    private void bindListeners()
    {
        if(viewPager != null)
        {
        	viewPager.setOnPageChangeListener(this);
        }

        if(backButton != null)
        {
            backButton.setOnClickListener(this);
        }
        
        if(tabView != null) {
        	tabView.setOnTabViewClickListener(this);
        }
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	public void onTabClick(View tab, int index) {
		tabView.setSelectedTab(index);
		viewPager.setCurrentItem(index, true);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{ 
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		pageScrolled = true;
	}

	@Override
	public void onPageSelected(int position)
	{
		showPage(position);
	}

	private void showPage(int index) {
		// Uses the chapter list as the sign that setup finished; before that the pager and
		// bookmark list do not exist.
		if (chapterListView != null) {
			if (index == 0) {
				// The list is reloaded on every show, so switching tabs always shows current
				// chapters or bookmarks.
				chapterListView.refresh();
			}
			else if (index == 1){
				bookmarkListView.loadBookmarks();
			}
			tabView.setSelectedTab(index);
			viewPager.setCurrentItem(index, true);
		}
	}
	
    @Override
    public void onChapterClick(int position) {
    	Intent intent = new Intent();
		// The caller reads "type" to tell a chapter jump from a position jump, which sends an int
		// array instead.
		intent.putExtra("type", "GoToChapter");
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
    }

	@Override
	public void onPositionClick(long position, long endPos) {
		// Positions are narrowed from long to int and packed as start, end and a fixed 0; for
		// example 1200 and 1350 give [1200, 1350, 0].
		int[] poss = new int[3];
		poss[0] = (int) position;
		poss[1] = (int) endPos;
		poss[2] = 0;
		Intent intent = new Intent();
		intent.putExtra("type", "GoToPosition");
		intent.putExtra("position", poss);
		setResult(RESULT_OK, intent);
		finish();
	}
}
