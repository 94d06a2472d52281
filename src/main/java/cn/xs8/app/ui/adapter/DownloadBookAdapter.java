/*
 * Keeps an in-memory list of download entries and binds each one to a row showing its title, state
 * text and a progress bar. Callers look entries up by bid to set progress or state, and each such
 * update calls notifyDataSetChanged so the list redraws. Progress 100 moves an entry to the
 * finished state code and any other progress to the downloading code, while a bulk pause marks
 * every unfinished entry.
 */
package cn.xs8.app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.DownloadBook;

import java.util.ArrayList;

public class DownloadBookAdapter extends BaseAdapter {

	/**
	 * Returned by the bid lookup when nothing matches; it can never be a real index.
	 */
	public static final int NOT_DATA = Integer.MAX_VALUE;

	LayoutInflater mInflater;
	ArrayList<DownloadBook> mDbooks = new ArrayList<DownloadBook>();

	/**
	 * Scratch field overwritten on each getView call; it holds whichever book was bound last.
	 */
	DownloadBook dBook = null;

	public DownloadBookAdapter(Activity context) {
		this.mInflater = context.getLayoutInflater();

	}

	@Override
	public int getCount() {
		return mDbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row; a recycled row is refilled below.
			convertView = mInflater.inflate(R.layout.xs8_download_item, null);
		}
		TextView textView_Bookname = (TextView) convertView
				.findViewById(R.id.download_bookname);
		dBook = mDbooks.get(position);
		textView_Bookname.setText(dBook.getTitle());
		TextView textView_state = (TextView) convertView
				.findViewById(R.id.download_flag);
		textView_state.setText(dBook.getDownloadState());
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.download_progress_bar);
		progressBar.setProgress(dBook.getProgress());
		// The row's tag carries its book, so click handlers can read the entry from the view.
		convertView.setTag(dBook);

		return convertView;
	}

	// 数据set和get,position操作,修改，数据重置设置操作
	public void putDownBook(DownloadBook down) {
		mDbooks.add(down);
		this.notifyDataSetChanged();
	}

	public void setDataSet(ArrayList<DownloadBook> dbooks) {
		// The adapter now uses the caller's list object itself, so later changes to that list show
		// after the next refresh.
		mDbooks = dbooks;
		this.notifyDataSetChanged();
	}

	public synchronized DownloadBook getData(int position) {
		DownloadBook dBook = null;
		// Positions at or past the end give null instead of an exception.
		if (position < mDbooks.size()) {
			dBook = mDbooks.get(position);
		}
		return dBook;
	}

	public synchronized void delData(int position) {
		// Positions at or past the end are ignored; no change notification is sent from here.
		if (position < mDbooks.size()) {
			mDbooks.remove(position);
		}

	}

	/**
	 * Update the download progress of a book
	 * 
	 * @param bid
	 * @param progress
	 */
	public void updataProgressPosition(String bid, int progress) {
		int position = position(bid);
		if (position != NOT_DATA) {
			mDbooks.get(position).setProgress(progress);
			if (progress == 100) {
				// finished
				mDbooks.get(position).setDownloadState(16711696);
			} else {
				// downloading
				mDbooks.get(position).setDownloadState(16711744);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Update all pause
	 */
	public void updataAllPause() {
		synchronized (mDbooks) {
			for (int i = 0; i < mDbooks.size(); i++) {
				// An entry stays as it is if it already has the finished code or reports progress
				// 100; all other entries get the paused code.
				if (mDbooks.get(i).getInnerDownloadState() != 16711696 && mDbooks.get(i)
						.getProgress() != 100) {
					// paused
					mDbooks.get(i).setDownloadState(16711728);
				}

			}
		}
		this.notifyDataSetChanged();
	}

	public void setCurentDownloading(String bid) {
		setCurrentState(bid, 16711744);
	}

	public void setCurrentPause(String bid) {
		setCurrentState(bid, 16711728);
	}

	/**
	 * set the download state of the book with the given bid
	 * 
	 * @param bid
	 * @param state
	 */
	public void setCurrentState(String bid, int state) {
		synchronized (mDbooks) {
			for (int i = 0; i < mDbooks.size(); i++) {
				// Updates every entry with this bid, not just the first.
				if (mDbooks.get(i).getBid().equals(bid)) {
					mDbooks.get(i).setDownloadState(state);
				}
			}
		}
		this.notifyDataSetChanged();
	}


	/**
	 * @return position, or NOT_DATA if the book is not in the list
	 */
	private int position(String bid) {

		// Linear search that returns the first match.
		for (int i = 0; i < mDbooks.size(); i++) {
			if (mDbooks.get(i).getBid().equals(bid)) {
				return i;
			}
		}
		return NOT_DATA;

	}
}
