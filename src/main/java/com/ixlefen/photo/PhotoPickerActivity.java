/*
 * Lets the user pick photos from the device's media directories, then either crop one photo or
 * upload a selection and publish the result. onCreate reads its options from the intent extras and
 * hosts a PhotoPickerFragment grid. It also fills a popup directory list through an asynchronous
 * MediaStoreHelper query, and a preview ImagePagerFragment can be pushed onto the back stack above
 * the grid. Selection state lives in the grid's adapter: the activity toggles it, caps it at
 * maxCount and keeps the top and bottom bars in step. The callback passed to start is parked in a
 * static field until onCreate moves it into the instance.
 */
package com.ixlefen.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.common.UiThreadUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.widgets.loading.LoadingHelper;
import com.ixlefen.photo.adapter.PhotoGridAdapter;
import com.ixlefen.photo.adapter.PopupDirectoryListAdapter;
import com.ixlefen.photo.adapter.SelectableAdapter;
import com.ixlefen.photo.entity.Photo;
import com.ixlefen.photo.entity.PhotoDirectory;
import com.ixlefen.photo.event.OnItemCheckListener;
import com.ixlefen.photo.fragment.ImagePagerFragment;
import com.ixlefen.photo.fragment.PhotoPickerFragment;
import com.ixlefen.photo.imageclip.ImageClipActivtiy;
import com.ixlefen.photo.notify.ImageModelData;
import com.ixlefen.photo.notify.ImgSelectedNotifier;
import com.ixlefen.photo.utils.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

import skin.support.annotation.Skinable;
import skin.support.content.res.SkinCompatResources;

/**
 * 图片选择
 */
@Skinable
public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener{

    static {
        // Runs once when the class loads, before any instance inflates views, so AppCompat can
        // resolve vector drawables from resources app-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Caps how many rows the directory popup shows at once (see adjustHeight). It is public,
     * static and mutable, so a change affects every instance.
     */
    public static int COUNT_MAX = 4;
    private RelativeLayout mBottomRl;
    private RelativeLayout mTopRv;

    private TextView mTitleCountTv;

    private TextView mSubmitTv;
    private TextView mPreViewTv;

    /**
     * Default only; onCreate overwrites it from the MAX_COUNT extra, which also defaults to 9.
     */
    private int maxCount = 9;

    private FrameLayout mSelectedLayout;
    private ImageView mSelectedImg;
    private TextView mSelectedText;
    private ImageView close;

    /**
     * Filled by the adapter's requestList callback or by setResultList; onPickImgResult does
     * nothing while it is null.
     */
    private List<Photo> mResultList;

    /**
     * Receives the cropped result's paths from onActivityResult, or null when the user backs out
     * of the grid.
     */
    public interface onSelectedResult{
        void onResult(ArrayList<String> result);
    }

    /**
     * The extras come straight from args. The callback is stored statically because an Intent
     * cannot carry it; onCreate reads and clears it, so a second start before that onCreate
     * replaces the first callback.
     */
    public static void start(Context context, Bundle args, onSelectedResult selectedResult){
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
        mStaticOnSelectedResult = selectedResult;
    }

    private static onSelectedResult mStaticOnSelectedResult;

    private onSelectedResult mOnSelectedResult;

    private ImagePagerFragment imagePagerFragment;

    /**
     * True only while a preview opened by the preview button is showing. The back-stack listener
     * and the close button clear it. It switches the title to pager numbering and turns on the
     * reordering in toggleSelection.
     */
    private boolean mIsPreView = false;

    /**
     * Each step is posted through UiThreadUtil. On API 23+ the status bar gets dark icons; on API
     * 21+ the window draws the bar background and tints it with secondaryBgColor1.
     */
    private void initStatusBar() {
        //api 23改变statusBar中字体的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.secondaryBgColor1));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        // Every option falls back to a default when the caller leaves the extra out; only SHOW_GIF
        // defaults to false.
        final boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        final boolean isGIF = getIntent().getBooleanExtra("SHOW_GIF", false);
        final boolean previewEnable = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        QDReaderUserSetting.getInstance().getSettingIsNight();

        setShowGif(isGIF);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);

        final int column = getIntent().getIntExtra("column", 4);
        // An absent ORIGINAL_PHOTOS extra is replaced by an empty list, so the fragment always
        // receives a non-null list.
        originalPhotos = getIntent().getParcelableArrayListExtra("ORIGINAL_PHOTOS");
        if(originalPhotos == null){
            originalPhotos = new ArrayList<>();
        }

        mNeedClip = getIntent().getBooleanExtra("NEED_CLIP", false);
        setContentView(R.layout.__picker_activity_photo_picker);
        mBottomRl = findViewById(R.id.rv_bottom);

        // In crop mode the bottom bar stays hidden; changeBarState also refuses to show it again
        // while mNeedClip is set.
        if(mNeedClip){
            mBottomRl.setVisibility(View.GONE);
        }

        mTopRv = findViewById(R.id.rv_top);
        mPreViewTv = findViewById(R.id.preView_txt);
        mPreViewTv.setOnClickListener(this);

        mSubmitTv = findViewById(R.id.submit_txt);
        mSubmitTv.setOnClickListener(this);

        mTitleCountTv = findViewById(R.id.tv_title_count);
        mTitleCountTv.setTextColor(getResources().getColor(R.color.color1));
        close = findViewById(R.id.__picker_close);
        close.setOnClickListener(this);
        mSelectedLayout = findViewById(R.id.v_selected);

        mSelectedImg = findViewById(R.id.v_selected_img);

        mSelectedText = findViewById(R.id.v_selected_text);
        mSelectedText.setTextColor(getResources().getColor(R.color.color1));

        // The bar starts disabled. Only the grid's check listener and setPhotoSelectedState enable
        // it later.
        setBottomStatus(false);

        mSelectedLayout.setOnClickListener(this);

        btSwitchDirectory = findViewById(R.id.dir_title_layout);

        txtDirName = findViewById(R.id.dir_name);
        txtDirState = findViewById(R.id.dir_state);
        Drawable endDrawble = SkinCompatResources.getDrawable(PhotoPickerActivity.this,
                R.drawable.appbar_titlearrow_off_12);
        txtDirState.setImageDrawable(endDrawble);

        // The query gets its own bundle holding only the GIF flag, not the full launch extras.
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_GIF", isGIF);
        // The callback uses pickerFragment and listAdapter, which are assigned further down in
        // onCreate, so it relies on arriving after onCreate has finished. mIsOnResultCallback lets
        // only the first delivered result fill the list; later deliveries just dismiss the loading
        // view.
        MediaStoreHelper.getPhotoDirs(getActivity(), bundle,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {
                        dismissLoadingDialog();
                        if(!mIsOnResultCallback){
                            directories.clear();
                            directories.addAll(dirs);
                            pickerFragment.notifyDataSetChanged();
                            listAdapter.notifyDataSetChanged();
                            adjustHeight();
                            mIsOnResultCallback = true;
                        }
                    }
                });

        // A non-empty back stack means the preview pager is on top, so the bars switch to preview
        // style. Emptying the stack ends preview mode.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean isBackStatus = getSupportFragmentManager().getBackStackEntryCount() > 0;
                changeBarState(isBackStatus);
                if(!isBackStatus){
                    mIsPreView = false;
                }
            }
        });
        // After recreation the fragment manager already holds the grid under this tag, so it is
        // reused. Otherwise it is created and the transaction executed at once, so the fragment is
        // attached before its grid adapter is used just below.
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(showCamera, isGIF, previewEnable, column, maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, "tag")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }

        // The enabled state is recomputed from the adapter's own selected list rather than from
        // selectedItemCount. The listener returns true unconditionally.
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, Photo photo, int selectedItemCount) {
                if (pickerFragment != null) {
                    boolean isSelectedPhoto = (pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size() != 0);
                    setBottomStatus(isSelectedPhoto);
                }
                return true;
            }
        });

        // The adapter wraps the same directories list the query callback fills, so clearing and
        // refilling that list plus notifyDataSetChanged updates the popup.
        listAdapter = new PopupDirectoryListAdapter(directories);

        listPopupWindow = new ListPopupWindow(getActivity());

        // The popup is as wide as the display in pixels and drops down from the directory title.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int screenWidth = mDisplayMetrics.widthPixels;
        listPopupWindow.setWidth(screenWidth);
        listPopupWindow.setAnchorView(btSwitchDirectory);
        listPopupWindow.setAdapter(listAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.TOP);
        // Any dismissal, by selection, outside tap or toggle, resets the arrow to its closed
        // drawable.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable endDrawble = SkinCompatResources.getDrawable(PhotoPickerActivity.this
                        , R.drawable.appbar_titlearrow_off_12);
                txtDirState.setImageDrawable(endDrawble);
            }
        });

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listPopupWindow.dismiss();
                // The position indexes directories directly, and the same index is passed to the
                // fragment and to the popup adapter so both show the same directory.
                PhotoDirectory directory = directories.get(position);
                txtDirName.setText(directory.getName());
                pickerFragment.setCurrentDirectoryIndex(position);
                listAdapter.setSelectedDirIndex(position);
            }
        });

        btSwitchDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title toggles the popup. It is not shown for a finishing activity. The
                // height is recomputed first because the directory count may have changed since
                // the last query.
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else if (!getActivity().isFinishing()) {
                    adjustHeight();
                    listPopupWindow.show();
                    Log.d("tag", listPopupWindow.getWidth() + "");
                    Drawable endDrawble = SkinCompatResources.getDrawable(PhotoPickerActivity.this
                            , R.drawable.appbar_titlearrow_on_12);
                    txtDirState.setImageDrawable(endDrawble);
                }
            }
        });

        // The loading view stays up until the directory query's callback dismisses it.
        showLoadingDialog();
        // The static callback is moved into the instance and cleared, so a later launch without a
        // callback cannot inherit it.
        if(mStaticOnSelectedResult != null){
            mOnSelectedResult = mStaticOnSelectedResult;
            mStaticOnSelectedResult = null;
        }
    }

    private boolean mIsOnResultCallback = false;

    /**
     * Without a grid fragment a fresh empty list is returned, so callers can always call size() on
     * the result.
     */
    public List<Photo> getSelectedPhotos(){
        if(pickerFragment != null){
            return pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Returns false for an empty path or before the grid exists.
     */
    public boolean isSelectedPhotos(String originPath){
        if(pickerFragment != null && !TextUtils.isEmpty(originPath)){
            return pickerFragment.getPhotoGridAdapter().selectedPhotosContains(originPath);
        }
        return false;
    }

    public boolean getmNeedClip(){
        return mNeedClip;
    }

    private boolean mNeedClip = false;

    /**
     * The count the toggle would produce is the current size minus one if the photo is already
     * selected, plus one otherwise. With maxCount 9 and 9 selected, tapping an unselected photo
     * projects 10 and is refused with a toast, while tapping a selected one projects 8 and is
     * applied. Once the null and empty checks pass, it returns true whether or not the toggle was
     * applied.
     */
    public boolean toggleSelection(Photo item) {
        if (pickerFragment == null || item == null || TextUtils.isEmpty(item.getPath())) {
            return false;
        }
        PhotoGridAdapter photoAdapter = pickerFragment.getPhotoGridAdapter();
        boolean result = itemCheck(item.getPath(), getSelectedPhotos().size() + (photoAdapter.selectedPhotosContains(item.getPath()) ? -1 : 1));
        if (result) {
            // Read before toggling: true means this call adds the photo rather than removing it.
            boolean mAdded = !photoAdapter.selectedPhotosContains(item.getPath());
            photoAdapter.toggleSelection(item);
            // The reordering below runs only when a photo is added during preview mode.
            boolean mAdded2 = mIsPreView ? mAdded : false;
            if(mAdded && mAdded2){
                // move the newly added photo back to its position in the preview order
                int pagerPos = getCurrentPosition(item.getPath());
                List<Photo> list = photoAdapter.getSelectedPhotos();
                // The target index is the number of other selected photos that come before this
                // one in the preview order.
                int i = 0;
                for (int k = 0; k < list.size() - 1; k++) {
                    if (getCurrentPosition(list.get(k).getPath()) < pagerPos) {
                        i++;
                    }
                }
                Photo photo = list.get(i);
                list.set(i, item);
                list.set(list.size() - 1, photo);
                // Moves the displaced photo from the end back to i+1, one swap at a time, so the
                // photos after the insert keep their previous order.
                for(int n = list.size() - 1; n > i + 1; n--){
                    Photo p = list.get(n);
                    list.set(n, list.get(n - 1));
                    list.set(n - 1, p);
                }
            }
            photoAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Refuses only when the projected count exceeds maxCount; reaching exactly maxCount is
     * allowed.
     */
    private boolean itemCheck(String originPath, int selectPhotoCount){
        if(pickerFragment != null){
            if(selectPhotoCount > maxCount){
                HXToast.showShortToast(getString(R.string.__picker_over_max_count_tips, maxCount));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * In preview the title shows the current photo's 1-based pager position and the pager size,
     * for example 3 and 5 for the third of five. Otherwise it shows the selected count against
     * maxCount, for example 2 and 9.
     */
    public void updateTitleDoneItem(){
        if(pickerFragment != null){
            List<Photo> list = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();

            int selectNumber = list == null ? 0 : list.size();
            if (mIsPreView) {
                if (imagePagerFragment != null && imagePagerFragment.getCurrentPhoto() != null) {
                    int allPicSize = imagePagerFragment.getPaths().size();
                    int currentPosition = getCurrentPosition(imagePagerFragment.getCurrentPhoto().getPath());
                    mTitleCountTv.setText(getString(R.string.__picker_done_with_count, currentPosition, allPicSize));
                }
            } else{
                mTitleCountTv.setText(getString(R.string.__picker_done_with_count, selectNumber, maxCount));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the pager is visible, back only pops the preview. Otherwise the activity closes
        // and the callback gets null, not an empty list.
        if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        } else{
            super.onBackPressed();
            if(mOnSelectedResult != null){
                mOnSelectedResult.onResult(null);
            }
        }
    }

    /**
     * The pager is added over the grid rather than replacing it, so the grid keeps its state. The
     * back-stack entry drives changeBarState through the listener. mIsPreView is not set here.
     */
    public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
        this.imagePagerFragment = imagePagerFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.container, this.imagePagerFragment)
                .addToBackStack(null)
                .commit();
    }

    private ArrayList<Photo> originalPhotos;

    private PopupDirectoryListAdapter listAdapter;
    private ListPopupWindow listPopupWindow;
    /**
     * Shared with listAdapter and filled by the query callback; onDestroy nulls it.
     */
    public List<PhotoDirectory> directories = new ArrayList<>();
    private TextView txtDirName;
    private AppCompatImageView txtDirState;
    private View btSwitchDirectory;

    private PhotoPickerFragment pickerFragment;

    private boolean showGif = false;

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }


    /**
     * Each row is 72dp and at most COUNT_MAX rows show. With 10 directories the height is 4 ×
     * 72dp, with 2 it is 144dp, and with none it is 0.
     */
    public void adjustHeight() {
        if (listAdapter == null) {
            return;
        }

        int count = listAdapter.getCount();
        count = count < (COUNT_MAX) ? count : (COUNT_MAX);
        if (listPopupWindow != null) {
            listPopupWindow.setHeight(count * DpUtil.dp2px(72));
        }
    }

    /**
     * Each directory's photo lists are emptied before the list itself is dropped. Afterwards
     * directories is null, so anything reading it after destroy must handle null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(directories == null){
            return;
        }

        for(PhotoDirectory photoDirectory : directories){
            photoDirectory.getPhotoPaths().clear();
            photoDirectory.getPhotos().clear();
            photoDirectory.setPhotos(null);
        }

        directories.clear();
        directories = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code goToClipImageView uses. A cancelled or empty crop is ignored and
        // the picker stays open.
        if(requestCode == 233 && resultCode == RESULT_OK && data != null){
            // The cropped paths are relayed both as this activity's own result and to the start
            // callback before closing.
            ArrayList<String> resultList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            Intent intent = new Intent();
            intent.putStringArrayListExtra("SELECTED_PHOTOS", resultList);
            setResult(RESULT_OK, intent);
            if(mOnSelectedResult != null){
                mOnSelectedResult.onResult(resultList);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit_txt) {
            Intent intent = new Intent();

            // selectedPhotos stays null without a grid fragment, and then nothing is submitted.
            ArrayList<String> selectedPhotos = null;
            if(pickerFragment != null){
                selectedPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
            }

            // In crop mode, with nothing checked but the preview resumed, the photo currently
            // shown in the pager is submitted instead.
            if(selectedPhotos != null && selectedPhotos.size() <= 0){
                if(mNeedClip && imagePagerFragment != null && imagePagerFragment.isResumed()){
                    selectedPhotos = imagePagerFragment.getCurrentPath();
                }
            }
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                // A single photo in crop mode goes to cropping. Every other non-empty selection
                // goes through the adapter's upload request, whose progress values are shown on
                // the submit button.
                if(selectedPhotos.size() == 1 && mNeedClip){
                    goToClipImageView(selectedPhotos.get(0));
                }else{
                    updateFinishText(pickerFragment.getPhotoGridAdapter().getFinishedPrecent());

                    pickerFragment.getPhotoGridAdapter().requestList(new SelectableAdapter.RequestPhotoCallback() {
                        @Override
                        public void getPhotoList(List<Photo> resultList) {
                            // On success the button text is reset and the adapter released before
                            // the list is published and the activity closes.
                            updateFinishText(-1);

                            mResultList = resultList;
                            pickerFragment.getPhotoGridAdapter().requestFinished();

                            onPickImgResult();
                        }

                        @Override
                        public void updateFinishState(int finishState) {
                            updateFinishText(finishState);
                        }

                        @Override
                        public void uploadFail() {
                            // On failure the button text is reset and the adapter released, but
                            // the activity stays open so the user can retry.
                            HXToast.showShortToast(R.string.__picker_upload_fail);
                            updateFinishText(-1);
                            pickerFragment.getPhotoGridAdapter().requestFinished();
                        }
                    });
                }
            }
        } else if (i == R.id.preView_txt) {
            // The preview starts at the first selected photo, and preview mode is set so the title
            // and toggleSelection use pager order.
            if (getSelectedPhotos().size() > 0) {
                imagePagerFragment = ImagePagerFragment.newInstance(getSelectedPhotos(), 0, true);
                mIsPreView = true;
                addImagePagerFragment(imagePagerFragment);
            }
        } else if (i == R.id.__picker_close) {
            // Inside the preview, close returns to the grid and ends preview mode. On the grid it
            // publishes an empty list through the notifier and finishes; unlike back, it does not
            // call the start callback.
            if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    mIsPreView = false;
                    getSupportFragmentManager().popBackStack();
                    pickerFragment.getPhotoGridAdapter().requestFinished();
                }
            } else {
                ImgSelectedNotifier.getInstance().notifyResult(new ArrayList<ImageModelData>());
                finish();
            }
        } else if (i == R.id.v_selected) {
            // Toggles the photo currently shown in the pager. A null current photo makes
            // toggleSelection return false, so the check box is left alone, but the title is still
            // refreshed.
            if (imagePagerFragment != null) {
                Photo photo = imagePagerFragment.getCurrentPhoto();
                boolean result = toggleSelection(photo);

                if (result) {
                    setPhotoSelectedState(photo.getPath());
                }
                updateTitleDoneItem();
            }
        }
    }

    private void onPickImgResult() {
        if (mResultList != null) {
            List<ImageModelData> imageModelDatas = new ArrayList<>();
            // Each uploaded photo becomes one entry pairing its remote path with its compressed
            // local file.
            for (Photo photo : mResultList) {
                ImageModelData imageModelData = new ImageModelData();
                imageModelData.cosUrl = photo.getCosPath();
                imageModelData.fileUrl = photo.getCompressPath();
                imageModelDatas.add(imageModelData);
            }
            ImgSelectedNotifier.getInstance().notifyResult(imageModelDatas);
            finish();
        }
    }

    public void goToClipImageView(String originPath){
        Intent intent = new Intent();
        intent.setClass(this, ImageClipActivtiy.class);
        intent.putExtra("FilePath", originPath);
        // The request code must match the one onActivityResult checks.
        startActivityForResult(intent, 233);
    }

    /**
     * True means preview style: black top bar, white close icon, pager check box and title count
     * shown, directory switch and bottom bar hidden. False restores grid style.
     */
    public void changeBarState(boolean backState){
        if(backState){
            mSelectedLayout.setVisibility(View.VISIBLE);
            btSwitchDirectory.setVisibility(View.GONE);
            mTopRv.setVisibility(View.VISIBLE);
            mTopRv.setBackgroundColor(Color.parseColor("#000000"));
            close.setImageDrawable(SkinCompatResources.getDrawable(PhotoPickerActivity.this
                    , R.drawable.appbar_close_white_24));
            mTitleCountTv.setVisibility(View.VISIBLE);
            mBottomRl.setVisibility(View.GONE);
        } else{
            mTopRv.setVisibility(View.VISIBLE);
            mTopRv.setBackgroundColor(SkinCompatResources.getColor(PhotoPickerActivity.this, R.color.secondaryBgColor1));
            close.setImageDrawable(SkinCompatResources.getDrawable(PhotoPickerActivity.this
                    , R.drawable.appbar_moreoperation_close_24));
            mSelectedLayout.setVisibility(View.GONE);
            btSwitchDirectory.setVisibility(View.VISIBLE);
            mTitleCountTv.setVisibility(View.GONE);
            if(!mNeedClip){
                mBottomRl.setVisibility(View.VISIBLE);
            }
        }
    }

    public RelativeLayout getTopRv(){
        return mTopRv;
    }

    public void setPhotoSelectedState(String path){
        if(TextUtils.isEmpty(path) || pickerFragment == null || imagePagerFragment == null){
            return;
        }
        // The adapter draws the check box for this path. The activity then dims the box image when
        // the limit is reached and this photo is not already selected, since it could not be
        // added.
        pickerFragment.getPhotoGridAdapter().setSelectedBoxStatus(mSelectedLayout, mSelectedImg, mSelectedText, path);

        int selectNumb = pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size();
        boolean isSelectedPhoto = (selectNumb != 0);
        // Night mode halves each alpha: 0.5 instead of 1.0 when enabled, 0.15 instead of 0.3 when
        // dimmed.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if(pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size() >= maxCount && !pickerFragment.getPhotoGridAdapter().selectedPhotosContains(path)){
            mSelectedImg.setAlpha(isNight ? 0.15f : 0.3f);
        } else{
            mSelectedImg.setAlpha(isNight ? 0.5f : 1.0f);
        }

        setBottomStatus(isSelectedPhoto);
        if(isSelectedPhoto){
            imagePagerFragment.setSubmitButtonStatus(isNight ? 0.5f : 1.0f);
        } else{
            imagePagerFragment.setSubmitButtonStatus(isNight ? 0.15f : 0.3f);
        }
    }
    public void setBottomStatus(boolean enable){
            // Returns early if called before onCreate has bound both bottom views.
            if(mSubmitTv == null || mPreViewTv == null){
                return;
            }
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            // Enabled uses color1 and accepts clicks; disabled uses color5 and ignores clicks,
            // each with its night variant.
            if(enable){
                mSubmitTv.setTextColor(getResources().getColor(isNight ? R.color.color1_night : R.color.color1));
                mPreViewTv.setTextColor(getResources().getColor(isNight ? R.color.color1_night : R.color.color1));
                mPreViewTv.setClickable(true);
                mSubmitTv.setClickable(true);
            } else{
                mSubmitTv.setTextColor(getResources().getColor(isNight ? R.color.color5_night : R.color.color5));
                mPreViewTv.setTextColor(getResources().getColor(isNight ? R.color.color5_night : R.color.color5));
                mPreViewTv.setClickable(false);
                mSubmitTv.setClickable(false);
            }

    }

    /**
     * Returns the 1-based pager index of the path, taking the last match if it repeats, or -1 when
     * absent. For pager paths [A,B,C], B gives 2. It requires a non-null pager and path.
     */
    public int getCurrentPosition(String path){
        int result = -1;
        for (int i = 0; i < imagePagerFragment.getPaths().size(); i++) {
            if (path.equals(imagePagerFragment.getPaths().get(i).getPath())) {
                result = i + 1;
            }
        }
        return result;
    }

    public void updateFinishText(int finishstate){
        if(mSubmitTv != null){
            // -1 is the sentinel that restores the plain done text. Any other value is shown as
            // upload progress.
            if(finishstate == -1){
                mSubmitTv.setText(getString(R.string.__picker_done));
            } else{
                mSubmitTv.setText(getString(R.string.__picker_uploading_text, finishstate));
            }
        }
    }

    public PhotoPickerFragment getPickerFragment() {
        return pickerFragment;
    }

    public void setResultList(List<Photo> resultList){
        mResultList = resultList;
    }

    private LoadingHelper mLoadingHelper;

    /**
     * The loading helper is created lazily and only when the decor view is a FrameLayout;
     * otherwise nothing is shown. The night flag is fixed when it is created.
     */
    public void showLoadingDialog(){
        if(mLoadingHelper == null){
            View decorView = getWindow().getDecorView();
            if(decorView instanceof FrameLayout){
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                mLoadingHelper = new LoadingHelper((FrameLayout) decorView, isNight);
            }
        }
        if(mLoadingHelper != null){
            mLoadingHelper.show();
        }
    }

    public void dismissLoadingDialog(){
        if(mLoadingHelper != null && mLoadingHelper.isShowing()){
            mLoadingHelper.dismiss();
        }
    }

    /**
     * AppCompat is routed through the skin library's delegate for this activity.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }
    /**
     * Lets the anonymous listeners above reach the activity without a qualified this.
     */
    public PhotoPickerActivity getActivity() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change is reported to AppMethodBeat after the normal handling.
        AppMethodBeat.at(this, hasFocus);
    }
}
