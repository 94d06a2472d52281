/*
 * Paged pull-to-refresh list of books loaded from a URL by GET or POST through QDHttp, with one
 * BookItemHttpCallback receiving every response. Refresh and load-more listeners drive reloads,
 * and bindScrollListener builds each next-page URL by adding a pageIndex parameter. bindAdapter
 * creates a BookItemAdapter once, tagged with addfrom, and later only pushes the current books and
 * sub-tag flag into it. The host context must be a BaseActivity.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.BookLastPageBookShortageActivity;
import com.jaltelio.QDReader.adapter.BookItemAdapter;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.daltetix.webview.QDRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookItemView extends QDRefreshRecyclerView {
	String url;

	/**
	 * Set from isMore on each request, so the response handling can read whether this was a
	 * next-page load.
	 */
	boolean appendingPage;
	List<BookItem> books = new ArrayList<BookItem>();
	/**
	 * Starts at 1 and is raised only by bindScrollListener; setLoading changes the spinner only
	 * while this is at most 1.
	 */
	int page = 1;
	BaseActivity hostActivity;
	BookItemAdapter bookAdapter;
	private BookLastPageBookShortageActivity shortageActivity;
	private boolean isPost;
	Class<?> fromClass;
	private boolean showSubTag = true;
	OnBookItemLoadListener loadListener;
	/**
	 * Both listener fields are created during field initialization, before the constructor calls
	 * initViews, which registers the refresh listener.
	 */
	SwipeRefreshLayout.OnRefreshListener bookItemRefreshListener = new BookItemRefreshListener(this);
	QDHttpCallback httpCallback = new BookItemHttpCallback(this);
	private String addfrom;

	public BookItemView(Context context) {
		super(context);
		hostActivity = (BaseActivity) context;
		// initViews runs while url is still null, so its loadUrl call only clears the spinner. A
		// real request needs setUrl followed by another loadUrl.
		initViews();
	}

	public BookItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		hostActivity = (BaseActivity) context;
		initViews();
	}

	public BookItemView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		hostActivity = (BaseActivity) context;
		initViews();
	}

	public void setParentCtx(Context context) {
		shortageActivity = (BookLastPageBookShortageActivity) context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsShowSubTag(boolean isShowTag) {
		showSubTag = isShowTag;
	}

	public void setIsPost(boolean isPost) {
		this.isPost = isPost;
	}

	public void setFromClass(Class<?> fromClass) {
		this.fromClass = fromClass;
	}

	public void setOnBookItemLoadListener(
			OnBookItemLoadListener listener) {
		loadListener = listener;
	}

	public void initViews() {
		removeDivider();
		// The colour int -1 is 0xFFFFFFFF, opaque white.
		setBackgroundColor(-1);
		setOnRefreshListener(bookItemRefreshListener);
		setLoadMoreListener(new BookItemLoadMoreListener(this));
		loadUrl(url, false, false);
	}

	public void setAddfrom(String addfrom) {
		this.addfrom = addfrom;
	}

	public String getAddfrom() {
		return addfrom;
	}

	/**
	 * A null or empty array gives an empty list. optJSONObject yields null for a non-object entry,
	 * and that null is passed to BookItem unchanged.
	 */
	List<BookItem> parseBooks(JSONArray array) {
		List<BookItem> books = new ArrayList<BookItem>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				BookItem book = new BookItem(item);
				books.add(book);
			}
		}
		return books;
	}

	public void loadUrl(String url, boolean isCache, boolean isMore) {
		// A null url makes no request; it only clears the spinner, through setLoading's page
		// check.
		if (url == null) {
			setLoading(false);
		} else {
			// The spinner shows only for a fresh network load; cache and next-page loads leave it
			// alone.
			if (!isCache && !isMore) {
				setLoading(true);
			}
			this.appendingPage = isMore;
			QDHttp qdHttp = new QDHttp();
			qdHttp.setCacheEnabled(true);
			// Caching is always on; redirects are followed only when the request is not a cache
			// load.
			qdHttp.setFollowRedirect(!isCache);
			if (isPost) {
				qdHttp.postAsync(getContext(), url, null, httpCallback);
			} else {
				qdHttp.get(getContext(), url, httpCallback);
			}
			
		}
	}

	final void setLoading(boolean refreshing) {
		if (page <= 1) {
			setRefreshing(refreshing);
		}
	}

	final void bindAdapter() {
		if (bookAdapter == null) {
			// A null addfrom and an empty one both give the adapter "".
			if (addfrom!=null && !addfrom.equals("")){
				bookAdapter = new BookItemAdapter(hostActivity, addfrom);
			}else{
				bookAdapter = new BookItemAdapter(hostActivity,"");
			}
			bookAdapter.setShowSubTag(showSubTag);
			bookAdapter.setData(books);
			setAdapter(bookAdapter);
		} else {
			bookAdapter.setShowSubTag(showSubTag);
			bookAdapter.setData(books);
		}
		bookAdapter.refresh();
	}

	/**
	 * The stored url stays the base, and page is raised before the request. For example,
	 * ".../list?type=1" at page 1 requests ".../list?type=1&pageIndex=2". A url without '?' gets
	 * "?pageIndex=2" instead.
	 */
	public void bindScrollListener() {
		if (url != null) {
			page++;
			String redictUrl = url;
			if (redictUrl.indexOf("?") > 0) {
				redictUrl = redictUrl + "&pageIndex=" + page;
			} else {
				redictUrl = redictUrl + "?pageIndex=" + page;
			}
			loadUrl(redictUrl, false, true);
		}
	}
}
