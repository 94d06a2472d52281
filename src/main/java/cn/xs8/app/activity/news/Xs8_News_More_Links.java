/*
 * Shows a list of recommended apps read from a locally stored JSON file, where tapping a row opens
 * that app's link. onCreate calls setUpView before it attaches the adapter, so pops is already
 * filled, or left null, when the list first asks for its count. The adapter and both click
 * handlers share the pops list. Each row keeps its SystemPop in its view tag, and onClick reads it
 * back from there. Pull-to-refresh only resets the list's indicator after a delay and does not
 * read the file again.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.JsonData;
import cn.xs8.app.content.SystemPop;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class Xs8_News_More_Links extends Xs8_News_BaseOtherActivity
		implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	XListView mListView;
	MyAdapter myAdapter;
	Handler mHandler = new Handler();
	List<SystemPop> pops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_search_result);
		setUpView();
		setNavTitle("应用推荐");
		mListView = (XListView) findViewById(R.id.xListView);

		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The rows come from one file read, so there are no further pages to load.
		mListView.setPullLoadEnable(false);
		mListView.startRefresh();

	}

	public void setUpView() {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(new File(AppConfig.getPopFile()));
			// For a local file, available() gives the remaining byte count, so this single read is
			// expected to take in the whole file.
			byte[] buffers = new byte[stream.available()];
			stream.read(buffers);
			String storeValue = new String(buffers, "utf-8");
			if (storeValue != null) {
				JsonData.Response response = FastJsonHelper.getObject(storeValue,
						JsonData.Response.class);
				// Any non-zero err_code leaves pops null, and the adapter then reports zero rows.
				if (response != null && response.getErr_code() == 0) {
					pops = FastJsonHelper.getListObject(response.getResponse(),
							SystemPop.class);
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file also leaves pops null, which gives an empty list rather than a crash.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(pops != null){
			if(pops.size() == 0){
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		if (v.getTag() instanceof MyAdapter.Tag) {
			MyAdapter.Tag tag = (MyAdapter.Tag) v.getTag();
			SystemPop pop = tag.pop;
			// Rows without a link do nothing when tapped.
			if(pop.getLink() != null){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(pop.getLink()));
					// Any failure to start the viewer, such as no app handling the URI, is caught
					// below and only logged.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_search_result;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This guard keeps positions past the end of pops from indexing out of range.
		if(pops != null && position < pops.size()){
			SystemPop pop = pops.get(position);
			if(pop.getLink() != null){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(pop.getLink()));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh() {
		// The 1200 ms delay keeps the refresh header visible briefly before it is reset.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime();
			}
		}, 1200);
	}

	@Override
	public void onLoadMore() {
		mListView.completeRefesh();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returning 0 for a null list means getView is never asked to index into null.
			return pops == null ? 0:pops.size();
		}

		@Override
		public Object getItem(int position) {
			return pops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row's views are looked up only when it is first inflated. Recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.xs8_news_more_links_item, null);
				Tag tag = new Tag();
				tag.img = (ImageView) convertView
						.findViewById(R.id.xs8_news_more_link_item_img);
				tag.title = (TextView) convertView
						.findViewById(R.id.xs8_news_more_link_item_txt);
				
				tag.dia = (TextView) convertView
						.findViewById(R.id.xs8_news_home_tab_bookshortintro);
				
				convertView.setTag(tag);
			}
			Tag tag = (Tag) convertView.getTag();
			// The pop must be reassigned on every bind, because a recycled row still holds the
			// previous row's pop.
			tag.pop = pops.get(position);
			tag.title.setText(pops.get(position).getTxt());
			tag.dia.setText(pops.get(position).getVersion()
					+ "\n");
			ImageLoader
					.getInstance()
					.displayImage(pops.get(position).getImg(),
							tag.img, GlobalValues.more_icon);
			// Each row handles its own click through onClick, using the pop stored in its tag.
			convertView.setOnClickListener(Xs8_News_More_Links.this);
			return convertView;
		}

		class Tag {
			ImageView img;
			TextView dia;
			TextView title;
			SystemPop pop;
		}
	}
}
