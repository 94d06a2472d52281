/*
 * Provides the directory panel for text-to-speech reading, built on QDReaderDirectoryBaseView. The
 * two-argument constructor inflates the TTS layout and looks up its list, seek bar, end-time and
 * setting labels, and playback buttons. The one-argument constructor skips this step, so those
 * fields stay null on an instance built that way.
 */
package com.daltetix.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;

/**
 * 语音朗读目录
 */

public class TTSDirectoryView extends QDReaderDirectoryBaseView implements Handler.Callback, View.OnClickListener, QDOverScrollRefreshLayout.QDOnScrollListener {
    private boolean mIsDesc = false;
    private ImageView mIvFastBack, mIvPlay, mIvFastPlay;
    private TextView mTvEndTime, mTvSetting;
    private SeekBar mTTSSeekbar;
    private QDRefreshLayout mListView;
    protected View mRootView;

    @Override
    public void onClick(View v) {

    }

    public TTSDirectoryView(Context context) {
        super(context);
    }

    public TTSDirectoryView(Context context, long bookId) {
        super(context, bookId);
        init();
    }

    private void init() {
        // The layout is inflated with no parent, so mRootView is not attached to any view here.
        // The inherited mContext must already be set by the super constructor.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.directory_tts_layout, null);
        mListView = (QDRefreshLayout) mRootView.findViewById(R.id.list_Directory);
        mTTSSeekbar = (SeekBar) mRootView.findViewById(R.id.progress_seek);
        mTvEndTime = (TextView) mRootView.findViewById(R.id.tv_tts_endTime);
        mTvSetting = (TextView) mRootView.findViewById(R.id.tv_tts_setting);
        mIvFastBack = (ImageView) mRootView.findViewById(R.id.iv_tts_fastback);
        mIvPlay = (ImageView) mRootView.findViewById(R.id.iv_tts_play);
        mIvFastPlay = (ImageView) mRootView.findViewById(R.id.iv_tts_fastplay);
    }

    public boolean getIsDesc() {
        return mIsDesc;
    }

    public void changeSort() {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
