/*
 * Activity that shows the crop view for the image path given in the FilePath extra. It returns the
 * cropped file's path to its caller as a one-element string list under SELECTED_PHOTOS, with
 * RESULT_OK.
 */
package com.ixlefen.photo.imageclip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.photo.R;

import java.util.ArrayList;

public class ImageClipActivtiy extends AppCompatActivity {
    private LinearLayout allLayout;
    private String filePath = "";
    private ClipImageView mClipImageView;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_clip_activity);
        allLayout = findViewById(R.id.image_clip_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("FilePath")) {
                filePath = intent.getStringExtra("FilePath");
            }
        }
        // With no extra or an empty one, mImagePath stays null, and loadData passes that null on
        // to the image loader.
        if (!TextUtils.isEmpty(filePath))
            setmImagePath(filePath);
        // Created only after the path is set, because loadData reads it at once; the view is then
        // added to the root layout.
        mClipImageView = new ClipImageView(this);
        mClipImageView.loadData();

        allLayout.addView(mClipImageView);
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    /**
     * Called by the crop view only with a non-empty path; finishing here delivers the result to
     * the activity that started this one.
     */
    public void clipImageSuccess(String path){
        ArrayList<String> imageList = new ArrayList<String>();
        Intent intent=new Intent();
        imageList.add(path);
        intent.putStringArrayListExtra("SELECTED_PHOTOS",imageList);
        this.setResult(RESULT_OK,intent);
        this.finish();
    }

    /**
     * Reports window focus changes to the Matrix trace.
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
