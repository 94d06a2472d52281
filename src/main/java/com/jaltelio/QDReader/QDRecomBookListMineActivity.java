/*
 * Hosts two QDRecomBookListMineView pages in a view pager: index 0 holds the lists the user
 * created and index 1 the favourited ones, in the same order as the tab titles. Selecting a tab
 * loads that page and enables the edit button only when the page has data. The edit button enters
 * edit mode (editMode 2), which swaps the header for cancel and selected-count views, locks tab
 * clicks and shows the bottom delete panel; later taps on the same button toggle select-all. Every
 * edit action touches only the page currently shown. A broadcast receiver for edit-item clicks is
 * registered from onStart to onStop.
 */
package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.adapter.BookPagerAdapter;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.view.OnTabSelectedListener;
import com.jaltelio.QDReader.view.QDRecomBookListMineView;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.view.QDViewPagerTabView;
import com.jaltelio.QDReader.widget.OnSuspendPanelClickListener;
import com.jaltelio.QDReader.widget.QDSuspendPanel;

import java.util.ArrayList;

public class QDRecomBookListMineActivity extends BaseActivity implements
        View.OnClickListener, OnTabSelectedListener {
	
	QDViewPager viewPager;
	private BookPagerAdapter pagerAdapter;
	
	private QDViewPagerTabView tabView;
	private TextView titleView;
	private TextView backButton;
	private TextView editButton;
	private TextView cancelButton;
	private TextView selectedText;
	
	QDRecomBookListMineView creatorListView;
	QDRecomBookListMineView favoriteListView;
	private QDSuspendPanel bottomPanel;
	
	/**
	 * Only 0 and 2 are ever assigned, and enterEditMode and exitEditMode each act only from the
	 * opposite value, so a repeated call does nothing.
	 */
	private int editMode = 0;// 0---no edit state,2---edit state
	
	private ArrayList<View> pageViews = new ArrayList<View>();

	/**
	 * Both listener objects are built during field initialisation and hold this activity, so they
	 * already exist when initViews and onStart attach them.
	 */
	OnSuspendPanelClickListener panelClickListener = new SuspendPanelClickHandler(this);
	BroadcastReceiver editItemReceiver = new EditItemReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qd_recom_book_list_mine_layout);
		initViews();
        // Called with the initial value 0, this runs the non-edit branch: back button and title
        // shown, cancel and selected text hidden, edit label reset and bottom panel hidden.
        updateEditMode(editMode);
		CmfuTracker.CmfuTracker("hx_P_mybooklist", false);
	}

	private void initViews() {
		tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
		tabView.setEnabled(true);
		titleView = (TextView) findViewById(R.id.title);

		backButton = (TextView) findViewById(R.id.btnBack);
		editButton = (TextView) findViewById(R.id.tvEdit);
		cancelButton = (TextView) findViewById(R.id.btnCancel);
		selectedText = (TextView) findViewById(R.id.isSelectedTv);

		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// The button stays disabled until onPageTabSelected finds data on the current page, so it
		// does nothing on an empty list.
		editButton.setEnabled(false);

		bottomPanel = (QDSuspendPanel) findViewById(R.id.layoutBottomPanel);
		bottomPanel.setOnQDSuspendPanelClickListener(panelClickListener);
        // The delete label is wrapped in an HTML font tag to fix its colour. Only the middle slot
        // gets content and the left and right buttons are hidden, which leaves a single delete
        // action.
        Spanned tentStr = Html.fromHtml("<font color='#4a4a4a'>" + getString(R.string.shanchu) + "</font>");
        bottomPanel.setButtonContent(null, null, tentStr, getResources().getDrawable(R.drawable.icon_delete), null, null);
        bottomPanel.setBtnLeftVisible(false);
        bottomPanel.setBtnRightVisible(false);
		// The panel starts hidden and only the edit-mode branch of updateEditMode shows it.
		hideBottomPanel();

		initViewPager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Registration is paired with the unregister in onStop, so edit-item broadcasts reach this
		// activity only while it is started; a failure is logged rather than thrown.
		try {
			IntentFilter ft = new IntentFilter();
			ft.addAction("com.jaltelio.QDReader.BOOKLISTMINEVIEW_EDIT_ITEM_CLICKED");
			registerReceiver(editItemReceiver, ft);
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	@Override
	protected void onStop() {
		try {
			unregisterReceiver(editItemReceiver);
		} catch (Exception e) {
			QDLog.exception(e);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Once onStop has unregistered the receiver, unregistering it again throws for an unknown
		// receiver, and this catch only logs that.
		try {
			unregisterReceiver(editItemReceiver);
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Requests 214 and 215 reload the visible page only on RESULT_OK, while 217 reloads it
		// whatever the result code.
		if ((requestCode == 214 || requestCode == 215) && resultCode == RESULT_OK) {
			refreshPage(viewPager.getCurrentItem());
		}
		if (requestCode == 217) {
            refreshPage(viewPager.getCurrentItem());
		}
	}

	/**
	 * 刷新当前列表
	 */
	final void refreshCurrentList() {
		if (viewPager != null) {
			// Any index other than 1 falls through to the creator list.
			switch (viewPager.getCurrentItem()) {
			case 1:
				if (favoriteListView != null) {
					favoriteListView.refresh();
				}
				break;
			default:
				if (creatorListView != null) {
					creatorListView.refresh();
				}
				break;
			}
		}
	}

	public void setEditEnabled(boolean bEnal) {
		editButton.setEnabled(bEnal);
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		viewPager = (QDViewPager) findViewById(R.id.viewBookPager);

		creatorListView = new QDRecomBookListMineView(this);
		// Both pages start with the current editMode, 0 at this point, so they open outside edit
		// mode.
		creatorListView.setmType(editMode);
		
		favoriteListView = new QDRecomBookListMineView(this);
		favoriteListView.setmType(editMode);

		// The add order fixes the pager indices used everywhere else: 0 for the created lists and
		// 1 for the favourited lists, matching the title order below.
		pageViews.add(creatorListView);// 我创建的书单
		pageViews.add(favoriteListView);// 我收藏的书单

		if (pagerAdapter == null)
			pagerAdapter = new BookPagerAdapter(pageViews);
		ArrayList<String> texts = new ArrayList<String>();
		texts.add(getString(R.string.booklist_creat_by_me));
		texts.add(getString(R.string.booklist_love_by_me));
		pagerAdapter.setTitles(texts);
		viewPager.setAdapter(pagerAdapter);

		tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
		// The tab view gets a 100dp size argument and a 2dp bottom render height, both converted
		// to pixels for this screen.
		tabView.setup(this, R.id.txvTabItem, viewPager,
				DpUtil.dp2px(getBaseContext(), 100f),
				QDViewPagerTabView.TAB_MODE_DEFAULT);
		tabView.setHeightForRenderFromBottom(DpUtil.dp2px(getBaseContext(), 2f));

		tabView.setTabViewClickEnable(true);
		// Setting page 0 and calling selectPage(0) directly loads the first list without waiting
		// for a tab callback.
		viewPager.setCurrentItem(0);
		tabView.setTabSelected(0, getResources().getColor(R.color.color_d23e3b));
		selectPage(0);
	}

	/**
	 * 选中页卡
	 */
	public void selectPage(int selectedIndex) {
		// Each page is asked to load with its own index, 0 or 1; any other index loads nothing.
		switch (selectedIndex) {
			case 0:
			if (creatorListView != null) {
				creatorListView.loadData(0);
			}
			break;
			case 1:
			if (favoriteListView != null) {
				favoriteListView.loadData(1);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Unlike selectPage, this calls reload on the page at position, which onActivityResult uses to
	 * fetch the latest data after another screen returns.
	 */
	private void refreshPage(int position) {
		QDLog.d("QDRecomBookListMineActivity onResumePosition", "请求最新数据");
        switch (position) {
			case 0:
			if (creatorListView != null) {
				creatorListView.reload();
			}
			break;
			case 1:
			if (favoriteListView != null) {
				favoriteListView.reload();
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				this.finish();
				break;
			case R.id.btnCancel:
				exitEditMode();
				break;
			case R.id.tvEdit:
				// Outside edit mode the button enters edit mode and records a page-specific
				// tracking event. Inside edit mode the same button toggles select-all on the
				// visible page and then relabels itself through updateSelectButtons.
				if (editMode == 0) {
					enterEditMode();
					switch (viewPager.getCurrentItem()) {
						case 0:
							CmfuTracker.CmfuTracker("hx_O03", false);
							break;
						case 1:
							CmfuTracker.CmfuTracker("hx_O06", false);
							break;
					}
				} else {
					if (viewPager != null) {
						switch (viewPager.getCurrentItem()) {
							case 1:
							if (favoriteListView != null) {
								favoriteListView.setAllSelected(!favoriteListView.isAllSelected());
								updateSelectButtons();
							}
							break;
						default:
							if (creatorListView != null) {
								creatorListView.setAllSelected(!creatorListView.isAllSelected());
								updateSelectButtons();
							}
							break;
						}
					}
				}
				break;
		}
	}

	public void enterEditMode() {
		if (editMode == 0) {
			// editMode is set before updateEditMode and applyListType so that both see the edit
			// value.
			editMode = 2;
			updateEditMode(editMode);
			applyListType(editMode);
		}
	}

	public void exitEditMode() {
		if (editMode == 2) {
			editMode = 0;
			updateEditMode(editMode);
			applyListType(editMode);
            // Leaving edit mode also clears every selection on the visible page, and the line
            // after resets the count text to the plain R.string.yixuan label.
            if (viewPager != null) {
                switch (viewPager.getCurrentItem()) {
				case 1:
                    if (favoriteListView != null) {
						favoriteListView.setAllSelected(false);
                    }
                    break;
                default:
                    if (creatorListView != null) {
						creatorListView.setAllSelected(false);
                    }
                    break;
				}
			}
			selectedText.setText(getString(R.string.yixuan));
		}
	}

	private void applyListType(int type) {
		// Only the visible page receives the new type and redraws its edit state; the other page
		// keeps its previous type.
		if (viewPager != null) {
			switch (viewPager.getCurrentItem()) {
			case 1:
				if (favoriteListView != null) {
					favoriteListView.setmType(type);
					favoriteListView.updateEditState();
				}
				break;
			default:
				if (creatorListView != null) {
					creatorListView.setmType(type);
					creatorListView.updateEditState();
				}
				break;
			}
		}
	}

    private void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
    }

    private void hideBottomPanel() {
        bottomPanel.setVisibility(View.GONE);
    }

    private void updateEditMode(int editMode) {
		switch (editMode) {
		// updateSelectButtons sets the edit button to a select-all or cancel-select-all label and
		// fills the selected count. Tab clicks are locked so the page cannot be changed by tab
		// while editing.
		case 2:// entering edit mode
			updateSelectButtons();
			cancelButton.setVisibility(View.VISIBLE);
			selectedText.setVisibility(View.VISIBLE);

			backButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);

			tabView.setTabViewClickEnable(false);
            showBottomPanel();
			break;
        // Any value other than 2 lands here and restores the R.string.bianji label.
        default:// exiting edit mode
			editButton.setText(getString(R.string.bianji));
			cancelButton.setVisibility(View.GONE);
			selectedText.setVisibility(View.GONE);

			backButton.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);

			tabView.setTabViewClickEnable(true);
            hideBottomPanel();
			break;
		}
	}

	/**
	 * 更新编辑按钮
	 */
	public void updateSelectButtons() {
		if (viewPager != null) {
			switch (viewPager.getCurrentItem()) {
			case 1:
				// 收藏的书单
				if (favoriteListView != null && favoriteListView.isAllSelected()) {
					editButton.setText(getString(R.string.quxiao_quanxuan));
				}
				
				if (favoriteListView != null && !favoriteListView.isAllSelected()) {
					editButton.setText(getString(R.string.quanxuan));
				}
				
				if (favoriteListView != null)
					selectedText.setText(String.format(getString(R.string.yixuan2),
							favoriteListView.getSelectedNum()));
				break;
				
			default:
				// 创建的书单
				if (creatorListView != null && creatorListView.isAllSelected()) {
					editButton.setText(getString(R.string.quxiao_quanxuan));
				}
				
				if (creatorListView != null && !creatorListView.isAllSelected()) {
					editButton.setText(getString(R.string.quanxuan));
				}
				
				if (creatorListView != null)
					selectedText.setText(String.format(getString(R.string.yixuan2),
							creatorListView.getSelectedNum()));
				break;
			}
		}
	}

	@Override
	public void onPageTabSelected(int position) {
		tabView.setTabSelected(position, getResources().getColor(R.color.color_d23e3b));
		selectPage(position);
		// Edit availability is judged from viewPager.getCurrentItem() rather than position, after
		// selectPage has asked that page to load.
		if (viewPager != null) {
			switch (viewPager.getCurrentItem()) {
			case 1:
				if (favoriteListView != null && favoriteListView.hasData()) {
					setEditEnabled(true);
				} else {
					setEditEnabled(false);
				}
				break;
			default:
				if (creatorListView != null && creatorListView.hasData()) {
					setEditEnabled(true);
				} else {
					setEditEnabled(false);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTabScrolled(int scrollerPercent) {
	}
	

}
