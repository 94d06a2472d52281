/*
 * Builds the floating window's content from a layout and keeps its GIF view. A tap launches
 * FloatWindowControler's current click intent, and changePlayStatus plays or pauses the GIF.
 */
package com.daltetix.tts.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cunoraz.gifview.library.GifView;
import com.daltetix.R;
import com.ixlefen.readx.floatwindow.AbstractFloatView;

public class FloatWindowView extends AbstractFloatView {

    private GifView mIvGif;

    public FloatWindowView(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(Context context) {
        // Inflated with no parent. The AbstractFloatView base class takes the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.float_window_layout, null);
        mIvGif = view.findViewById(R.id.iv_gif);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = FloatWindowControler.getClickIntent();
                if (intent != null) {
                    view.getContext().startActivity(intent);
                }
            }
        });

        return view;
    }


    /**
     * mIvGif is set only in getContentView, so this must not run before the content view has been
     * built.
     */
    public void changePlayStatus(boolean play) {
        if (play) {
            mIvGif.play();
        } else {
            mIvGif.pause();
        }
    }
}
