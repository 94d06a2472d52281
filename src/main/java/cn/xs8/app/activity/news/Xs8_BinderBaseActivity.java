/*
 * Base activity for screens that share the top and bottom navigation bars. onCreate sets up the
 * image loader, fixed orientation and title-less window, inflates the layout the subclass returns
 * from getLayout, and then wf_init makes this activity the click handler of whichever navigation
 * views that layout contains. Helpers cover toasts, dialogs, titles, opening web pages and opening
 * a book in the reader. Opening a book can take two steps: intentToReader saves the ids in bookid
 * and booktid and fetches the chapter list when the stored book is flagged for update, and the
 * response listener then calls intentToReader again with those ids.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class Xs8_BinderBaseActivity extends FragmentActivity
        implements android.view.View.OnClickListener {

    /**
     * Ids saved by intentToReader so the chapter-list listener can reopen the reader after the
     * asynchronous fetch.
     */
    String bookid, booktid;
    protected ImageLoader imageLoader;
    DisplayImageOptions options = GlobalValues.options;

    ArrayList<Activity> activities = new ArrayList<Activity>();
    /**
     * True from onResume until onPause or onDestroy; read through isResume().
     */
    private boolean isResume = false;

    /**
     * Defaults only; onCreate replaces both with the nav_bottom colour resources.
     */
    int nav_bottom_nomal = 0xff008800;
    int nav_bottom_press = 0xff007700;
    Handler mBaseHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // 全局初始化此配置
        imageLoader.init(Xs8_Application.getImageDownloadConfig());
        // Window flags come before setContentView, since requestWindowFeature fails once content
        // is set; getLayout is called inside this onCreate, so subclasses must be able to answer
        // it before their own onCreate code runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        nav_bottom_nomal = getResources().getColor(R.color.nav_bottom_normal);
        nav_bottom_press = getResources().getColor(R.color.nav_bottom_click);
        // wf_init runs after the layout is set so findViewById can see the navigation views; its
        // failures are printed and creation continues.
        try {
            wf_init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        Xs8_Log.log_v(this, "onClick");
        int id = v.getId();
        // Top back finishes with the default animation and bottom back with a slide-in-left; the
        // store button records the current tab in CommentConfig and opens the store index page,
        // and the other wired ids do nothing here.
        if (id == R.id.nav_top_back) {
            finish();
            ActivityAnimation.defaultAnimation(this);
        } else if (id == R.id.nav_top_bookshop) {
            CommentConfig.CURRENT_TAB = -252706813;
            intentToWeb(AppConfig.getBookShopIndex());
        } else if (id == R.id.nav_top_mybookself) {
        } else if (id == R.id.nav_bottom_home) {
        } else if (id == R.id.nav_bottom_bookshop) {
        } else if (id == R.id.nav_bottom_bookself) {
        } else if (id == R.id.nav_bottom_user) {
        } else if (id == R.id.nav_bottom_more) {
        } else if (id == R.id.nav_bottom_back) {
            finish();
            ActivityAnimation.animation_SlideInLeft(this);
        }

    }

    void wf_init() {

        // Each view is wired only if the layout has it, so a layout may carry any subset of the
        // navigation bars.
        if (findViewById(R.id.nav_top_back) != null) {
            findViewById(R.id.nav_top_back).setOnClickListener(this);
        }

        if (findViewById(R.id.nav_top_bookshop) != null) {
            findViewById(R.id.nav_top_bookshop).setOnClickListener(this);
        }
        if (findViewById(R.id.nav_top_title) != null) {
            findViewById(R.id.nav_top_title).setOnClickListener(this);
        }
        if (findViewById(R.id.nav_top_mybookself) != null) {
            findViewById(R.id.nav_top_mybookself).setOnClickListener(this);
        }

        if (findViewById(R.id.nav_bottom_home) != null) {
            findViewById(R.id.nav_bottom_home).setOnClickListener(this);
            init_nav_bottom();
        }
        if (findViewById(R.id.nav_bottom_bookshop) != null) {
            findViewById(R.id.nav_bottom_bookshop).setOnClickListener(this);
        }
        if (findViewById(R.id.nav_bottom_bookself) != null) {
            findViewById(R.id.nav_bottom_bookself).setOnClickListener(this);
        }
        if (findViewById(R.id.nav_bottom_user) != null) {
            findViewById(R.id.nav_bottom_user).setOnClickListener(this);
        }
        if (findViewById(R.id.nav_bottom_more) != null) {
            findViewById(R.id.nav_bottom_more).setOnClickListener(this);
        }
        if (findViewById(R.id.nav_bottom_back) != null) {
            findViewById(R.id.nav_bottom_back).setOnClickListener(this);
        }
    }

    private void init_nav_bottom() {
    }

    protected abstract int getLayout();

    // 判断是否登录
    protected boolean isLogined() {
        // A null or an empty uid both count as logged out.
        String uid = GeneralUtil.getUid(getApplicationContext());
        Xs8_Log.log_v(this, "MainActivity.isLogined()");
        return (uid != null && !uid.equals(""));
    }

    public void intentToWeb(String url) {
        if (Network.IsHaveInternet(getApplicationContext())) {
            // A query is appended unless the URL already ends in "?client_auth=": the punch URL
            // gets "?device_id=" plus the device id plus "&client_auth=", every other URL just
            // "?client_auth="; the result goes to Xs8_News_BookShop in the "url" extra.
            if (!url.endsWith("?client_auth=")) {
                if (url.equals(AppConfig.getUrlPunch())) {
                    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    url += "?device_id=" + tm.getDeviceId() + "&client_auth=";
                } else {
                    url += "?client_auth=";
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, Xs8_News_BookShop.class);
            intent.putExtra("url", url);
            startActivity(intent);
            ActivityAnimation.defaultAnimation(this);
        } else {
            // Without a connection only a toast is shown and no activity starts.
            showText(getString(R.string.toast_please_opennet));
        }
    }

    public void toBookShelf(String bookId, String chapterId) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back finishes at once with no confirmation, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityAnimation.defaultAnimation(this);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        isResume = false;
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Each resume clears isDoubleCilck, adds this activity to activities and marks it resumed
        // before the analytics call.
        isDoubleCilck = false;
        activities.add(this);
        isResume = true;
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        isResume = false;
        super.onDestroy();
    }

    public void showText(String text) {
        Xs8_Application.showText(text);
    }

    public void showDialog(Activity context, String title, String message, String positive,
            DialogInterface.OnClickListener posListener) {
        // Short form: one positive button, no negative button, cancelable.
        showDialog(context, title, message, positive, posListener, null, null, true);
    }

    public void showDialog(Activity context, String title, String message, String positive,
            DialogInterface.OnClickListener posListener, String Negative, DialogInterface.OnClickListener negListener,
            boolean bol) {
        try {
            Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(context);
            tDialog.setTitle(title);
            tDialog.setMessage(message);
            // Buttons are added only when a label is given; any exception while building or
            // showing the dialog is printed and does not reach the caller.
            if (positive != null) {
                tDialog.setPositiveButton(positive, posListener);
            }
            if (Negative != null) {
                tDialog.setNegativeButton(Negative, negListener);
            }
            tDialog.setCancelable(bol);
            tDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isDoubleCilck = false;

    public void setNavTitle(String title) {
        // Sets whichever title view the layout has, or both if both exist.
        if (findViewById(R.id.nav_top_leftname) != null) {
            TextView t = (TextView)this.findViewById(R.id.nav_top_leftname);
            t.setText(title);
        }
        if (findViewById(R.id.nav_top_title) != null) {
            TextView t = (TextView)this.findViewById(R.id.nav_top_title);
            t.setText(title);
        }
    }

    /* 获取目录 */
    HttpInterfaceListener getBookBookDirectoryListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            BeanParent baseBean = bean;
            // Errors -1 or the server timeout show a timeout message and -2 reports a missing SD
            // card; any other code is silent, and the reader is not opened on any error.
            if (baseBean.isErr()) {
                int err_code = baseBean.getErr_code();
                if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
                    showText("数据请求超时");
                }
                if (err_code == -2) {
                    showText("sd卡不存在");
                }
            } else {
                // A Book holding only the saved id is written through DataCenterHelper, then the
                // reader is reopened with the saved ids.
                Book book = new Book();
                book.setBid(bookid);
                DataCenterHelper.updateBook(Xs8_BinderBaseActivity.this.getApplicationContext(),
                        book);

                intentToReader(bookid, booktid);
            }
        }
    };

    protected void intentToReader(String bid, String tid) {
        this.bookid = bid;
        this.booktid = tid;
        // When checkBookList asks for a refresh, the request is sent and this call ends; the
        // listener re-enters with the same ids.
        if (checkBookList(bid)) {
            new HttpInterfaceTask(getApplicationContext(), getBookBookDirectoryListener).execute(
                    HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, bid);
            return;
        }
        // A missing chapter id (null, empty or "0") becomes Integer.MAX_VALUE before parsing, e.g.
        // "0" turns into "2147483647".
        if (tid == null || tid.equals("") || tid.equals("0")) {
            tid = String.valueOf(Integer.MAX_VALUE);
        }

        // bid and tid must be decimal int text here, or Integer.valueOf throws
        // NumberFormatException.
        IntentReadbookInfo info = new IntentReadbookInfo(Integer.valueOf(bid),
                Integer.valueOf(tid), null);
        Intent intent = new Intent(getApplicationContext(), BookReaderActivity.class);
        info.writeToIntent(intent);
        startActivity(intent);
        ActivityAnimation.animation_RoReader(this);
    }

    /* 检测是否要获取目录 */
    private boolean checkBookList(String bid) {
        Book book = DataCenterHelper.getBook(getApplicationContext(), bid);
        // A refresh is needed only with a connection and the stored book's update flag set;
        // otherwise the reader opens straight away.
        if (Network.IsHaveInternet() && book.ismIsUpdate()) {
            return true;
        }
        return false;
    }

    public boolean isResume() {
        return isResume;
    }

    protected void showTopNavBack(boolean show){
        if(findViewById(R.id.nav_bottom_back) !=null){
            // Toggles the nav_bottom_back view and routes its clicks to onClick, which finishes
            // with a slide-in-left.
            findViewById(R.id.nav_bottom_back).setVisibility(show ? View.VISIBLE : View.GONE);
            findViewById(R.id.nav_bottom_back).setOnClickListener(this);
        }
    }

    protected void showTopNavRef(boolean show){

        if(findViewById(R.id.refresh) !=null){
            // Same for the refresh view; this class's onClick has no branch for its id, so its
            // clicks do nothing unless a subclass overrides onClick.
            findViewById(R.id.refresh).setVisibility(show ? View.VISIBLE : View.GONE);
            findViewById(R.id.refresh).setOnClickListener(this);
        }

    }


}
