/*
 * Plays one video, passed in as a parcelable argument under the key "entity", in a VideoView.
 * onStart sets the path and starts playback. onPause saves the position and stops playback, and
 * onResume seeks back to that position. Completion restarts the video, so it loops. The view stays
 * black until the player reports that rendering has started.
 */
package com.ixlefen.video.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.ixlefen.photo.R;
import com.ixlefen.video.entity.VideoEntity;

public class VideoPreviewFragment extends Fragment implements
		MediaPlayer.OnCompletionListener, 
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		View.OnClickListener {

	private ImageView iv_play;
    private VideoView mVideoView;
    private VideoEntity entity;
    private String videoPath;
    /**
     * -1 means no position is saved. onPause sets it, and onResume uses it and then resets it to
     * -1.
     */
    private int mPositionWhenPaused = -1;
	
	public VideoView getVideoView() {
		return mVideoView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entity = getArguments().getParcelable("entity");
		// If the entity or its path is missing, videoPath stays null.
		if (entity != null && entity.getPath() != null) {
			videoPath = entity.getPath();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.__picker_fragment_video_preview, container, false);
		initWidget(view);
		return view;
	}

	private void initWidget(View view) {
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        // The black background covers the video area until onInfo clears it when the first frame
        // renders.
        mVideoView.setBackgroundColor(Color.BLACK);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        iv_play.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs before onResume, so a saved position is applied after the path has been set again.
		mVideoView.setVideoPath(videoPath);
		mVideoView.start();
	}

    @Override
    public void onPause() {
        super.onPause();
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoView = null;
        iv_play = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check skips the seek on the first resume, when onPause has not yet saved anything.
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
    }

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Starts again from the beginning when the end is reached, which makes playback loop.
		mVideoView.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The info listener goes on the MediaPlayer that is passed in once it is prepared, since
		// the VideoView only provides that player here.
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				boolean isSuccess = false;
				switch (what) {
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					// A transparent background lets the rendered frames show through.
					mVideoView.setBackgroundColor(Color.TRANSPARENT);
					isSuccess = true;
					break;
				}
				return isSuccess;
			}
		});
	}

}
