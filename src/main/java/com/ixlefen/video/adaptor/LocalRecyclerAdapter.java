/*
 * Shows video entries as a grid of thumbnails with duration labels and reports a tap on a
 * thumbnail to a registered listener. setData replaces the whole list. onCreateViewHolder stores
 * the parent's context, and onBindViewHolder hands it to Glide to load each video's path as a
 * bitmap.
 */
package com.ixlefen.video.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlefen.photo.R;
import com.ixlefen.video.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalRecyclerAdapter extends RecyclerView.Adapter<LocalRecyclerAdapter.LocalVideoViewHolder> {

	private List<VideoEntity> data = new ArrayList<VideoEntity>();
	
	/**
	 * Keeps the given list by reference instead of copying it, then has every row rebound.
	 */
	public void setData(List<VideoEntity> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	private onItemClick onItemClick;

	public interface onItemClick {
		void onClick(VideoEntity path);
	}

	public void setOnItemClick(onItemClick listener) {
		this.onItemClick = listener;
	}
	
	private Context mContext;
	
	@Override
	public LocalVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stored here because onBindViewHolder has no parent to take a context from.
		mContext = parent.getContext();
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_video, parent, false);
		return new LocalVideoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(LocalVideoViewHolder holder, int position) {
		final VideoEntity entity = data.get(position);
		holder.tv_duration.setText(entity.getDuration());
		Glide.with(mContext)
			.asBitmap()
			.load(entity.getPath())
			.into(holder.imageView);
		// A new listener is set on every bind, so a recycled holder reports the entity it now
		// shows, not the one it first showed. Taps are ignored while no listener is set.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClick != null) {
					onItemClick.onClick(entity);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class LocalVideoViewHolder extends RecyclerView.ViewHolder {

		View view;
		ImageView imageView;
		TextView tv_duration;

		public LocalVideoViewHolder(View view) {
			super(view);
			this.view = view;
			this.imageView = (ImageView) this.view.findViewById(R.id.local_video_item_thumbnail);
			this.tv_duration = (TextView) this.view.findViewById(R.id.tv_duration);
		}
	}
}
