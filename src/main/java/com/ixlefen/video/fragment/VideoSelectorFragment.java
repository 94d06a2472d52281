/*
 * Hosts a three-column, vertically scrolling staggered grid of video thumbnails backed by
 * LocalRecyclerAdapter. The adapter is built in onCreate, before any view exists, so a holder of
 * this fragment can reach it through getAdapter and give it data either before or after the grid
 * is inflated.
 */
package com.ixlefen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixlefen.photo.R;
import com.ixlefen.video.adaptor.LocalRecyclerAdapter;

public class VideoSelectorFragment extends Fragment {
	
	private LocalRecyclerAdapter adapter;
	private int column = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new LocalRecyclerAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.__picker_fragment_video_picker, container, false);
		RecyclerView recyclerView = (RecyclerView) parentView.findViewById(R.id.rv_photos);
		StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(column,
		        StaggeredGridLayoutManager.VERTICAL);
		// Lets the layout manager move items between columns to close gaps left by items of
		// differing heights.
		mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
		recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		return parentView;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public LocalRecyclerAdapter getAdapter() {
		return adapter;
	}
	
}
