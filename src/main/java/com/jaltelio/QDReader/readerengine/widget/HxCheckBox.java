/*
 * Inflates a layout holding checked and unchecked SVG images and shows exactly one of them
 * according to isChecked, tinting the checked image with the current theme's primary color. A
 * click first toggles the state and then forwards to the listener given through
 * setOnClickListener.
 */
package com.jaltelio.QDReader.readerengine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.readerengine.R;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

public class HxCheckBox extends RelativeLayout {
    boolean isChecked = false;

    private HxSvgImageView checkImg;
    private HxSvgImageView unCheckImg;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public HxCheckBox(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public HxCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hxcheckbox,this,true);
        checkImg = view.findViewById(R.id.checkImg);
        unCheckImg = view.findViewById(R.id.unCheckImg);
        refresh();

        // 内部点击切换选中状态，再回调外部设置的监听
        super.setOnClickListener(v -> {
                // Toggling before the outer listener runs means isChecked() inside that listener
                // already reports the new state.
                setChecked(!isChecked);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        });
    }

    /**
     * Only stores the listener; passing it to super would replace the toggling handler set in
     * initView.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener=l;
    }

    /**
     * The theme color is read on each call, so calling refresh after a theme change recolors the
     * checked image.
     */
    public void refresh(){
        checkImg.setVisibility(isChecked ? View.VISIBLE: View.GONE);
        unCheckImg.setVisibility(isChecked ? View.GONE: View.VISIBLE);
        String color= ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        checkImg.setSingleColor(color);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        refresh();

    }
}
