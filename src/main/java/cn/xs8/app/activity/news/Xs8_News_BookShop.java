/*
 * Shows a web page from the "url" intent extra in a WebView with JavaScript on, and exposes two
 * script objects to that page under the names "book" and "user". Of their methods only
 * pointpurchase has a body: it stores the book id in bid, registers the book locally if it is
 * unknown and requests its info, then queues a download. The info listener then fetches the
 * chapter list when no local catalogue file exists. Both listeners report timeouts and a missing
 * storage card as toasts. The back key steps through the page history before closing the screen.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;

import java.io.File;

/**
 * 网页充值的
 * 
 */
public class Xs8_News_BookShop extends Xs8_News_BaseOtherActivity {
    WebView mBookShopView;
    /**
     * bid is written by pointpurchase and read again by mGetBookInfoListener when the server
     * answers, so it always holds the most recently purchased id rather than the id of the request
     * that is answering.
     */
    private String url,bid = "";
    private Book book;
    /**
     * On success it does not touch the book record; it only makes sure a chapter catalogue exists
     * for bid, chaining a second request whose result goes to mGetBookDirectoryListener.
     */
    protected HttpInterfaceListener mGetBookInfoListener = new HttpInterfaceListener() {
        
        @Override
        public void onResult(BeanParent bean) {
            Book _book = (Book) bean;
            if (_book.isErr()) {
                int err_code = _book.getErr_code();
                // Both -1 and the server timeout code give the same timeout message, and -2 is
                // reported as a missing storage card; any other error code is silently ignored.
                if ((err_code == -1)
                        || (err_code == AppConfig.CODE_TIMEOUT_ONSER)) {
                    showText("数据请求超时");
                }
                if (err_code == -2) {
                    showText("sd卡不存在");
                }
            } else {
                File chapterFile = new File(
                        PathUtils.getBookCataloguePath(bid));
                // An existing catalogue file is reused, so the chapter list is only downloaded the
                // first time a book is bought.
                if (!chapterFile.exists()) {
                    new HttpInterfaceTask(Xs8_News_BookShop.this,
                            mGetBookDirectoryListener, false)
                            .execute(
                                    HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING,
                                    bid);
                }
            }
        }
    };
    
    /**
     * Only reports errors; a successful chapter-list result needs no further action here.
     */
    protected HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {
        
        @Override
        public void onResult(BeanParent bean) {
            Book _book = (Book) bean;
            if (_book.isErr()) {
                int err_code = _book.getErr_code();
                if ((err_code == -1)
                        || (err_code == AppConfig.CODE_TIMEOUT_ONSER)) {
                    showText("数据请求超时");
                }
                if (err_code == -2) {
                    showText("sd卡不存在");
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setNavTitle("网页充值");
        url = getIntent().getStringExtra("url");
        mBookShopView = (WebView) findViewById(R.id.xs8_news_bookshop_webview);
        // Must run after the WebView lookup above, because it configures mBookShopView and loads
        // url into it.
        setUpShopView();	
	}
    @SuppressLint({ "SetJavaScriptEnabled" })
    void setUpShopView() {
        WebSettings webSettings = mBookShopView
                .getSettings();
        webSettings.setSupportMultipleWindows(false);
        // Required so page scripts can reach the objects registered with addJavascriptInterface
        // below.
        webSettings.setJavaScriptEnabled(true);
        
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        
        mBookShopView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                // Keeps the default decision, and if the superclass call throws, the exception is
                // logged and false is returned, so the WebView loads the link itself.
                boolean shouldOverrideUrlLoading = false;
				try {
					shouldOverrideUrlLoading= super.shouldOverrideUrlLoading(view,url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return shouldOverrideUrlLoading;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) 
            {
               
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) 
            {
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            {
                super.onPageStarted(view, url, favicon);
            }
        });
        // The second argument is the global name the page uses, e.g. book.pointpurchase(123)
        // reaches the method of the same name below.
        mBookShopView.addJavascriptInterface(new Xs8_News_Bookshop_Js_Book(), "book");
        mBookShopView.addJavascriptInterface(new Xs8_News_Bookshop_Js_User(), "user");
        mBookShopView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(
                    android.webkit.WebView view, int newProgress) 
            {
               
            }
        });
        // Returning true consumes every long press, so the WebView's own long-press handling such
        // as text selection never starts.
        mBookShopView.setOnLongClickListener(new View.OnLongClickListener() 
        {
            @Override
            public boolean onLongClick(View v) 
            {
                return true;
            }
        });
        mBookShopView.loadUrl(url);	
	}
    public class Xs8_News_Bookshop_Js_Book 
    {
        @JavascriptInterface
        public void download(int book_id) {
        }
        
        @JavascriptInterface
        public void mulu(int book_id) {
        }
        
        @JavascriptInterface
        public void read(int book_id, int chapter_id) {
        }
        
        @JavascriptInterface
        public void addfav(int book_id) {
        }
        
        /**
         * Example: book_id 123 becomes bid "123". If no local record exists, one is added and book
         * info is requested; the download is queued in both cases.
         */
        @JavascriptInterface
        public void pointpurchase(int book_id) {
            bid = Integer.toString(book_id);
            ToastUtil.showToast("后台下载中，请稍等片刻！");
            book = new Book();
            book = DataCenterHelper.getBook(Xs8_News_BookShop.this, bid);
            if (book == null) {
                DataCenterHelper.addBook(Xs8_News_BookShop.this, bid);
                new HttpInterfaceTask(Xs8_News_BookShop.this, mGetBookInfoListener).execute(HttpInterface.TASK_BOOK_INFO_STRING, bid);
            }
            
            // Runs whether or not the book was already known, so a repeated purchase queues the
            // download again.
            DataCenterHelper.addDownLoadBook(Xs8_News_BookShop.this, bid, 1, 1);
            HttpDownloadM.downLoadBook(bid, 15794179); 
            
        }
    };
    
    public class Xs8_News_Bookshop_Js_User 
    {
        @JavascriptInterface
        public void login() {
        }
        
        @JavascriptInterface
        public void reward(int book_id, String book_name) {
        }
        
        @JavascriptInterface
        public void comment(int book_id, String book_name) {
        }
    };
    
    @Override
    public void onClick(View v) 
    {
       super.onClick(v);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // The back key first walks back through the WebView history, closes the screen with its
        // animation only when there is no history, and returns true in both cases; other keys go
        // to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mBookShopView.canGoBack()) {
        	mBookShopView.goBack();
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按返回键关闭当前页面
            this.finish();
            ActivityAnimation.defaultAnimation(this);
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_bookshop;
	}

}
