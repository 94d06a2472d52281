/*
 * Reuses the hot-comment fragment for the book's newest comments, overriding only the empty-list
 * text and the result handling. It reads the news list instead of the hot one, retries hosts with
 * urlNewIndex and key 1, and turns pull-load on while pages remain.
 */
package cn.xs8.app.activity.news.fragment;

import android.view.View;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.network.FastJsonHelper;

import java.util.List;

public class Xs8_News_Comment_NewsFragment extends Xs8_News_Comment_HotFragment {

	/**
	 * Matches the parent's private flag values, which this class cannot see.
	 */
	private static final int DATA_ERROR = 1;
	private static final int DATA_EMPTY = 2;
	private static final int DATA_NORMAL = 3;


	@Override
	public void displayEmptyView(int flag) {
		switch (flag) {
		case DATA_ERROR:
			showErrorTextView.setVisibility(View.VISIBLE);
			showErrorTextView.setText("加载失败，请下拉刷新");
			break;
		case DATA_EMPTY:
			showErrorTextView.setVisibility(View.VISIBLE);
			showErrorTextView.setText("暂无评论");
			break;
		case DATA_NORMAL:
			showErrorTextView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(BeanParent bean) {
		if (!bean.isErr()) {
			Book_Comment_List list = ((Book_Comment_List) bean);
			Book_Comment_List.BookListItem items = FastJsonHelper.getObject(list.getList(), Book_Comment_List.BookListItem.class);
			if (null != items) {
				items.getNews(list.getList());
				// No news payload only hides the status text.
				if (items.getNews() == null) {// 没有数据
					displayEmptyView(DATA_NORMAL);
					onLoad();
				} else {
					List<Book_Comment_List_Hot_New> mList = FastJsonHelper.getListObject(items.getNews(),
							Book_Comment_List_Hot_New.class);
					// An empty page leaves the list and pageNum unchanged.
					if (mList.size() == 0) {
						displayEmptyView(DATA_NORMAL);
						onLoad();
						return;
					} else {
						// totalPage is read only from the first page.
						if (pageNum == 1) {
							comment_List.clear();
							comment_List.addAll(mList);
							totalPage = list.getPage_num();
							pageNum++;
						} else if (pageNum != 1) {
							comment_List.addAll(mList);
							pageNum++;
						}
						displayEmptyView(DATA_NORMAL);
					}

					// With totalPage 3, pull-load stays on after page 1 (pageNum 2) and turns off
					// after page 3 (pageNum 4).
					if (totalPage >= pageNum) {
						mBookListView.setPullLoadEnable(true);
					} else {
						mBookListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					onLoad();
				}
			} else {
				if (pageNum == 1) {
					displayEmptyView(DATA_EMPTY);
				} else {
					displayEmptyView(DATA_NORMAL);
				}
				onLoad();
				return;
			}
		} else {
			urlNewIndex++;
			UseBackUpUrl(urlNewIndex, 1);
		}
	}
}
