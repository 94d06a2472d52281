/*
 * Reuses the pinned-comment fragment's request, list and adapter, but reads the latest comments
 * from the response and pages through them. Its onResult replaces the parent's through the shared
 * listener, so the isLoad guard and onLoad behave as in the parent. Unlike the parent, it turns
 * pull-up loading on while pages remain.
 */
package cn.xs8.app.activity.news;

import android.view.View;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.reader.ui.ToastUtil;

import java.util.List;

public class Xs8_News_Comment_News extends Xs8_News_Comment_Hot {

	/**
	 * Same as the parent except for the empty-list text.
	 */
	@Override
	public void isError(boolean isTimeout) {
		if (isTimeout) {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无最新评论");
			} else {
				showErrorTextView.setVisibility(View.GONE);
				ToastUtil.showToast("加载失败，请重试");
			}
		}
	}


	@Override
	public void onResult(BeanParent bean) {
		if (!bean.isErr()) {
			Book_Comment_List list = (Book_Comment_List) bean;
			Book_Comment_List.BookListItem items = FastJsonHelper.getObject(list.getList(),
					Book_Comment_List.BookListItem.class);
			if (items != null) {
				items.getNews(list.getList());
			}
			// An unparseable list is a failure on the first page; on a later page it is treated as
			// an empty page.
			if (items == null) {
				if (pageNum == 1) {
					isError(true);
				}else
				{
					isError(false);
				}
				onLoad();
			} else {
			 // A response with no news part leaves comment_List as it is and only reports.
			 if (items.getNews()==null) {
					isError(false);
					onLoad();	
			}
				else {
					List<Book_Comment_List_Hot_New> mList = FastJsonHelper
							.getListObject(items.getNews(),
									Book_Comment_List_Hot_New.class);

					if (mList == null) {
						isError(false);
						onLoad();	
					} else {
						if (pageNum == 1) {
							comment_List.clear();
							comment_List.addAll(mList);
							totalPage = list.getPage_num();
							pageNum++;
						} else if (pageNum != 1) {
							comment_List.addAll(mList);
							pageNum++;
						}
						
						// totalPage is read only on page 1. With totalPage 3, pageNum is 2 after
						// page 1, 3 after page 2 and 4 after page 3, so pull-up loading turns off
						// once pageNum passes totalPage.
						if (totalPage>=pageNum) {
							mBookListView.setPullLoadEnable(true);
						}else {
							mBookListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						onLoad();
					}
				}
			}
		} else {
			isError(true);
			onLoad();
		}
	}

}
