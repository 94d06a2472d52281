/*
 * Shows one book image full screen and animates it out of, and back into, the rectangle it held on
 * the page. setBookImage must be called before the view is created, because onViewCreated runs
 * initBitmap right away. initBitmap first tries the bitmap cache, keyed by URL, and then a file in
 * the book-image download folder. If neither gives a bitmap, it starts a network download, whose
 * callback shows the result. SmoothPhotoView's transform callback decides what happens when an
 * animation ends: mode 1 dims the background and shows the buttons, and mode 2 tells the listener
 * to close the fragment. Save stays disabled until a bitmap is on screen, and it hands the image
 * URL to the listener.
 */
package com.jaltelio.QDReader.readerengine.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.photoview.PhotoViewAttacher;
import com.jaltelio.QDReader.framework.widget.photoview.SmoothPhotoView;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QDReaderImageFragment extends Fragment implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

    private OnImageFragmentListener mFragmentListener;
    /**
     * Set to true only when the image came from the network; it is passed to onImageFragmentClose
     * and returned by isDownloadImage.
     */
    private boolean mIsDownloadImage;
    private ImageView mBtnShare;
    private ImageView mBtnSave;
    private ImageView mBtnBack;

    private SmoothPhotoView mImgTest;

    private RelativeLayout mLayoutRoot;
    private ProgressBar mPbLoading;

    private QDBookImageItem mBookImage;

    private PhotoViewAttacher mPhotoViewAttacher;

    public QDReaderImageFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.text_read_image_fragment_layout, null);

        mLayoutRoot = (RelativeLayout) view.findViewById(R.id.layoutRoot);
        mImgTest = (SmoothPhotoView) view.findViewById(R.id.imgTest);
        // Caps pinch zoom at twice the fitted size.
        mImgTest.setMaxScale(2.0f);
        mPhotoViewAttacher = new PhotoViewAttacher(mImgTest);
        // The fragment is the tap listener, so a tap on the photo runs beforeFragmentClose.
        mPhotoViewAttacher.setOnPhotoTapListener(this);

        mBtnBack = (ImageView) view.findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(this);

        mBtnShare = (ImageView) view.findViewById(R.id.btnShare);
        mBtnShare.setOnClickListener(this);

        mBtnSave = (ImageView) view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);
        // Disabled until initBitmap or the download callback has put a bitmap into mImgTest.
        mBtnSave.setEnabled(false);

        mPbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);


        mImgTest.setOnTransformListener(new SmoothPhotoView.TransformListener() {

            @Override
            public void onTransformComplete(int mode) {

                // Mode 1 gives a background alpha of 200 out of 255, a partly see-through
                // backdrop, and brings back the Save and Back buttons that beforeFragmentOpen and
                // beforeFragmentClose hid.
                if (mode == 1) {
                    mLayoutRoot.getBackground().setAlpha(200);
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnBack.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    // Mode 2 is the only path that reports closing to the host.
                    if (mFragmentListener != null) {
                        mFragmentListener.onImageFragmentClose(mIsDownloadImage);
                    }
                }
            }
        });


        return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Any exception from initBitmap is logged and swallowed, including the
		// NullPointerException thrown when mBookImage was never set, so the fragment stays open
		// with an empty image.
		try {
			initBitmap();
		} catch (Exception e) {
            Logger.exception(e);
		}

	}

    public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initBitmap() {
        String url = mBookImage.getImgUrl();

        String filepath = mBookImage.getImgFileName();
        // Looks up the cache by URL first; the disk file and the network are tried only on a miss.
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(url);
        if (bitmap == null) {
            String storagePath = QDPath.getBookImageDownloadDirectoryPath();
            File imageFile = new File(storagePath, filepath);
			if (imageFile.exists()) {
                InputStream inputStream = null;
				try {
					inputStream = new FileInputStream(imageFile);
					
					BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inSampleSize downsamples while decoding. For example, a value of 2 decodes
                    // at half the width and half the height, which is a quarter of the pixels. A
                    // value of 1 or less decodes at full size.
                    opts.inSampleSize = mBookImage.getImgScale();
					bitmap = BitmapFactory.decodeStream(inputStream, null, opts);

				} catch (Exception e) {
                    Logger.exception(e);
				} catch (OutOfMemoryError e) {
				} finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
					}
				}
			}
		}

        // A null bitmap here covers three cases: a cache miss with no file on disk, a failed
        // decode, and a decode that ran out of memory.
        if (bitmap == null) {
            downloadReadImage(url);
        } else {
            mImgTest.setImageBitmap(bitmap);
            // false makes beforeFragmentOpen clear the background to alpha 0 before the opening
            // animation starts.
            beforeFragmentOpen(false);
            mBtnSave.setEnabled(true);
		}
	}


    /**
     * Runs the download result against this fragment's views: it hides the spinner in both cases,
     * shows the bitmap on success, and shows an error toast on failure.
     */
    private class ImageDownloadCallback extends QDHttpCallBack {

		@Override
        public void onError(QDHttpResp response) {
            mPbLoading.setVisibility(View.INVISIBLE);
            mBtnSave.setEnabled(false);
            if (mFragmentListener != null){
                mFragmentListener.showToast(R.string.download_reader_img_error);
			}
		}

		@Override
        public void onSuccess(QDHttpResp response) {
            mPbLoading.setVisibility(View.INVISIBLE);
            if (response == null) {
				return;
			}
			
			try {
				Bitmap bitmap = response.getBitmap();
                // Ignores a null or already recycled bitmap. In that case the spinner is hidden,
                // but Save stays disabled and no toast appears.
                if (bitmap != null && !bitmap.isRecycled()) {
                    mImgTest.setImageBitmap(bitmap);
                    // true leaves the alpha of 200 that downloadReadImage set, instead of clearing
                    // it to 0.
                    beforeFragmentOpen(true);
                    // Only the download path refreshes the attacher after the drawable changes.
                    mPhotoViewAttacher.update();
                    mIsDownloadImage = true;
                    mBtnSave.setEnabled(true);
				}
			} catch (Exception e) {
                Logger.exception(e);
			} catch (OutOfMemoryError e) {
                mBtnSave.setEnabled(false);
                if (mFragmentListener != null) {
                    mFragmentListener.showToast(R.string.download_reader_img_error);
                }

			}
		}
	}

    private void downloadReadImage(String url) {
        QDPath.getBookImageDirectoryPath();
        mPbLoading.setVisibility(View.VISIBLE);
        // Dims the backdrop while the spinner shows, so the loading state is visible before any
        // image is on screen.
        mLayoutRoot.getBackground().setAlpha(200);

        QDHttpClient qDHttpClient = new QDHttpClient.Builder().build();
        // The request is tagged with the activity's toString value, and ImageDownloadCallback
        // receives the result.
        qDHttpClient.getBitmap(getActivity().toString(),url, new ImageDownloadCallback());
    }

    public void onPhotoTap(View view, float x, float y) {
        beforeFragmentClose();
	}

    /**
     * Starts the opening animation from the image's on-page rectangle. It does nothing if the
     * image item, the view or the rectangle is missing, or if an animation is already running.
     */
    private void beforeFragmentOpen(boolean savePicture) {
        if (mBookImage == null || mImgTest == null) {
            return;
        }

        Rect rect = mBookImage.getImgRect();
		if (rect == null) {
			return;
		}

        if (mImgTest.isAnimating()) {
            return;
        }

        if (!savePicture) {
            mLayoutRoot.getBackground().setAlpha(0);
        }
        mBtnSave.setVisibility(View.INVISIBLE);
        mBtnBack.setVisibility(View.INVISIBLE);

        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        int locationX = rect.left;
        // The rectangle's top is shifted down by the status bar height. For example, a rect of
        // (10, 100, 310, 400) gives a 300 by 300 start at x 10 and y 100 plus the status bar
        // height.
        int locationY = rect.top + DeviceUtil.getStatusBarHeight();
        mImgTest.setOriginalInfo(width, height, locationX, locationY);
        mImgTest.transformIn();
	}

    /**
     * Starts the closing animation. While another animation runs it does nothing, so repeated taps
     * start only one transform. Mode 2 from the transform listener finishes the close.
     */
    public void beforeFragmentClose() {
        if (mImgTest == null) {
            return;
		}

        if (mImgTest.isAnimating()) {
            return;
        }

        // Clears the backdrop and hides the buttons before shrinking, so only the image animates
        // back.
        mLayoutRoot.getBackground().setAlpha(0);
        mBtnSave.setVisibility(View.INVISIBLE);
        mBtnBack.setVisibility(View.INVISIBLE);
        mImgTest.transformOut();
    }

    /**
     * Implemented by the host to close the fragment, to save the image by URL and to show a toast
     * from a string resource id.
     */
    public interface OnImageFragmentListener {
        void onImageFragmentClose(boolean savePicture);
        void onImageDownload(String imageUrl);
        void showToast(int resId);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btnShare) {
            // sharing is not handled here
        } else if (view.getId() == R.id.btnSave) {
            // Save passes on only the URL; the listener performs the actual download or save.
            if(mBookImage != null && mFragmentListener != null) {
                mFragmentListener.onImageDownload(mBookImage.getImgUrl());
            }
        }else if (view.getId() == R.id.btnBack) {
            beforeFragmentClose();
        }
    }

    public void setBookImage(QDBookImageItem bookImage) {
        mBookImage = bookImage;
	}

    public boolean isDownloadImage() {
        return mIsDownloadImage;
	}
	
    public void setFragmentListener(OnImageFragmentListener listener) {
        mFragmentListener = listener;
    }
}
