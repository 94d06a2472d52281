/*
 * Builds the featured tab, which loads with the type key "jp" and adds a comic section below the
 * base content. setComic() parses the rec_comic JSON string from mPageBean into Rec_comic items
 * and, for non-empty results, appends the view built by getHomeComic(). That view links a "more"
 * label to the comic list screen and a grid to each comic's detail screen. For both links it logs
 * an analytics event before starting the activity.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_ComicDetailActivity;
import cn.xs8.app.activity.news.Xs8_News_Comic_Activity;
import cn.xs8.app.activity.news.adapter.HomeComicAdapter;
import cn.xs8.app.content.Main_List.Rec_comic;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.ui.MyGridView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Xs8_News_Home_Selection_Framgment extends
		Xs8_News_HomeTabBaseFragment {

	private static final String type_select = "jp";

	@Override
	public void setLoadDataType() {
		// Sets the type key that the base fragment uses for this tab's data request.
		type = type_select;
	}

	@Override
	public void setComic() {
		super.setComic();
		// The comic section is skipped for one TAG value; for every other value it is added when
		// the parsed list is non-empty.
		if (AppConfig.TAG != 16711681) {
			if (mPageBean.getRec_comic() != null
					&& mPageBean.getRec_comic().length() > 0) {

				List<Rec_comic> list = FastJsonHelper.getListObject(
						mPageBean.getRec_comic(), Rec_comic.class);
				if (list != null && list.size() > 0) {
					contentBody.addView(getHomeComic(list));
				}
			}
		}
	}

	/**
	 * Inflates the comic block and wires its two click targets; the final list is captured so that
	 * item clicks can look up ids by grid position.
	 */
	public View getHomeComic(final List<Rec_comic> list) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_home_comic_buttom, null);

		TextView comic_more_tv = (TextView) view
				.findViewById(R.id.home_comic_more);
		comic_more_tv.setTag(R.id.home_comic_more, "comic_more");
		comic_more_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The "more" link does nothing unless TAG equals this one value, even though the
				// block is shown for other values too.
				if (AppConfig.TAG == 16711682) {
					Intent intent = new Intent(getActivity(),
							Xs8_News_Comic_Activity.class);

					// The analytics call sits inside a try block, so an exception it throws is
					// only printed and the screen still opens.
					try {
						MobclickAgent.onEvent(getContext(), "comic_more");
					} catch (Exception e) {
						e.printStackTrace();
					}

					startActivity(intent);
					ActivityAnimation.animation_2in(getActivity());
				}

			}
		});
		MyGridView home_comic = (MyGridView) view
				.findViewById(R.id.home_comic_grid);
		HomeComicAdapter homeComicAdapter = new HomeComicAdapter(getContext(),
				list);
		home_comic.setAdapter(homeComicAdapter);
		home_comic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						Xs8_News_ComicDetailActivity.class);
				try {
					MobclickAgent.onEvent(getContext(), "comic_detail");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The grid position indexes straight into the captured list, so the adapter must
				// show the items in list order.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		});

		return view;
	}

}
