/*
 * Shows a book's chapter list in a DirectoryView inside a pager and reports the reader's choice. A
 * chosen chapter either opens the reader directly, when FromSource is "bookinfo", or goes back to
 * the caller. A purchase, through BuyActivity or the other results handled, refreshes the VIP
 * chapter list and turns the screen's result into 1002. Pay broadcasts are listened for from
 * onStart until onDestroy.
 */
package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.book.BookManager2;
import com.jaltelio.QDReader.components.entity.BookInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.tracking.ActionReporter;
import com.jaltelio.QDReader.core.tracking.AnalyticsEvent;
import com.jaltelio.QDReader.view.BuyButtonClickListener;
import com.jaltelio.QDReader.view.ChapterItemClickListener;
import com.jaltelio.QDReader.view.DirectoryView;
import com.jaltelio.QDReader.view.OnTabClickListener;
import com.jaltelio.QDReader.view.QDViewPager;
import com.jaltelio.QDReader.view.dialog.ChargeDialog;
import com.jaltelio.QDReader.widget.slidr.SlidrPosition;

import java.util.ArrayList;

public class QDDirectoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ChapterItemClickListener, BuyButtonClickListener, OnTabClickListener {
	
	/**
	 * Filled in initViews before the adapter is set on the pager.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	private PagerAdapter pagerAdapter = new DirectoryPagerAdapter(this);
	private TextView backButton;
	private QDViewPager viewPager;
	private ProgressBar loadingBar;
	private DirectoryView directoryView;
	private int selectedPosition;
	private long bookId;
	private boolean pageChanged;
	/**
	 * Registered in onStart and unregistered in onDestroy.
	 */
	private BroadcastReceiver payReceiver = new PayResultReceiver2(this);
	/**
	 * Set after the first registration, so later onStart calls don't register the same receiver
	 * again.
	 */
	private boolean payReceiverRegistered;
	/**
	 * Either this or hasPurchased makes onChapterSelected return 1002 instead of RESULT_OK; only
	 * hasPurchased affects Back.
	 */
	private boolean chapterLocked;
	private boolean hasPurchased;
	ChargeDialog chargeDialog;
	private TextView sortButton;
    private int categoryId;
    private String fromSource;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("IsLandScape", false)) {
            /**改为横屏 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else{
            /**恢复竖屏 */
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.reader_qddirectory_activity_layout);
        ActionReporter.track("hx_P_Book contents", false);
        
        // initViews must run before the events below because it reads bookId from the intent; run
        // after, the events would carry 0.
        initViews();
    	AnalyticsEvent analyticsEvent = new AnalyticsEvent(20161017,String.valueOf(bookId));
    	ActionReporter.trackEvent("hx_M02", false, analyticsEvent);
    	ActionReporter.trackEvent("hx_P_contents", false, analyticsEvent);
    }
    
    @Override
    protected void onDestroy() {
    	if (directoryView != null) {
    		directoryView.release();
    	}
    	unregisterReceiver(payReceiver);
    	super.onDestroy();
    }
    
    @Override
    protected SlidrPosition getSlidrPosition() {
    	return SlidrPosition.RIGHT;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
	private void initViews() {
		// Missing extras fall back to 0, 0 and null.
		bookId = getIntent().getLongExtra("QDBookId", 0);
		categoryId = getIntent().getIntExtra("CategoryId", 0);
		fromSource = getIntent().getStringExtra("FromSource");
		backButton = (TextView) findViewById(R.id.btnBack);
		sortButton = (TextView) findViewById(R.id.txt_soft);
		sortButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		viewPager = (QDViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
		directoryView = new DirectoryView(this, bookId, loadingBar);
		directoryView.setChapterItemClickListener(this);
		directoryView.setBuyButtonClickListener(this);
		pageViews.add(directoryView);
		viewPager.setAdapter(pagerAdapter);
		// Called after setAdapter, and directoryView was added to pageViews earlier, so the count
		// read is that of the adapter just set.
		viewPager.setNotInterceptIndex(pagerAdapter.getCount() - 1);
	}
	
	private void setCurrentPage(int selectedIndex) {
		selectedPosition = selectedIndex;
		viewPager.setCurrentItem(selectedIndex, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
		    break;
		case R.id.txt_soft:
            // Sorting is ignored until chapters exist and while a load is running.
            if(directoryView == null || directoryView.chapterItems ==null || directoryView.isLoading) {
                break;
            }
            // toggle between ascending and descending chapter order
            directoryView.isDesc = !directoryView.isDesc;
            if (directoryView.isDesc) {
                ((TextView)v).setText(getString(R.string.zhengxu));
            }else{
                ((TextView)v).setText(getString(R.string.daoxu));
            }
            // Kept in the config as "1" or "0" under IsDirectoryDesc.
            QDConfig.getInstance().SetSetting("IsDirectoryDesc", directoryView.isDesc ? "1" : "0");
            ActionReporter.trackEvent("hx_M01", false, new AnalyticsEvent(20161017,String.valueOf(bookId)));
            // Re-sorted after the flag and label change, so the list matches both.
            directoryView.sortChapters();
		    break;
		default:
			break;
		}
	}

	@Override
	public void onTabClick(View v, int position) {
		pageChanged = true;
		setCurrentPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Once any scroll or tab click has set this, every later selection goes through
		// setCurrentPage, which records it in selectedPosition.
		pageChanged = true;
	}

	@Override
	public void onPageSelected(int position) {
		if (pageChanged)
			setCurrentPage(position);
	}
	
	@Override
	public void onChapterSelected(long chapterId) {
		// From the book info screen the reader opens at the chapter with AlgInfo passed along;
		// otherwise the chapter id goes back to the caller. Both routes finish this screen.
		if ("bookinfo".equals(fromSource)) {
			Intent i = new Intent(QDDirectoryActivity.this, QDReaderActivity.class);
			i.putExtra("QDBookId", bookId);
			i.putExtra("ChapterId", chapterId);
			i.putExtra("FromSource", "bookinfo");
			i.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
			startActivity(i);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("ChapterId", chapterId);
			// 1002 tells the reader that chapters were bought here
			setResult((chapterLocked || hasPurchased) ? 1002 : RESULT_OK, intent);
		}
		finish();
	}
	
	@Override
	public void onBuyClick() {
		BookInfo book = BookManager2.getInstance().getBookByQDBookId(bookId);
		Intent loginAndBuy = new Intent();
		loginAndBuy.setClass(QDDirectoryActivity.this, BuyActivity.class);
		loginAndBuy.putExtra("QDBookId", bookId);
		// When no BookInfo comes back for the id, BuyActivity starts without a ChapterId.
		if (book != null) {
			loginAndBuy.putExtra("ChapterId", book.chapterId);	
		}
		// Its result comes back in onActivityResult under 120.
		startActivityForResult(loginAndBuy, 120);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 100:
            if (resultCode == RESULT_OK) { 		
        		// After a successful login the charge dialog refreshes only if it is still
        		// showing.
        		if (chargeDialog != null && chargeDialog.isShowing()) {
        			chargeDialog.refreshAfterLogin();
        		}
        	}
            break;

        case 120:{
                if (resultCode == RESULT_OK){
                    if(data != null){
                        // Read with a default of -1, so a missing extra skips the refresh; a
                        // returned chapter id refreshes the VIP chapters and sets 1002 right away.
                        long chapterid = data.getLongExtra("chapterid",-1);
                        if(chapterid != -1){
                            QDLog.d("QDDirectory____onActivityResult:  refresh directory");
                            directoryView.getVipChapterList();
                            setResult(1002);
                        }
                    }
                }
            }
            break;
        case 1008:
            if (resultCode == RESULT_OK) {
                // Marks the purchase so later chapter picks and Back report 1002 too.
                hasPurchased = true;
                directoryView.getVipChapterList();
            }
            break;
        case 119:
            if (resultCode == RESULT_OK){
                if (chargeDialog != null && chargeDialog.isShowing()) {
                    // Refreshed only when the dialog is showing and waiting for a charge.
                    if(chargeDialog.waitingForCharge){
                        QDLog.d("QDDirectory____onActivityResult:  refresh dialog");
                        chargeDialog.refresh(false);
                    }
                }
            }
            break;
        default:
            break;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back after a purchase sets 1002 ahead of the default back handling, so the caller learns
		// of the purchase.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasPurchased) {
			setResult(1002);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setChapterLocked(boolean isLocked) {
		this.chapterLocked = isLocked;
	}
	
	private void refreshAfterCharge(String status)
	{
        {
            QDLog.d("QDDirectory____afterCharge: refreshdialog");
            int resultCode = Integer.parseInt(status);
            switch(resultCode) {
                case 0:
                    if (chargeDialog != null) {
                        chargeDialog.onChargeSuccess();
                    }
                    break;
                default:
                    break;
            }
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The filter is built on each start, but the receiver is registered only once.
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction("android.intent.action.QQWALLET_PAY");
		payFilter.addAction("android.intent.action.WEIXIN_PAY");
		payFilter.addAction("android.intent.action.ALIPAY");
		if (!payReceiverRegistered) {
			registerReceiver(payReceiver, payFilter);
			payReceiverRegistered = true;
		}
	}

    /**
     * Status 0 refreshes the VIP chapters and marks a purchase, 1 reloads the directory, and any
     * other value is ignored.
     */
    public void onChargeResult(int status) {
        switch (status) {
            case 0:
                directoryView.getVipChapterList();
                hasPurchased = true;
                break;
            case 1:
                directoryView.reload();
                break;
            default:
                break;
        }
    }
}
