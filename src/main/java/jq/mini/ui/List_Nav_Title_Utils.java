/*
 * Swaps a list's embedded header for a fixed floating copy once the embedded one scrolls up to the
 * floating one's screen position, and swaps back when it scrolls down again. An instance must be
 * set as the list's scroll listener, and only onScroll does any work.
 */
package jq.mini.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 *	顶部导航条悬浮的工具类
 * 
 */
public class List_Nav_Title_Utils implements AbsListView.OnScrollListener {
	ListView mList;
	View mListNavInnerTitle;// 列表内部的导航条
	View mListNavFloatTitle;// 悬浮导航条
	int[] mListNavPosition = new int[2];
	int[] mListNavFloatPosition = new int[2];
	boolean isFloat = false;
	public List_Nav_Title_Utils(ListView list,View listNavInnerTitle,View listNavFloatTitle) {
		mList = list;
		mListNavInnerTitle = listNavInnerTitle;
		mListNavFloatTitle = listNavFloatTitle;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(view== mList){
			// 根据y坐标判断列表内部是否悬浮
			mListNavInnerTitle.getLocationOnScreen(mListNavPosition);
			mListNavFloatTitle.getLocationOnScreen(mListNavFloatPosition);
			// Compares screen y values: when the inner header's top is at or above the floating
			// header's top, the floating one is shown. isFloat keeps the views from having their
			// visibility reset on every scroll event.
			if (mListNavPosition[1] <= mListNavFloatPosition[1]) {
				if(!isFloat){
					mListNavFloatTitle.setVisibility(View.VISIBLE);
					mListNavInnerTitle.setVisibility(View.INVISIBLE);
					isFloat = true;
				}
			} else {
				if(isFloat){
					// INVISIBLE rather than GONE keeps the floating header laid out, so its screen
					// position still means something for the next comparison.
					mListNavFloatTitle.setVisibility(View.INVISIBLE);
					mListNavInnerTitle.setVisibility(View.VISIBLE);
					isFloat = false;
				}
			}
		}
	}
}
