/*
 * Keeps the photo selection for the picker adapters and, for each new pick, compresses the photo
 * with Luban and uploads the result, storing the returned remote path on the Photo. selectedPhotos
 * holds picks in the order made and is matched by path. photoDirectories with
 * currentDirectoryIndex choose the photos shown. requestList returns the list at once when every
 * pick has a non-empty cosPath. Otherwise each later upload success posts progress, or the list
 * once all are done, to the UI thread until requestFinished.
 */
package com.ixlefen.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.cosxml.CosXmlManager;
import com.daltetix.common.UiThreadUtil;
import com.ixlefen.photo.PhotoPickerUtils;
import com.ixlefen.photo.entity.Photo;
import com.ixlefen.photo.entity.PhotoDirectory;
import com.ixlefen.photo.event.Selectable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Selectable {

    private static final String TAG = SelectableAdapter.class.getSimpleName();

    /**
     * Index into photoDirectories; it must be valid whenever getCurrentPhotos is called.
     */
    public int currentDirectoryIndex = 0;
    protected List<PhotoDirectory> photoDirectories = new ArrayList<>();
    protected List<Photo> selectedPhotos = new ArrayList<>();
    protected Context mContext;
    protected RequestPhotoCallback requestCallback;

    /**
     * Upload callbacks report to requestCallback only while this is true, i.e. between requestList
     * and requestFinished.
     */
    private boolean mHasRequestPhotoList = false;

    @Override
    public boolean isSelected(Photo photo) {
        return selectedPhotosContains(photo.getPath());
    }

    @Override
    public void toggleSelection(Photo photo) {

        // 1024 * 1024 * 100 = 104857600 bytes; a photo that size or larger is refused with a
        // toast, as is a height or width over 8000 px. These checks run before the contains test,
        // so they refuse removal too.
        if (photo.getSize() >= (1024 * 1024 * 100)) {
            HXToast.showShortToast("图片大小不能超过100M");
            return;
        }

        if (photo.getHeight() > 8000) {
            HXToast.showShortToast("图片太长啦，最长8000像素哦");
            return;
        }

        if (photo.getWidth() > 8000) {
            HXToast.showShortToast("图片太宽啦，最宽8000像素哦");
            return;
        }
        if (selectedPhotosContains(photo.getPath())) {
            selectedPhotosRemove(photo.getPath());
        } else {
            // The upload starts before the photo is added, so the upload callbacks hold this same
            // Photo object.
            uploadPhoto(photo);
            selectedPhotos.add(photo);
        }
    }

    @Override
    @Deprecated
    public void toggleSelection(String path) {
        // This path-only variant skips the size checks and builds a Photo with id -1.
        if (selectedPhotosContains(path)) {
            selectedPhotosRemove(path);
        } else {
            Photo photo = new Photo(-1, path);
            uploadPhoto(photo);
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    public List<Photo> getCurrentPhotos() {
        return photoDirectories.get(currentDirectoryIndex).getPhotos();
    }

    public List<String> getCurrentPhotoPaths() {
        List<String> currentPhotoPaths = new ArrayList<>(getCurrentPhotos().size());
        for (Photo photo : getCurrentPhotos()) {
            currentPhotoPaths.add(photo.getPath());
        }
        return currentPhotoPaths;
    }

    public List<Photo> getSelectedPhotos() {
        return this.selectedPhotos;
    }

    public boolean selectedPhotosContains(String path) {
        for (Photo photo : selectedPhotos) {
            if (photo.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public void selectedPhotosRemove(String path) {
        // The break is required: removing from the list inside a for-each and then continuing
        // would throw ConcurrentModificationException.
        for (Photo photo : selectedPhotos) {
            if (photo.getPath().equals(path)) {
                selectedPhotos.remove(photo);
                break;
            }
        }
    }

    /**
     * 1-based order in selectedPhotos: the third pick returns 3, an unselected path returns -1.
     */
    public int getSelectedPhotoOrder(String path) {

        if (selectedPhotosContains(path)) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (path.equals(selectedPhotos.get(i).getPath())) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    public void uploadPhoto(final Photo photo) {
        // The flag keeps one upload per photo at a time; it is cleared again on failure or when no
        // context is set.
        if (!photo.isStartUpload()) {
            photo.setStartUpload(true);
            // Each upload starts from the original photo.
            photo.setCompressPath("");
            CosXmlManager.UploadPicCallback callback = new CosXmlManager.UploadPicCallback() {
                @Override
                public void uploadSuccess(String filePath) {
                    // A non-empty cosPath is what uploadFinish and getFinishedPrecent count as
                    // done.
                    photo.setCosPath(filePath);
                    if (requestCallback != null && mHasRequestPhotoList) {
                        //这里必须运行在主线程，如果发生异常，应为异步导致的
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the full list once every pick is uploaded, otherwise the
                                // current percentage.
                                if (uploadFinish()) {
                                    requestCallback.getPhotoList(selectedPhotos);
                                } else {
                                    requestCallback.updateFinishState(getFinishedPrecent());
                                }
                            }
                        });
                    }
                }

                @Override
                public void uploadFail() {
                    // Clearing the flag lets a later uploadFinish call start this photo's upload
                    // again.
                    photo.setStartUpload(false);
                    if (mHasRequestPhotoList && requestCallback != null) {
                        //这里必须运行在主线程，如果发生异常，应为异步导致的
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestCallback.uploadFail();
                            }
                        });
                    }
                }
            };

            // Without a context Luban cannot run, so no upload starts and the flag is reset.
            if (mContext != null) {
                compressAndUpload(photo, callback);
            } else {
                photo.setStartUpload(false);
            }
        }
    }

    /**
     * Stops at the first photo without a cosPath, restarting its upload if none is running. Other
     * pending photos are not touched in the same call.
     */
    public boolean uploadFinish() {
        for (Photo p : selectedPhotos) {
            if (p.getCosPath().equals("")) {
                if (!p.isStartUpload()) {
                    uploadPhoto(p);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Share of picks with a cosPath, as an integer percent: 4 picked with 1 uploaded gives (4 - 3)
     * * 100 / 4 = 25.
     */
    public int getFinishedPrecent() {
        int num = 0;
        for (Photo p : selectedPhotos) {
            if (p.getCosPath().equals("")) {
                num++;
            }
        }
        return (selectedPhotos.size() - num) * 100 / selectedPhotos.size();
    }

    /**
     * With all uploads done the callback runs here on the caller's thread; otherwise it waits for
     * later upload callbacks.
     */
    public void requestList(RequestPhotoCallback callback) {
        mHasRequestPhotoList = true;
        requestCallback = callback;
        if (uploadFinish()) {
            callback.getPhotoList(selectedPhotos);
        }
    }

    public void requestFinished() {
        requestCallback = null;
        mHasRequestPhotoList = false;
    }

    public void compressAndUpload(final Photo photo, final CosXmlManager.UploadPicCallback callback) {
        try {
            // The file is decoded only to prove it is a readable image; a null bitmap reports a
            // failed upload without compressing.
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileInputStream fs = new FileInputStream(photo.getPath());
            Bitmap bitmap = BitmapFactory.decodeStream(fs, null, options);
            fs.close();

            if (bitmap != null) {
                // On the second pass compressPath is set, so that earlier result is compressed
                // rather than the original.
                Luban.with(mContext)
                        .load(photo.getCompressPath().equals("") ? photo.getPath() : photo.getCompressPath())
                        .ignoreBy(0)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // When Luban returns the source file itself, a copy in the
                                // compress cache is uploaded instead. An empty copy path reports
                                // a failed upload.
                                if (file.getAbsolutePath().equals(photo.getPath())) {
                                    PhotoPickerUtils.copyImgToCompressCacheDir(mContext, photo.getPath(), new PhotoPickerUtils.OnCopyImgToCompressCacheDirCallback() {
                                        @Override
                                        public void result(String path) {
                                            if (!path.equals("")) {
                                                upload(photo, path, file.length(), callback);
                                            } else {
                                                callback.uploadFail();
                                            }
                                        }
                                    });
                                } else {
                                    upload(photo, file.getAbsolutePath(), file.length(), callback);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any compression error reports a failed upload, which clears the
                                // photo's start flag.
                                callback.uploadFail();
                            }
                        }).launch(); //启动压缩
            } else {
                callback.uploadFail();
            }
        } catch (IOException e) {
            // An IOException from opening or closing the file also reports a failed upload.
            e.printStackTrace();
            callback.uploadFail();
        }
    }

    private void upload(Photo photo, String path, long length, CosXmlManager.UploadPicCallback callback) {
        // compressPath is empty only before the first result is stored, since uploadPhoto clears
        // it when each upload starts.
        boolean firstResult = photo.getCompressPath().equals("");
        photo.setCompressPath(path);

        // A first result over 2 MB (2097152 bytes) goes through compressAndUpload again, which
        // compresses that result (compressPath, recorded first); the second result is uploaded
        // whatever its size.
        if (length > 1024 * 1024 * 2 && firstResult) {
            compressAndUpload(photo, callback);
        } else {
            //上传
            CosXmlManager.getInstance().putImgObjectByFileList(path, callback);
        }
    }


    /**
     * Upload callbacks call these methods on the UI thread; getPhotoList may also be called
     * directly from requestList.
     */
    public interface RequestPhotoCallback {
        void getPhotoList(List<Photo> list);

        //更新上传进度
        void updateFinishState(int percent);

        void uploadFail();
    }

}
