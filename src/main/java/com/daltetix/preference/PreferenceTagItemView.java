/*
 * Compound view for one preference tag: it inflates its layout into itself, shows a tag's cover
 * image and name, and exposes the bound bean and the checkbox so the owner can read or change the
 * checked state.
 */
package com.daltetix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.http.model.home.preference.PreferenceTagInfoBean;
import com.daltetix.ui.ReadXCheckBox;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PreferenceTagItemView extends RelativeLayout {
    private RelativeLayout rootView;
    private ImageView tagCoverView;
    private TextView tagNameView;
    private ReadXCheckBox tagCheckBoxView;
    private PreferenceTagInfoBean mData;
    /**
     * Both constructors run initView, so the child views exist whether this view is created in
     * code or inflated from XML.
     */
    public PreferenceTagItemView(Context context) {
        super(context);
        AppMethodBeat.i(67806);
        initView();
        AppMethodBeat.o(67806);
    }

    public PreferenceTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(67807);
        initView();
        AppMethodBeat.o(67807);
    }

    private void initView() {
        AppMethodBeat.i(67808);
        LayoutInflater.from(getContext()).inflate(R.layout.preference_tag_item, this, true);
        rootView  = findViewById(R.id.rl_root);
        tagCoverView = rootView.findViewById(R.id.iv_tag_cover);
        tagNameView = rootView.findViewById(R.id.tv_tag_name);
        tagCheckBoxView = rootView.findViewById(R.id.cv_tag_check);
        AppMethodBeat.o(67808);
    }

    /**
     * A null bean clears mData but leaves the previous cover and name on screen, so getData then
     * returns null while the old tag is still shown.
     */
    public void setData(PreferenceTagInfoBean preferenceTagInfoBean){
        AppMethodBeat.i(67809);
        mData = preferenceTagInfoBean;
        if(mData != null){
            GlideLoaderUtil.load(tagCoverView, mData.imgUrl, R.drawable.defaultcover, R.drawable.defaultcover);
            tagNameView.setText(mData.tagName);
        }
        AppMethodBeat.o(67809);
    }

    public PreferenceTagInfoBean getData(){
        return mData;
    }

    /**
     * Hands out the checkbox itself, so outside code can change its state as well as read it;
     * isChecked below only reads it.
     */
    public ReadXCheckBox getTagCheckBox(){
        return tagCheckBoxView;
    }
    public boolean isChecked(){
        AppMethodBeat.i(67810);
        boolean isChecked = tagCheckBoxView.isCheck();
        AppMethodBeat.o(67810);
        return isChecked;
    }
}
