/*
 * Screen for picking one local video and handing its path to a caller-supplied callback. start
 * puts the callback in a static field right after startActivity, and initData moves it into the
 * instance on creation. Once storage permission is granted, a background thread loads video
 * directories and posts them to VideoHandler, which fills the directory popup and shows the first
 * directory in the grid. Tapping a video swaps in a preview fragment and shows the upload button.
 * Upload checks the under-three-minute limit and then passes the path to the callback, while
 * isUpload blocks close, back and further clicks.
 */
package com.ixlefen.video.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsParam;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.widgets.loading.LoadingHelper;
import com.ixlefen.photo.R;
import com.ixlefen.video.adaptor.LocalRecyclerAdapter;
import com.ixlefen.video.adaptor.PopupDirectoryListAdapter;
import com.ixlefen.video.entity.VideoDirectory;
import com.ixlefen.video.entity.VideoEntity;
import com.ixlefen.video.fragment.VideoPreviewFragment;
import com.ixlefen.video.fragment.VideoSelectorFragment;
import com.ixlefen.video.utils.MediaUtils;
import com.ixlefen.video.utils.StatusUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class VideoSelectorActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoSelectorActivity";
    /**
     * Message code that tells VideoHandler the loader thread has finished.
     */
    private static final int GET_LOCAL_VIDEOS = 100;
    //3分钟
    private final static long ONE_MINIYUES = 3 * 60 * 1000;
    /**
     * Hand-off slot written by start and cleared by initData. Because it is static, a second start
     * before the first activity reaches onCreate overwrites the first callback.
     */
    private static OnSelectedResult onTransferSelectedResult;
    private OnSelectedResult onSelectedResult;
    /**
     * Videos of the first directory. The loader thread replaces this list, and VideoHandler reads
     * it on the main thread.
     */
    private List<VideoEntity> videoData = new ArrayList<>();
    private VideoPreviewFragment videoPreviewFragment;
    private VideoSelectorFragment videoSelectorFragment;
    /**
     * Created in a field initializer on the main thread, so the handler's messages run on the main
     * looper.
     */
    private VideoHandler mHandler = new VideoHandler(this);
    private RelativeLayout mTopRv;
    private TextView mUploadTv;
    private ImageView close;
    private View btSwitchDirectory;
    private TextView txtDirName;
    private ImageView txtDirState;
    private VideoEntity mSelectedVideoMediaEntity;
    /**
     * While this is true, onClick and onBackPressed only show a wait toast.
     */
    private boolean isUpload = false;
    private LoadingHelper mLoadingHelper;

    private PopupDirectoryListAdapter listAdapter = new PopupDirectoryListAdapter();
    private ListPopupWindow listPopupWindow;
    private List<VideoDirectory> videoDirectories = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void start(Context context, OnSelectedResult onTransferSelectedResult) {
        Intent intent = new Intent(context, VideoSelectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        VideoSelectorActivity.onTransferSelectedResult = onTransferSelectedResult;
    }

    /**
     * 改变状态栏的字体颜色
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果是6.0以上将状态栏文字改为黑色
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 如果是5.0以上则直接设置状态栏颜色为透明色
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selector);
        StatusUtils.setTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.__picker_video_color_title_bg));
        }
        // Loading starts only in the permission-granted callback, and its result reaches
        // videoSelectorFragment through a main-thread message. That message runs after onCreate
        // has finished initView.
        getPermission();
        initView();
        initData();
    }

    private void initData() {
        isUpload = false;
        if (onTransferSelectedResult != null) {
            this.onSelectedResult = onTransferSelectedResult;
            onTransferSelectedResult = null;
        }
    }

    private void initView() {
        mTopRv = findViewById(R.id.rv_top);
        mUploadTv = findViewById(R.id.tv_upload);
        mUploadTv.setOnClickListener(this);
        close = findViewById(R.id.__picker_close);
        close.setOnClickListener(this);
        btSwitchDirectory = findViewById(R.id.dir_title_layout);
        txtDirName = findViewById(R.id.dir_name);
        txtDirState = findViewById(R.id.dir_state);
        Drawable dirStateOff = SkinCompatResources.getDrawable(this, R.drawable.appbar_titlearrow_off_12);
        txtDirState.setImageDrawable(dirStateOff);
        listPopupWindow = new ListPopupWindow(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The popup spans the full width of the default display.
        listPopupWindow.setWidth(displayMetrics.widthPixels);
        listPopupWindow.setAnchorView(btSwitchDirectory);
        listPopupWindow.setAdapter(listAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.TOP);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable dirStateOff = SkinCompatResources.getDrawable(VideoSelectorActivity.this, R.drawable.appbar_titlearrow_off_12);
                txtDirState.setImageDrawable(dirStateOff);
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                listPopupWindow.dismiss();
                // position indexes videoDirectories directly, since listAdapter was bound with
                // that same list.
                VideoDirectory directory = videoDirectories.get(position);
                txtDirName.setText(directory.name);
                videoSelectorFragment.getAdapter().setData(directory.videos);
                listAdapter.setSelectedDirIndex(position);
            }
        });
        btSwitchDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click while the popup is open closes it, and show is skipped once the activity
                // is finishing.
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else if (!isFinishing()) {
                    listPopupWindow.show();
                    Log.d("tag", "" + listPopupWindow.getWidth());
                    Drawable dirStateOff = SkinCompatResources.getDrawable(VideoSelectorActivity.this, R.drawable.appbar_titlearrow_on_12);
                    txtDirState.setImageDrawable(dirStateOff);
                }
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is looked up by tag first, so a recreated activity reuses the instance the
        // FragmentManager restored instead of adding a second one.
        videoSelectorFragment = (VideoSelectorFragment) fragmentManager.findFragmentByTag("tag");
        if (videoSelectorFragment == null) {
            videoSelectorFragment = new VideoSelectorFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, videoSelectorFragment, "tag").commit();
            // executePendingTransactions runs the commit at once, so the fragment is attached
            // before its adapter is used below.
            getSupportFragmentManager().executePendingTransactions();
        }

        // Each tap stores the entity for upload and opens a new preview fragment with the entity
        // under the "entity" argument key.
        videoSelectorFragment.getAdapter().setOnItemClick(new LocalRecyclerAdapter.onItemClick() {
            @Override
            public void onClick(VideoEntity entity) {
                mSelectedVideoMediaEntity = entity;
                VideoPreviewFragment fragment = new VideoPreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("entity", entity);
                fragment.setArguments(bundle);
                addVideoPreviewFragment(fragment);
            }
        });
    }

    /**
     * The preview replaces the grid in the same container and goes on the back stack, so
     * popBackStack in onBack and onBackPressed brings the grid back. The directory switcher stays
     * hidden and the upload button visible until refreshButton reverses that.
     */
    private void addVideoPreviewFragment(VideoPreviewFragment fragment) {
        videoPreviewFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        btSwitchDirectory.setVisibility(View.GONE);
        mUploadTv.setVisibility(View.VISIBLE);
    }

    private void getPermission() {
        AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE})
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                        getLocalMedia();
                    }

                    // Denial starts no loading, so the list stays empty.
                    @Override
                    public void onPermissionsDenied(boolean isNeverRemind) {

                    }
                })
                .produce(DialogSetting.DialogSettingBuilder.produceBuild(
                        getString(com.daltetix.permissions.R.string.produce_external_title)
                        , getString(com.daltetix.permissions.R.string.produce_external_desc)))
                .build());
    }

    private void getLocalMedia() {
        showLoadingDialog();
        // MediaUtils is queried off the main thread, and the results go back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                videoDirectories = MediaUtils.getLoaclVideos(getApplicationContext());
                // With no directories found, videoData keeps its previous value, which is an empty
                // list on the first load.
                if (videoDirectories != null && !videoDirectories.isEmpty()) {
                    videoData = videoDirectories.get(0).videos;
                }
                Message message = Message.obtain();
                message.what = GET_LOCAL_VIDEOS;
                mHandler.sendMessage(message);
            }
        }, "getLocalMedia").start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    @Override
    public void onClick(View view) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (isUpload) {
            HXToast.showShortToast(R.string.__pick_video_wait);
            return;
        }
        int i = view.getId();
        if (i == R.id.__picker_close) {
            onBack();
        } else if (i == R.id.tv_upload) {
            if (mSelectedVideoMediaEntity != null) {
                // Durations are compared with 3*60*1000 = 180000, so they must be in milliseconds
                // for a three-minute limit. A clip of exactly 180000 is rejected. With nothing
                // selected, the upload click does nothing.
                if (mSelectedVideoMediaEntity.getOriginalDuration() < (ONE_MINIYUES)) {
                    doUpload();
                } else {
                    HXToast.showShortToast("视频时长不能超过3分钟");
                }
            }
        }
    }

    /**
     * Stops preview playback before handing the path over. The loading overlay stays shown and
     * isUpload stays set while a result listener takes the path; with none, both are undone.
     */
    private void doUpload() {
        isUpload = true;
        if (videoPreviewFragment != null) {
            VideoView videoView = videoPreviewFragment.getVideoView();
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }
        showLoadingDialog();
        String path = mSelectedVideoMediaEntity.getPath();
        if (onSelectedResult != null) {
            onSelectedResult.onResult(this, path);
        } else {
            isUpload = false;
            dismissLoadingDialog();
        }
    }

    /**
     * Puts the selected path in the "filePath" extra, or an empty string when nothing is selected
     * or the clip is 180000 or longer. It then sets result code 0 and finishes.
     */
    private void setResultBack() {
        Intent intent = new Intent();
        String filePath = "";
        if (mSelectedVideoMediaEntity != null) {
            if (mSelectedVideoMediaEntity.getOriginalDuration() < (ONE_MINIYUES)) {
                filePath = mSelectedVideoMediaEntity.getPath();
            }
        }
        intent.putExtra("filePath", filePath);
        setResult(0, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (isUpload) {
            HXToast.showShortToast(R.string.__pick_video_wait);
            return;
        } else {
            // isVisible is checked because videoPreviewFragment is never cleared after
            // popBackStack, so the reference alone does not mean a preview is showing.
            if (videoPreviewFragment != null && videoPreviewFragment.isVisible()) {
                getSupportFragmentManager().popBackStack();
                refreshButton();
            } else {
                finish();
            }
        }
    }

    /**
     * Reverses addVideoPreviewFragment's button swap and drops the selection, so a later upload
     * needs a new tap on a video.
     */
    private void refreshButton() {
        btSwitchDirectory.setVisibility(View.VISIBLE);
        mUploadTv.setVisibility(View.GONE);
        mSelectedVideoMediaEntity = null;
    }

    /**
     * Same path as back, without the fast-click and upload checks, which onClick has already made.
     */
    private void onBack() {
        if (videoPreviewFragment != null && videoPreviewFragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
            refreshButton();
        } else {
            finish();
        }
    }

    /**
     * 显示默认的Loading
     */
    public void showLoadingDialog() {
        // The helper is created once, on first use, and only when the decor view is a FrameLayout;
        // otherwise no loading overlay is ever shown. Night mode is read only at creation, so a
        // later change does not reach an existing helper.
        if (mLoadingHelper == null) {
            View decorView = getWindow().getDecorView();
            if (decorView instanceof FrameLayout) {
                boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

                mLoadingHelper = new LoadingHelper((FrameLayout) decorView, isNightMode);
            }
        }

        if (mLoadingHelper != null) {
            mLoadingHelper.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing if the helper was never created or is already hidden.
        if (mLoadingHelper != null && mLoadingHelper.isShowing()) {
            mLoadingHelper.dismiss();
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive. A
     * message arriving after the activity is collected is dropped.
     */
    private static class VideoHandler extends Handler {

        private final WeakReference<VideoSelectorActivity> mActivity;

        public VideoHandler(VideoSelectorActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LOCAL_VIDEOS:
                    VideoSelectorActivity activity = mActivity.get();
                    if (activity == null) {
                        return;
                    }
                    // Runs on the main thread. It binds every directory to the popup and shows the
                    // first directory's videos in the grid.
                    activity.listAdapter.bindData(activity.videoDirectories);
                    activity.videoSelectorFragment.getAdapter().setData(activity.videoData);
                    activity.dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the hosting activity and the chosen path. Because isUpload stays set, close and
     * back remain blocked, so leaving the screen after an upload is left to the implementer
     * through the activity passed in.
     */
    public interface OnSelectedResult {
        void onResult(Activity activity, String str);
    }
}
