/*
 * Builds the ranking tab of the news home screen: a grid of eight list entries, each paired with a
 * drawable, whose clicks open a tag search. laoding() clears the content area, shows the loading
 * view and requests the home data with a channel key chosen from AppConfig.TAG. addTags() then
 * fills the grid from top_lists when that data is present, and from the fixed titles otherwise. A
 * clicked grid item carries a Custom_Ui_Tag under R.id.tag_second, which onClick() forwards to
 * Xs8_TagSearchActivity together with the whole top_lists.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.view.View;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_TagSearchActivity;
import cn.xs8.app.activity.news.ui.Custom_Ui_Tag;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Xs8_News_Home_Popularity_framgment extends
		Xs8_News_HomeCategoryBaseFramgment {

	/**
	 * Icons for the grid, matched to grid entries by position, so their order must follow mTitles
	 * and the top_lists entries.
	 */
	int[] drawables = {  R.drawable.click_list,
			R.drawable.subcribe_list, R.drawable.favorite_list,
			R.drawable.ticket_list, R.drawable.update_list,
			R.drawable.comment_list, R.drawable.words_list,
			R.drawable.pouch_list };
	String[] mTitles = {  "点击榜", "订阅榜","收藏榜", 
			"月票榜", "更新榜", "评论榜", "字数榜", "荷包榜" };
	/**
	 * Fallback grid labels, used when top_lists is null or empty.
	 */
	List<String> titles = new ArrayList<String>(Arrays.asList(mTitles));

	@Override
	public void laoding() {
		content.removeAllViews();
		content.addView(mLoadingView);
		if (Network.IsHaveInternet(getActivity())) {
			if (AppConfig.TAG == 16711682
					|| AppConfig.TAG == 16711681) {
				// Only three TAG values send a request; for any other value the loading view is
				// shown but no task is started.
				new HttpInterfaceTask(getActivity(), mGetHomeListener)
						.execute(HttpInterface.TASK_STORE_HOME_STRING, "ph");
			} else if (AppConfig.TAG == 16711685) {
				new HttpInterfaceTask(getActivity(), mGetHomeListener)
						.execute(HttpInterface.TASK_STORE_HOME_STRING, "girl");
			}
			control.Loading(mLoadingView, getActivity(), "正在努力加载");
			// The click listener on the loading view is removed only on this path, where a request
			// is in flight.
			mLoadingView.setOnClickListener(null);
			mLoadingView.setClickable(false);
		} else {
			control.Loading(mLoadingView, getActivity(), "正在努力加载");
		}

	}

	@Override
	public void addInner(boolean isShow, boolean isTagShow) {
		// Both arguments are ignored, so this tab always builds its inner part with isShow false
		// and isTagShow true.
		super.addInner(false, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getTag(R.id.tag_second) instanceof Custom_Ui_Tag) {

			Custom_Ui_Tag tag = (Custom_Ui_Tag) v.getTag(R.id.tag_second);
			if (checkNetwork()) {
				Intent intent = new Intent();
				intent.putExtra("mold", tag.mold);
				intent.putExtra("value", tag.value);
				// The whole ranking list travels with the intent, which requires top_lists to be
				// serializable at run time.
				intent.putExtra("list", (Serializable) top_lists);
				intent.putExtra("index", tag.value);
				intent.setClass(getActivity(), Xs8_TagSearchActivity.class);
				startActivity(intent);
			}

		}
	}

	public boolean checkNetwork() {
		boolean result = true;
		if (!Network.IsHaveInternet()) {
			result = false;

			ToastUtil.showToast("请打开网络再试");

		}
		return result;
	}

	/**
	 * Returns the server names, for example three top_lists entries give three labels; with no
	 * data it returns the shared titles list itself.
	 */
	public List<String> getGrdiAdapterData() {
		List<String> ceshi = null;
		if (top_lists != null && top_lists.size() > 0) {
			ceshi = new ArrayList<String>();
			for (int i = 0; i < top_lists.size(); i++) {
				ceshi.add(top_lists.get(i).getTop_name());
			}

		} else {
			ceshi = titles;
		}
		return ceshi;
	}

	@Override
	public void addTags(boolean isShow) {

		super.addTags(isShow);
		if (isShow) {
			content.addView(control.getBookStoreTag2(getGrdiAdapterData(), 1, this, getActivity(),
					drawables));
		
		}

	}

}
