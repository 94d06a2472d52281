/*
 * Shows a book's comments as two reusable fragments swapped in one content container, marks the
 * active tab selected, and opens a comment dialog for the same bid.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.comment.R;
import cn.xs8.app.activity.news.fragment.Xs8_News_Comment_HotFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_Comment_NewsFragment;
import cn.xs8.app.activity.news.ui.CommentDialog;

/**
 * A book's comments (extra "bid"): two tabs, the pinned and hot comments and the newest ones, and
 * a button to write one.
 */
public class Xs8_News_Comment extends Xs8_News_BaseOtherActivity {

	private String mBid;
	private Xs8_News_Comment_HotFragment mHot;
	private Xs8_News_Comment_NewsFragment mNews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle("书评");
		mBid = getIntent().getStringExtra("bid");
		// Both pages are built once and reused on each switch; each gets the bid before it is
		// first shown.
		mHot = new Xs8_News_Comment_HotFragment();
		mHot.setBid(mBid);
		mNews = new Xs8_News_Comment_NewsFragment();
		mNews.setBid(mBid);
		findViewById(R.id.xs8_news_comment_tab_hot).setOnClickListener(this);
		findViewById(R.id.xs8_news_comment_tab_new).setOnClickListener(this);
		findViewById(R.id.xs8_news_comment_write).setOnClickListener(this);
		// The hot page opens first, on every onCreate including recreation.
		show(mHot, R.id.xs8_news_comment_tab_hot);
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_comment;
	}

	/**
	 * Replaces the container's page, then selects only the tab matching tabId: for tab_new, hot is
	 * cleared and new is set.
	 */
	private void show(Fragment page, int tabId) {
		getSupportFragmentManager().beginTransaction().replace(R.id.xs8_news_comment_content, page).commit();
		findViewById(R.id.xs8_news_comment_tab_hot).setSelected(tabId == R.id.xs8_news_comment_tab_hot);
		findViewById(R.id.xs8_news_comment_tab_new).setSelected(tabId == R.id.xs8_news_comment_tab_new);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xs8_news_comment_tab_hot) {
			show(mHot, id);
		} else if (id == R.id.xs8_news_comment_tab_new) {
			show(mNews, id);
		} else if (id == R.id.xs8_news_comment_write) {
			new CommentDialog(this, mBid).show();
		}
		// Every click, handled above or not, also reaches the base activity.
		super.onClick(v);
	}
}
