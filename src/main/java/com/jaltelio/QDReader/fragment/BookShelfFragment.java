/*
 * Shows the user's bookshelf in a refreshable recycler view, switching between a grid adapter and
 * a list adapter according to the saved SettingReadXListType value, and hosts the check-in,
 * re-check-in, lottery and festival entry UI around the shelf. onCreateView builds the views,
 * creates a BookShelfPresenter with this fragment as its BookShelfView, and registers a cloud book
 * listener. Books arrive through onBookListLoaded, which re-runs the whole list setup, or
 * onBookListUpdated, which only refreshes the current adapter. One books list is shared by
 * whichever adapter is active. The listener objects are built when the fragment is constructed,
 * and registrations are paired: onStart with onStop, initViews with onDestroy.
 */
package com.jaltelio.QDReader.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.MainGroupActivity;
import com.jaltelio.QDReader.QDSearchActivity;
import com.jaltelio.QDReader.adapter.BookItemListener;
import com.jaltelio.QDReader.adapter.BookShelfGridAdapter;
import com.jaltelio.QDReader.adapter.BookShelfListAdapter;
import com.jaltelio.QDReader.components.api.CheckInListener;
import com.jaltelio.QDReader.components.api.CheckInManager;
import com.jaltelio.QDReader.components.api.CheckInRemindInfo;
import com.jaltelio.QDReader.components.api.CheckInStatusListener;
import com.jaltelio.QDReader.components.api.LotteryCallback;
import com.jaltelio.QDReader.components.api.LotteryListener;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.book.BookShelfManager;
import com.jaltelio.QDReader.components.book.CloudBookListener;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.contract.BookShelfListener;
import com.jaltelio.QDReader.contract.BookShelfView;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.presenter.BookShelfPresenter;
import com.jaltelio.QDReader.util.ThemeManager;
import com.jaltelio.QDReader.view.ActionMenuDialog;
import com.jaltelio.QDReader.view.BuqianPopupView;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.widget.QDImageView;
import com.daltetix.webview.QDRefreshRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookShelfFragment extends MainGroupFragment implements View.OnClickListener, BookShelfView {
    public QDRefreshRecyclerView bookList;
    BookShelfGridAdapter gridAdapter;
    View checkLayout;
    View rootView;

    /**
     * Single list instance handed to whichever adapter is active; both book callbacks clear and
     * refill it rather than replace it.
     */
    private ArrayList<BookItem> books = new ArrayList<BookItem>();
    BaseActivity activity;
    boolean isLoading = false;

    /**
     * Set through setListener; it receives state (0,1) after a refresh and (0,0) after a
     * load-more, and it is released and cleared in onDestroy.
     */
    BookShelfListener listener;
    int pageIndex = 0;
    public BookShelfListAdapter listAdapter;
    boolean isResumed = false;


    private QDImageView moreButton;
    private QDImageView searchButton;
    private QDImageView festivalImage;
    private TextView readTimeText;

    private ImageView bookListIcon;
    private ActionMenuDialog popupMenu;

    /**
     * Both are re-read from QDConfig by setupList; listType 0 means grid, and any other value
     * means list.
     */
    private int displayType;
    private int listType;
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a BaseActivity; this reference is then used for
        // tracking, login checks and navigation.
        activity = (BaseActivity) getActivity();
        activity.CmfuTracker("hx_P_bookshelf", false);
        BeaconReportManager.getInstance().onBeaconReport("hx_P_bookshelf_BeaconReport", true, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unRegist in onStop, so each start registers the callback once for the
        // visible period.
        downloadCallback.regist(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // "bookshelf" is the newer version's shelf layout; this older page has its own.
        rootView = inflater.inflate(R.layout.bookshelf_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        bookList = (QDRefreshRecyclerView) rootView.findViewById(R.id.bookshelf_booklist);
        bookList.setOnClickListener(null);
        bookList.setEmptyText(getString(R.string.bookshelf_empty), R.drawable.lost_view_icon, false);
        searchButton = (QDImageView) rootView.findViewById(R.id.bookshelf_top_search);
        checkLayout = rootView.findViewById(R.id.bookshelf_check_layout);
        moreButton = (QDImageView) rootView.findViewById(R.id.bookshelf_top_more);
        festivalImage = (QDImageView) rootView.findViewById(R.id.bookshelf_fan_festival);
        readTimeText = (TextView) rootView.findViewById(R.id.read_time_text);

        bookListIcon = (ImageView) rootView.findViewById(R.id.bookshelf_book_list);

        searchButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        bookList.setOnRefreshListener(refreshListener);
        readTimeText.setOnClickListener(this);
        bookListIcon.setOnClickListener(this);
        bookList.setOnQDScrollListener(new BookShelfScrollListener(this));
        // The presenter receives this fragment as its BookShelfView; this class keeps no reference
        // to it.
        new BookShelfPresenter(this);

        setupList();

        // Paired with removeListener in onDestroy.
        BookShelfManager.getInstance().addListener(cloudListener);
    }

    void setupList() {
        // Settings are stored as strings, and Integer.valueOf throws NumberFormatException on a
        // non-numeric value. displayType 0 picks the plain empty text; any other value picks the
        // group empty text.
        displayType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0"));
        listType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        if (displayType == 0) {
            bookList.setEmptyText(getString(R.string.bookshelf_empty), R.drawable.lost_view_icon, false);
        } else {
            bookList.setEmptyText(getString(R.string.zanwu_fenzu), R.drawable.lost_view_icon, false);
        }

        // Example: after toggleListType stores "1", the next setupList reads listType 1 and
        // attaches the list adapter with one item per row.
        if (listType == 0) {
            setupGridAdapter();
        } else {
            setupListAdapter();
        }
    }

    public void updateReadTime() {
        // Skipped when the view has not been created yet.
        if (readTimeText != null) {
            // Today's reading time comes from the server, off the main thread; showReadTime shows it.
            QDThreadPool.getInstance(0).submit(new ReadTimeTask(this));
        }
    }

    /**
     * Called with the fetched text; a null or empty string hides the label instead of showing it
     * blank.
     */
    final void showReadTime(String readTime) {
        if (!TextUtils.isEmpty(readTime)) {
            readTimeText.setText(readTime);
            readTimeText.setVisibility(View.VISIBLE);
        } else {
            readTimeText.setVisibility(View.GONE);
        }
    }

    private void setupGridAdapter() {
        // The adapter and its four listeners are created once and reused; later calls only hand
        // over the books list, re-attach the adapter and notify it.
        if (gridAdapter == null) {
            gridAdapter = new BookShelfGridAdapter(activity, false, true);
            gridAdapter.setBookItemListener(bookItemListener);
            gridAdapter.setCheckInStatusListener(checkInStatusListener);
            gridAdapter.setLotteryListener(lotteryListener);
            gridAdapter.setCheckInListener(checkInListener);
        }
        gridAdapter.setData(books);
        // The row count follows the adapter's column count, so the recycler lays the items out as
        // a grid.
        bookList.setRowCount(gridAdapter.getColumnCount());
        bookList.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    private void setupListAdapter() {
        if (listAdapter == null) {
            listAdapter = new BookShelfListAdapter(activity, false, true, false);
            listAdapter.setBookItemListener(bookItemListener);
            listAdapter.setCheckInStatusListener(checkInStatusListener);
            listAdapter.setLotteryListener(lotteryListener);
            listAdapter.setCheckInListener(checkInListener);
        }
        listAdapter.setData(books);
        // A row count of 1 gives one book per row.
        bookList.setRowCount(1);
        bookList.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    private void onDataRefreshed() {
        
    }

    /**
     * Shown only inside MainGroupActivity. It compares the re-check-in cost with the balance: cost
     * 10 against balance 5 gives the dialog with a charge button, while cost 5 against balance 5
     * gives the confirm and refuse buttons. Both messages are formatted with the re-check-in count
     * first, then the cost.
     */
    void showRecheckinDialog(CheckInRemindInfo remindInfo){
        if(activity instanceof MainGroupActivity){
            if(CheckInManager.getInstance().getRecheckinCost() > CheckInManager.getInstance().getBalance()){//余额不足
                ConfirmDialog.showWithColor(getContext(), false, getResources().getString(R.string.zhongyao_remind_title),
                        ThemeManager.getInstance().getAttrValue(getContext(),R.attr.top_nav_background),
                        String.format(getContext().getString(R.string.recheckin_toast_balance_unenough),
                                CheckInManager.getInstance().getRecheckinCount(), CheckInManager.getInstance().getRecheckinCost()),
                        getResources().getString(R.string.buqian_chongzhi),new RecheckinChargeClickListener(this),
                        getResources().getString(R.string.buqian_cancel),new RecheckinCancelClickListener(this));
            }else{
                ConfirmDialog.showWithColor(getContext(),false,getResources().getString(R.string.zhongyao_remind_title),
                        ThemeManager.getInstance().getAttrValue(getContext(),R.attr.top_nav_background),
                        String.format(getContext().getString(R.string.recheckin_toast_balance_enough),
                                CheckInManager.getInstance().getRecheckinCount(),CheckInManager.getInstance().getRecheckinCost()),
                        getResources().getString(R.string.buqian_ok),new RecheckinConfirmClickListener(this),
                        getResources().getString(R.string.buqian_no),new RecheckinRefuseClickListener(this));
            }
        }
    }

    /**
     * Builds a full-screen, focusable popup for the re-check-in activity and uses the main
     * activity's main_btn4 view as its shake target when that view exists. Nothing is shown if the
     * activity is finishing. Showing is deferred by 200 ms through a Handler on the calling
     * thread's looper.
     */
    void showBuqianPopup(int activityId) {
        if (activity instanceof MainGroupActivity) {
            MainGroupActivity m = (MainGroupActivity) activity;
            BuqianPopupView buqianPopupView = new BuqianPopupView(activity, activityId, "buqian");
            TextView shakeView = (TextView) m.findViewById(R.id.main_btn4);
            if (shakeView != null) {
                buqianPopupView.setShakeView(shakeView);
            }
            if (!m.isFinishing()) {
                PopupWindow popupWindow = new PopupWindow(buqianPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                buqianPopupView.setPopupWindow(popupWindow);
                popupWindow.setOutsideTouchable(false);
                new Handler().postDelayed(new BuqianPopupShowRunnable(this, popupWindow), 200);
            }
        }
    }

    /**
     * Same flow as showBuqianPopup, except the popup view is built with a check-in status instead
     * of the "buqian" tag and is shown through CheckInPopupShowRunnable.
     */
    void showCheckInPopup(int activityId, int status) {
        if (activity instanceof MainGroupActivity) {
            MainGroupActivity m = (MainGroupActivity) activity;
            BuqianPopupView checkInPopupView = new BuqianPopupView(activity, activityId, status);
            TextView shakeView = (TextView) m.findViewById(R.id.main_btn4);
            if (shakeView != null) {
                checkInPopupView.setShakeView(shakeView);
            }
            if (!m.isFinishing()) {
                PopupWindow popupWindow = new PopupWindow(checkInPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                checkInPopupView.setPopupWindow(popupWindow);
                popupWindow.setOutsideTouchable(false);
                new Handler().postDelayed(new CheckInPopupShowRunnable(this, popupWindow), 200);
            }
        }
    }

    /**
     * Hands the main_btn4 view, "0" and the callback to the activity; outside MainGroupActivity
     * nothing happens.
     */
    void showLotteryView(LotteryCallback callback) {
        if (activity instanceof MainGroupActivity) {
            TextView shakeView = (TextView) ((MainGroupActivity) activity).findViewById(R.id.main_btn4);
            activity.setCheckInLotteryNewView(shakeView, "0", callback);
        }
    }

    /**
     * A logged-out user is sent to the H5 check-in page instead; a null activity falls through to
     * the check-in branch. Making the layout unclickable before the request blocks repeated taps
     * from starting another check-in.
     */
    void openCheckIn() {
        if (activity != null && !activity.isLogin()) {
            activity.openInternalUrl(Urls.getH5CheckInUrl(Urls.defaultPkgId), false, false, false);
        } else {
            checkLayout.setClickable(false);
            CheckInManager.getInstance().checkIn(activity, checkInStatusListener, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both adapters can exist after the list type has been toggled, so each one is stopped on
        // its own.
        if (gridAdapter != null) {
            gridAdapter.stop();
        }
        if (listAdapter != null) {
            listAdapter.stop();
        }

        if (downloadCallback != null) {
            downloadCallback.unRegist(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * These listener fields are initialised when the fragment object is constructed, before
     * onCreate, and each holds this fragment.
     */
    CloudBookListener cloudListener = new BookShelfCloudBookListener(this);

    LotteryListener lotteryListener = new BookShelfLotteryListener(this);

    private BookItemListener bookItemListener = new BookShelfBookItemListener(this);

    CheckInListener checkInListener = new BookShelfCheckInListener(this);

    CheckInStatusListener checkInStatusListener = new BookShelfCheckInStatusListener(this);

    SwipeRefreshLayout.OnRefreshListener refreshListener = new BookShelfRefreshListener(this);

    private QDBookDownloadCallback downloadCallback = new BookShelfDownloadCallback(this);

    /**
     * The menu dialog is reused: its items are cleared and re-added each time so that the first
     * entry matches the current listType. In grid mode (0) that entry offers list mode with the
     * list icon; otherwise it offers grid mode.
     */
    private void showMoreMenu() {
        if (popupMenu == null) {
            popupMenu = new ActionMenuDialog(activity);
        } else {
            popupMenu.clearItems();
        }

        popupMenu.addItem(getString(listType == 0 ? R.string.bookshelf_list_mode : R.string.bookshelf_grid_mode),
                listType == 0 ? R.drawable.pop_icon_list : R.drawable.pop_icon_grid);
        popupMenu.addItem(getString(R.string.batch_manager), R.drawable.pop_icon_zlsj);
        popupMenu.addItem(getString(R.string.liulan_jilu), R.drawable.v6_browsing_history);
        popupMenu.setOnItemClickListener(new MoreMenuItemClickListener(this));
        popupMenu.show(moreButton, false);

    }

    /**
     * Flips the stored setting by reading the saved value rather than the listType field, then
     * notifies the callback; the adapters are not rebuilt here. Example: a stored "0" becomes "1",
     * and "1" or any other non-zero number becomes "0".
     */
    void toggleListType(final ListTypeChangeCallback callback) {
        String newListType = "0";
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0")) == 0) {
            newListType = "1";
            activity.CmfuTracker("", false);
        } else {
            activity.CmfuTracker("", false);
        }
        QDConfig.getInstance().SetSetting("SettingReadXListType", newListType);
        if (callback != null) {
            callback.onChanged();
        }
    }

    /**
     * Ends the refresh indicator, reloads whichever adapters exist and re-evaluates the festival
     * entry.
     */
    public void reloadAll() {
        onRefreshFinished(false);
        if (listAdapter !=null){
            listAdapter.reload();
        }
        if (gridAdapter != null){
            gridAdapter.reload();
        }
        updateFestivalEntry();
    }

    /**
     * Forwarded to both adapters when they exist, mirroring resumeLoading.
     */
    public void pauseLoading() {
        if (listAdapter != null) {
            listAdapter.pause();
        }
        if (gridAdapter != null) {
            gridAdapter.pause();
        }
    }

    public void loadCheckInStatus(){
        CheckInManager.getInstance().queryStatus(activity,checkInStatusListener);
    }

    public void resumeLoading() {
        if (listAdapter != null) {
            listAdapter.resume();
        }
        if (gridAdapter != null) {
            gridAdapter.resume();
        }
    }

    /**
     * success is not read; the listener always gets state (0,1) and the refresh spinner stops.
     */
    public void onRefreshFinished(boolean success) {
        if (listener != null) {
            listener.onStateChanged(0, 1);
        }
        bookList.setRefreshing(false);
    }

    /**
     * Hides the check-in layout, resets pageIndex to 0, reports state (0,0) and stops the spinner;
     * success is not read.
     */
    public void onLoadMore(boolean success) {
        if (checkLayout.getVisibility() == View.VISIBLE) {
            checkLayout.setVisibility(View.GONE);
        }
        pageIndex = 0;
        if (listener != null) {
            listener.onStateChanged(0, 0);
        }
        bookList.setRefreshing(false);
    }

    @Override
    public void onBookListLoaded(ArrayList<BookItem> books) {
        // Clearing and then calling addAll keeps the list object the adapters already hold, so
        // setupList can hand the same reference over again.
        if (this.books.size() > 0) {
            this.books.clear();
        }

        this.books.addAll(books);
        onDataRefreshed();

        // setupList re-reads both settings, so a list type changed by toggleListType takes effect
        // on the next load.
        setupList();

    }

    @Override
    public void onBookListUpdated(ArrayList<BookItem> books) {
        if (this.books.size() > 0) {
            this.books.clear();
        }

        this.books.addAll(books);

        // Only the adapter matching listType is refreshed. A non-zero listType with no list
        // adapter built yet falls back to the grid adapter, if one exists.
        if (listType != 0 && listAdapter != null) {
            listAdapter.setData(this.books);
            listAdapter.notifyDataSetChanged();
        } else if (gridAdapter != null){
            gridAdapter.setData(this.books);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookshelf_top_search:
                Intent intent = new Intent(activity, QDSearchActivity.class);
                activity.startActivity(intent);
                activity.CmfuTracker("", false);
                break;
            case R.id.bookshelf_top_more:
                showMoreMenu();
                activity.CmfuTracker("", false);
                break;
            case R.id.bookshelf_check_layout:
                openCheckIn();
                break;
            case R.id.bookshelf_book_list:
                // The book-list icon needs a login: a logged-out user gets the login flow and the
                // list is not opened.
                if(!activity.isLogin()){
                    activity.Login();
                }else {
                    openRecomBookList();
                    CmfuTracker.CmfuTracker("", false);
                }
                break;
        }
    }

    private void openRecomBookList(){
        activity.openQDRecomBookListMineActivity();
    }

    @Override
    public void setListener(BookShelfListener listener) {
        // A null listener is ignored, so the previous listener stays in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listAdapter != null) {
            listAdapter.destroy();
        }

        if (gridAdapter != null) {
            gridAdapter.destroy();
        }

        BookShelfManager.getInstance().removeListener(cloudListener);
        // The listener is released and nulled so that no state changes reach it after destroy.
        isResumed = false;
        if (listener != null) {
            listener.release();
            listener = null;
        }
    }

    /**
     * Uses the same adapter choice as onBookListUpdated: the list adapter when listType is
     * non-zero and it exists, otherwise the grid adapter if present.
     */
    void refreshBookItem(long bookId) {
        if (listType != 0 && listAdapter != null) {
            listAdapter.refreshBook(bookId);
        } else if (gridAdapter != null) {
            gridAdapter.refreshBook(bookId);
        }
    }

    /**
     * The last action URL read from the festival config; it stays "" until updateFestivalEntry
     * finds one, and it is set before the click listener is built.
     */
    String actionUrl = "";
    public void updateFestivalEntry(){
        JSONObject object = CloudConfig.getInstance().getFestivalConfig();
        String channel = QDAppInfo.getInstance().getSource();
        // For the "cepingtuan" channel, in any case, the image visibility is left as it is, but
        // the click listener is still attached below.
        if (!"cepingtuan".equalsIgnoreCase(channel)) {
            if (object == null) {
                festivalImage.setVisibility(View.GONE);
            } else {
                actionUrl = object.optString(activity.getString(R.string.actionurl));
                String icon = object.optString(activity.getString(R.string.icon));
                // Hidden when either field is empty or equals the kong string resource.
                if (TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(icon) || activity.getString(R.string.kong).equals(actionUrl) || activity.getString(R.string.kong).equals(icon)) {
                    festivalImage.setVisibility(View.GONE);
                } else {
                    festivalImage.setVisibility(View.VISIBLE);
                    // Shown only when both a URL and an icon are present; the icon string is
                    // parsed as a URI, with auto-play enabled first.
                    festivalImage.setAutoPlay(true);
                    festivalImage.setImageURI(Uri.parse(icon));
                }
            }
        }
        festivalImage.setOnClickListener(new FestivalClickListener(this, channel));
    }

}
