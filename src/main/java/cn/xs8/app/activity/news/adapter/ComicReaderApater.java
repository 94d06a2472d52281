/*
 * RecyclerView adapter that shows one image per ComicReaderChapterInfo, loading the picture by URL
 * through Universal Image Loader's loadImage and placing the bitmap into the holder's cover. Each
 * holder remembers the URL it last requested, and every load callback compares against it, so a
 * recycled holder is not painted with an older request's result. The cover's tag holds the URL of
 * the bitmap it currently shows, which lets a rebind with the same URL skip the reload. There is
 * no header: header ids are 0 and no header holder is created.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.comment.R;

import cn.xs8.app.content.ComicReaderChapterInfo;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ComicReaderApater extends UltimateViewAdapter<ComicReaderApater.SimpleAdapterViewHolder> {
	private List<ComicReaderChapterInfo> items;
	private Context context;

	public ComicReaderApater(List<ComicReaderChapterInfo> items) {
		super();
		this.items = items;
	}

	@Override
	public SimpleAdapterViewHolder getViewHolder(View view) {
		// Holders made here pass isItem false, so their cover field stays null.
		return new SimpleAdapterViewHolder(view, false);
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comic_reader, parent, false);
		return new SimpleAdapterViewHolder(v, true);
	}

	@Override
	public int getAdapterItemCount() {
		return items.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder viewHolder, int position) {
		// Positions outside 0 to count-1 return without binding anything.
		if (position < 0 || position >= getAdapterItemCount()) {
			return;
		}
		// Double-quote characters are stripped from the pic value, so a stored value of "abc" in
		// quotes becomes abc.
		final String picUrl = items.get(position).getPic().replace("\"", "");
		// Set before the load starts, so any callback still pending from an earlier bind of this
		// holder sees a mismatch and returns.
		viewHolder.requestedUrl = picUrl;
		String tag = (String) viewHolder.cover.getTag();
		// A load starts only when the cover's tag is missing or names a different URL. If the tag
		// already matches picUrl, the bitmap for that URL is already on screen.
		if (tag == null || !picUrl.equals(viewHolder.cover.getTag())) {
			ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (!picUrl.equals(viewHolder.requestedUrl)) {
						return;
					}
					// The placeholder is shown and the tag cleared, so a cover that only shows the
					// placeholder never counts as loaded.
					viewHolder.cover.setImageResource(R.drawable.comic_reader_bg);
					viewHolder.cover.setTag(null);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (!picUrl.equals(viewHolder.requestedUrl)) {
						return;
					}
					// The tag stays null after a failure, so the next bind of this position tries
					// the load again.
					viewHolder.cover.setImageResource(R.drawable.comic_reader_bg);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (!picUrl.equals(viewHolder.requestedUrl)) {
						return;
					}
					viewHolder.cover.setImageBitmap(loadedImage);
					// Recording the URL only after success is what lets later binds skip this
					// image.
					viewHolder.cover.setTag(picUrl);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	public class SimpleAdapterViewHolder extends UltimateRecyclerviewViewHolder {

		public ImageView cover;

		private String requestedUrl;

		public SimpleAdapterViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				cover = (ImageView) itemView.findViewById(R.id.comic_reader_item_content);
			}
		}
	}
}
